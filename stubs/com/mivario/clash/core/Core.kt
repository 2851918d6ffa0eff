// Stand-in for the native proxy core (the JNI library com.mivario.clash.core.Core), which cannot
// run here. Its answers come from what it is fed, never fixed values.
package com.mivario.clash.core

import java.util.concurrent.atomic.AtomicLong

object Core {
    private val up = AtomicLong()
    private val down = AtomicLong()
    private val proxyUp = AtomicLong()
    private val proxyDown = AtomicLong()

    /** Stand-in internal: the stand-in's connections report the bytes they moved here. */
    fun addTraffic(upBytes: Long, downBytes: Long, proxied: Boolean) {
        up.addAndGet(upBytes)
        down.addAndGet(downBytes)
        if (proxied) {
            proxyUp.addAndGet(upBytes)
            proxyDown.addAndGet(downBytes)
        }
    }

    /** JSON {"up":..,"down":..}: the bytes moved since the last call (proxied ones only if asked). */
    fun getTraffic(onlyStatisticsProxy: Boolean): String {
        val (u, d) = if (onlyStatisticsProxy) proxyUp to proxyDown else up to down
        return "{\"up\":${u.getAndSet(0)},\"down\":${d.getAndSet(0)}}"
    }

    /** The native core frees its unused memory; here the JVM is asked to collect. */
    fun forceGC() {
        System.gc()
    }

    // Members the service process calls.
    @Volatile private var tunFd: Int? = null
    @Volatile private var protect: ((Int) -> Boolean)? = null
    private val commands = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** Starts proxying, reading packets from [tunFd] (below 0: no TUN); [protect] keeps a socket out of the VPN. */
    fun start(tunFd: Int, protect: ((Int) -> Boolean)?) {
        this.tunFd = tunFd
        this.protect = protect
    }

    fun stop() {
        tunFd = null
        protect = null
    }

    /** The stand-in has no rules to run an action against, so it answers with the action itself. */
    fun invokeAction(data: String, result: (String) -> Unit) = result(data)

    /** Keeps the argument of a named command (a config, say) in force until the next one. */
    fun dispatch(command: String, argument: String) {
        commands[command] = argument
    }
}
