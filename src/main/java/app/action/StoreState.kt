package app.action

/** The store's state; the same type the state check of ThumbnailCoroutine tag 1 tests. */
typealias StoreState = k1.v0_2

/** A read that failed, with the version current at the time. */
class ReadFailure(val readException: Throwable, val version: Int) : StoreState()

/** A value read from the store, its hash at read time and its version. */
class StoreData(val value: Any?, val valueHash: Int, val version: Int) : StoreState()
