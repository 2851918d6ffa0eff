/*
 * Persists one Java-serialized value in a file and reports it as a StoreState, together with the
 * value's hash and an in-memory write count. Reads turn any deserialization failure into
 * StoreCorruptionException. Writes bump the Coordinator's version after the stream has closed.
 * Each caller chooses, per call, whether to run under the store's Mutex.
 */
package app.action

import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class StoreCorruptionException(message: String, cause: Throwable) : IOException(message, cause)

/**
 * A single value kept in [file] by Java serialization. A missing file reads as null. Each write
 * counts one more version; locked calls run under the store's lock.
 */
class StoreImpl(private val file: File) {

    val coordinator = Coordinator()
    private val mutex = Mutex()

    class Coordinator {
        // Starts at 0 for each StoreImpl and is never persisted, so a version counts only the
        // writes made since this instance was created.
        private val version = AtomicInteger()

        suspend fun getVersion(): Int = version.get()

        internal fun incrementAndGetVersion(): Int = version.incrementAndGet()
    }

    suspend fun readData(): Any? {
        if (!file.exists()) return null
        return try {
            ObjectInputStream(file.inputStream()).use { it.readObject() }
        } catch (e: Exception) {
            throw StoreCorruptionException("Unable to read the store file ${file.name}", e)
        }
    }

    suspend fun readState(locked: Boolean): StoreState = withLock(locked) {
        val value = readData()
        StoreData(value, value?.hashCode() ?: 0, coordinator.getVersion())
    }

    suspend fun writeData(value: Any?, locked: Boolean): Int = withLock(locked) {
        ObjectOutputStream(file.outputStream()).use { it.writeObject(value) }
        coordinator.incrementAndGetVersion()
    }

    /**
     * Mutex is not reentrant: a locked call made from inside another locked block on the same
     * store suspends forever.
     */
    private suspend fun <T> withLock(locked: Boolean, block: suspend () -> T): T =
        if (locked) mutex.withLock { block() } else block()
}
