/*
 * Two callback shapes for talking to Dart: ChannelReply answers one call, with success and error
 * only delegating to reply and fail, and ChannelPayload pushes events.
 */
package app.channel

/** The answer to one call from Dart (a Flutter `Result`). */
interface ChannelReply {
    fun reply(value: Any?)
    fun fail(error: ChannelError)
    fun success(value: Any?) = reply(value)
    fun error(error: ChannelError) = fail(error)
}

data class ChannelError(val reply: ChannelReply, val code: String, val message: String?)

/** Forwards a service event to Dart. */
interface ChannelPayload {
    fun send(payload: String)
}
