package app.coroutines

/**
 * Only kind 0 does work, refreshing with true.
 */
class LeaseReleaseJob(private val kind: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> ServiceStateHolder.refresh(true)
            // The call made in this branch always has a null receiver
            else -> throw NullPointerException()
        }
    }
}
