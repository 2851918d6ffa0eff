/*
 * Uses ThumbnailCoroutine with tag 2 as a suspend predicate over StoreState and applies it with
 * takeWhile. StoreData and ReadFailure pass, while the m0_2 state fails, so collection stops there
 * and the StoreData after it is never collected.
 */
package app.coroutines

import app.action.ReadFailure
import app.action.StoreData
import app.action.StoreState
import k1.m0_2
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreStateCheckTest {
    @Test
    fun statesAreTakenUntilTheFinalOne() {
        // Unchecked cast: from here on the object is only called as a predicate over StoreState.
        @Suppress("UNCHECKED_CAST")
        val notFinal = ThumbnailCoroutine(2, null) as suspend (StoreState) -> Boolean
        val error = IllegalStateException("closed")
        val states = listOf(StoreData("a", "a".hashCode(), 1), ReadFailure(error, 1), m0_2(error), StoreData("b", 0, 2))
        // takeWhile stops at the first state for which the predicate returns false, so only the
        // first two states are expected.
        assertEquals(states.take(2), runBlocking { states.asFlow().takeWhile(notFinal).toList() })
    }
}
