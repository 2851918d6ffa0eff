/*
 * A binder interface whose one call, acknowledge, releases a waiting sender.
 */
package app.service

import android.os.IInterface

/** Acknowledges one chunk; descriptor com.mivario.clash.service.IAckInterface, code 1. */
interface AckInterface : IInterface {
    fun acknowledge()
}
