package app.coroutines

import app.core.ServiceConnector
import app.flow.ResultFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Waits for the owner's next result. If it carries a value, the engine work runs on the
 * default dispatcher; otherwise, or when that work yields nothing, the reported error
 * message is thrown.
 */
suspend fun unwrapResultCoroutine(
    scope: ServiceConnector<*>,
    path: String,
    tag: String,
    items: List<Any>,
    callback: (Any?) -> Unit,
    errorHandler: () -> Unit
): Unit {
    // Only the first emission is used; first() throws NoSuchElementException if the flow completes
    // without emitting.
    val bs = ResultFlow(scope.resultState, 1).first()
    val engine = bs.first ?: throw Exception(bs.second as String)
    // A null result from runEngine also throws, reusing the same reported message.
    return withContext(Dispatchers.Default) {
        runEngine(engine, path, tag, items, callback, errorHandler)
    } ?: throw Exception(bs.second as String)
}
