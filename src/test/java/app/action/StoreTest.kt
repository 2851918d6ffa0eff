/*
 * Checks a file-backed StoreImpl and the coroutines that read and update it, each test on its own
 * file in a fresh temporary folder. Reads give the stored value with a version and the lock flag,
 * and an unreadable file gives a ReadFailure that keeps the version. Updates write only when the
 * transform returns a different value, refuse a value changed in place, and a corrupt file is
 * written over with the last known value.
 */
package app.action

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class StoreTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Runs one update through DataStoreCoroutine to the end and returns what it gives back, which
     * the tests compare with the new value.
     */
    private fun update(store: StoreImpl, transform: suspend (Any?) -> Any?) =
        runBlocking { DataStoreCoroutine(store, EmptyCoroutineContext, transform).invoke() }

    @Test
    fun readsTheDataWithItsVersion() = runBlocking {
        val store = StoreImpl(tmp.root.resolve("store"))
        store.writeData(listOf("a"), true)
        val (state, locked) = ActionCoroutine(store).invoke() as Pair<*, *>
        state as StoreData
        // After one write the coordinator's version is 1, and the read reports the stored list
        // with that version and the lock flag true.
        assertEquals(listOf(listOf("a"), 1, true), listOf(state.value, state.version, locked))
        // The raw read takes the version from the coordinator only under the lock.
        assertEquals(1, (FlagCoroutine(store, 7, 1).invoke(true) as StoreData).version)
        // Unlocked, the version is the 7 handed to the constructor instead of the coordinator's 1.
        assertEquals(7, (FlagCoroutine(store, 7, 1).invoke(false) as StoreData).version)
    }

    @Test
    fun failedReadIsKeptWithTheVersion() = runBlocking {
        val file = tmp.root.resolve("store")
        val store = StoreImpl(file)
        store.writeData("a", true)
        store.writeData("b", true)
        // Two writes leave the version at 2; overwriting the file with text that does not parse
        // makes the next read fail while the version stays.
        file.writeText("not a stored value")
        val failure = (ActionCoroutine(store).invoke() as Pair<*, *>).first as ReadFailure
        assertTrue(failure.readException is StoreCorruptionException)
        assertEquals(2, failure.version)
        // Locked, the current version; unlocked, the cached one.
        for ((locked, version) in listOf(true to 2, false to 7)) {
            val (state, wasLocked) = FlagCoroutine(store, 7, 0).invoke(locked) as Pair<*, *>
            assertEquals(listOf(version, locked), listOf((state as ReadFailure).version, wasLocked))
        }
    }

    @Test
    fun updateWritesOnlyAChangedValue() = runBlocking {
        val store = StoreImpl(tmp.root.resolve("store"))
        // An empty store hands the transform null, so orEmpty gives an empty list and the result
        // is [1].
        assertEquals(listOf(1), update(store) { (it as List<*>?).orEmpty() + 1 })
        // A second StoreImpl on the same file reads [1], which shows the update reached the file.
        assertEquals(listOf(1), StoreImpl(tmp.root.resolve("store")).readData())
        assertEquals(1, store.coordinator.getVersion())
        // The copy is equal to the stored [1], so nothing is written and the version stays 1.
        update(store) { ArrayList(it as List<*>) }
        assertEquals(1, store.coordinator.getVersion())
    }

    @Test
    fun valueMutatedInPlaceIsNotWritten() = runBlocking {
        val store = StoreImpl(tmp.root.resolve("store"))
        store.writeData(arrayListOf(1), true)
        val e = assertThrows(IllegalStateException::class.java) {
            @Suppress("UNCHECKED_CAST")
            update(store) { (it as MutableList<Int>).apply { add(2) } }
        }
        assertEquals("Data in DataStore was mutated but DataStore is only compatible with Immutable types.", e.message)
        // The refused update leaves the file at [1] and the version at 1.
        assertEquals(listOf(listOf(1), 1), listOf(store.readData(), store.coordinator.getVersion()))
    }

    @Test
    fun corruptFileIsRewrittenWithTheLastValue() = runBlocking {
        val file = tmp.root.resolve("store")
        val store = StoreImpl(file)
        store.writeData("a", true)
        val data = Ref.ObjectRef<Any?>().apply { element = "last" }
        val version = Ref.IntRef()
        DataStoreCoroutine(data, store, version).invoke()
        // With a readable file the reference is replaced by the stored "a" and the version
        // reference gets 1.
        assertEquals(listOf("a", 1), listOf(data.element, version.element))
        file.writeText("not a stored value")
        data.element = "last"
        DataStoreCoroutine(data, store, version).invoke()
        // After corruption the value held in the reference is written back, so the file reads
        // "last" and the version moves on to 2.
        assertEquals(listOf("last", 2, "last"), listOf(data.element, version.element, store.readData()))
    }
}
