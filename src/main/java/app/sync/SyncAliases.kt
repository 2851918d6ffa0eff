package app.sync

typealias Callback = app.channel.ChannelReply
typealias CallbackError = app.channel.ChannelError
typealias SyncOwner = app.plugins.SyncHost
