/*
 * Keeps a quick-settings tile in step with the shared run state. After one refresh it collects the
 * run-state flow, writes each state into the tile and calls updateTile so the change shows.
 */
package app.coroutines

import android.service.quicksettings.Tile
import com.mivario.clash.TileService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Shows the run state on the quick-settings tile while it listens. */
class TileUpdater(
    private val service: TileService,
    completion: Continuation<*>?,
    tag: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The tile may run in a process that has not asked the service yet, or missed the end of its session.
        ServiceStateHolder.refresh(true)
        ServiceStateHolder.runState.collect { state ->
            val tile = service.qsTile ?: return@collect
            // The when has no else, so a new RunState value must be mapped here before the code
            // compiles.
            tile.state = when (state) {
                RunState.START -> Tile.STATE_ACTIVE
                RunState.STOP -> Tile.STATE_INACTIVE
                RunState.PENDING -> Tile.STATE_UNAVAILABLE
            }
            tile.updateTile()
        }
    }
}
