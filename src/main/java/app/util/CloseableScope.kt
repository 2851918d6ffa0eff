package app.util

typealias Closeable = AutoCloseable

/**
 * Receiver of a module block. What the block registers is closed newest first when the block
 * fails, or by cleanup when the service stops.
 */
class CloseableScope(@JvmField val closeables: ArrayList<Closeable>) {
    fun <T : Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }
}
