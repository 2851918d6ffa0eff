/*
 * Binder callback with a single call and no arguments, used to signal a start.
 */
package app.service

import android.os.IInterface

/** Start notice for setup; descriptor com.mivario.clash.service.IVoidInterface, code 1. */
interface VoidInterface : IInterface {
    fun notifyStart()
}
