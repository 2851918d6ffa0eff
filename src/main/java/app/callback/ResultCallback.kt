/*
 * Routes one result string to a ChannelPayload when kind is 1 and to a ChannelReply for any other
 * kind, casting the target on each call.
 */
package app.callback

import app.channel.ChannelPayload
import app.channel.ChannelReply

/** Kind 1 forwards a service event to Dart; kind 2 answers Dart's invokeAction with the result. */
class ResultCallback(private val target: Any, private val kind: Int) : (String) -> Unit {
    override fun invoke(result: String) {
        if (kind == 1) (target as ChannelPayload).send(result) else (target as ChannelReply).reply(result)
    }
}
