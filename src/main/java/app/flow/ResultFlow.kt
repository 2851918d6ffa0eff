package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The upstream without its nulls (mode 1): a connection state is null until its first bind result. */
class ResultFlow<T : Any>(upstream: Flow<T?>, mode: Int) : Flow<T> by upstream.filterNotNull()
