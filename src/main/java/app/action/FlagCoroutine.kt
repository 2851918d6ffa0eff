/*
 * Reads store state or data with a flag saying whether the caller holds the lock. When it does
 * not, the coordinator's version is not read and cachedVersion is used instead. Variant 0 wraps
 * failures as ReadFailure.
 */
package app.action

class FlagCoroutine(
    private val store: StoreImpl,
    private val cachedVersion: Int,
    private val variant: Int,
) : suspend (Boolean) -> Any {

    override suspend fun invoke(locked: Boolean): Any = when (variant) {
        0 -> {
            // Without the lock the version cannot be read, so the cached one is used.
            val state: StoreState = try {
                store.readState(locked)
            } catch (e: Throwable) {
                ReadFailure(e, if (locked) store.coordinator.getVersion() else cachedVersion)
            }
            Pair(state, locked)
        }
        else -> {
            val value = store.readData()
            val version = if (locked) store.coordinator.getVersion() else cachedVersion
            // For example, a null value read unlocked with cachedVersion 3 gives StoreData(null,
            // 0, 3).
            StoreData(value, value?.hashCode() ?: 0, version)
        }
    }
}
