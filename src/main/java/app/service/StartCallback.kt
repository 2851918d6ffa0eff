/*
 * Binder callback that receives one long as the result of a start.
 */
package app.service

import android.os.IInterface

/** Start result; descriptor com.mivario.clash.service.IResultInterface, code 1: token, long. */
interface StartCallback : IInterface {
    fun onResult(value: Long)
}
