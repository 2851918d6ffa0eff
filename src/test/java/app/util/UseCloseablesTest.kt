/*
 * Runs UseCloseablesCoroutine with a block that registers two closeables in its CloseableScope,
 * failing on the first run and succeeding on the second. When the block fails, its own exception
 * reaches the caller and the closeables run newest first, even though one of them throws. The
 * modules list is then left empty and the flag false. A second run with the same ref and list
 * succeeds, sets the flag and keeps both closeables in modules.
 */
package app.util

import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class UseCloseablesTest {
    @Test
    fun aFailedBlockClosesWhatItRegisteredNewestFirstAndCanRunAgain() {
        val ref = Ref.BooleanRef()
        val modules = ArrayList<AutoCloseable>()
        val closed = ArrayList<Int>()
        var fail = true
        val block: suspend CloseableScope.() -> Unit = {
            register(AutoCloseable { closed += 1 })
            register(AutoCloseable { closed += 2; throw IOException("close failed") })
            if (fail) throw IllegalStateException("module failed")
        }
        // The second closeable throws while closing. The exception that surfaces is still the
        // block's "module failed", and closing carries on to the first closeable.
        val error = assertThrows(IllegalStateException::class.java) {
            runBlocking(block = UseCloseablesCoroutine(ref, block, modules, null))
        }
        assertEquals("module failed", error.message)
        // [2, 1] is the reverse of the order in which they were registered.
        assertEquals(listOf(2, 1), closed)
        assertTrue(modules.isEmpty())
        assertFalse(ref.element)
        fail = false
        // The same ref and list are reused, which shows the failed run left both ready for another
        // run.
        runBlocking(block = UseCloseablesCoroutine(ref, block, modules, null))
        assertTrue(ref.element)
        assertEquals(2, modules.size)
    }
}
