package app.coroutines

/** The main process's view of the VPN session; PENDING while a start is on its way. */
enum class RunState { START, PENDING, STOP }
