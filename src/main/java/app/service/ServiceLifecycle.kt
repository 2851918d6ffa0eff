/*
 * start reports success as a Boolean; stop reports nothing.
 */
package app.service

/** A core host that RemoteService starts and stops through InnerCoroutine. */
interface ServiceLifecycle {
    fun start(): Boolean

    fun stop()
}
