/*
 * Wraps a list the caller owns; register appends its argument and returns it, so calls can be
 * chained inline.
 */
package app.util

/**
 * Receiver of a module block. What the block registers is closed newest first when the block
 * fails, or by cleanup when the service stops.
 */
class CloseableScope(@JvmField val closeables: ArrayList<AutoCloseable>) {
    fun <T : AutoCloseable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }
}
