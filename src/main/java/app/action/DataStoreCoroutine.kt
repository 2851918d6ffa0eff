/*
 * Runs one of three store or service operations, each picked by its constructor. Variant 0 loads
 * data and version into Ref holders owned by the caller, so the results are visible after invoke
 * returns Unit. Variant 1 reads the current StoreData, transforms it in a given context and writes
 * the result only when it differs. Variant 2 forwards a command, its options and an argument to
 * RemoteService.dispatch.
 */
package app.action

import com.mivario.clash.service.RemoteService
import com.mivario.clash.service.models.VpnOptions
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

class DataStoreCoroutine private constructor(
    private val variant: Int,
    private val owner: Any?,
    private val input: Any?,
    private val subject: Any?,
    private val extra: Any?,
) : suspend () -> Any? {

    constructor(service: RemoteService, command: String, options: VpnOptions, argument: String) :
        this(2, service, command, options, argument)

    constructor(dataRef: Ref.ObjectRef<Any?>, store: StoreImpl, versionRef: Ref.IntRef) :
        this(0, null, dataRef, store, versionRef)

    constructor(store: StoreImpl, context: CoroutineContext, transform: suspend (Any?) -> Any?) :
        this(1, null, context, store, transform)

    override suspend fun invoke(): Any? = when (variant) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val dataRef = input as Ref.ObjectRef<Any?>
            val store = subject as StoreImpl
            val versionRef = extra as Ref.IntRef
            try {
                dataRef.element = store.readData()
                // This runs only after readData succeeds, so on corruption versionRef is set from
                // writeData instead.
                versionRef.element = store.coordinator.getVersion()
            } catch (e: StoreCorruptionException) {
                // On corruption the value last held in the reference is written back.
                versionRef.element = store.writeData(dataRef.element, true)
            }
            Unit
        }
        1 -> {
            val store = subject as StoreImpl
            val context = input as CoroutineContext
            @Suppress("UNCHECKED_CAST")
            val transform = extra as suspend (Any?) -> Any?
            val current = store.readState(true) as StoreData
            val newValue = withContext(context) { transform(current.value) }
            // The stored hash was taken at read time, with null as 0. If the transform changed the
            // old value in place, its hash no longer matches and this check throws before anything
            // is written.
            check((current.value?.hashCode() ?: 0) == current.valueHash) {
                "Data in DataStore was mutated but DataStore is only compatible with Immutable types."
            }
            // Equality decides the write, so an equal result skips writeData, but it is still
            // returned.
            if (current.value != newValue) {
                store.writeData(newValue, true)
            }
            newValue
        }
        else -> {
            (owner as RemoteService).dispatch(input as String, subject as VpnOptions, extra as String)
            Unit
        }
    }
}
