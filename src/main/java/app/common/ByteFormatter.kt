/*
 * Shared helpers that build the Intent and PendingIntent opening TempActivity for a shortcut
 * action, queue service events on ServiceState's channel, format byte counts for display, and
 * cache one Intent per class. Every Intent here uses NativeLogWriter.application as its context.
 */
@file:JvmName("ByteFormatter")

package app.common

import android.app.PendingIntent
import android.content.Intent
import app.core.NativeLogWriter
import app.core.ServiceAction
import app.core.ServiceEvent
import app.service.ServiceState
import com.mivario.clash.TempActivity
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/** The intent action of a shortcut, as TempActivity's intent filter lists it. */
fun actionName(action: ServiceAction): String = "${NativeLogWriter.application.packageName}.action.${action.name}"

fun intentFor(action: ServiceAction): Intent =
    Intent(NativeLogWriter.application, TempActivity::class.java)
        .setAction(actionName(action))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

/**
 * With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in extras share one
 * PendingIntent, refreshed with the latest extras. Each ServiceAction has its own intent action,
 * so each keeps a separate PendingIntent.
 */
fun pendingIntentOf(intent: Intent): PendingIntent =
    PendingIntent.getActivity(
        NativeLogWriter.application,
        0,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

/** Queues the event for the main process's listener. */
fun sendEvent(event: ServiceEvent) {
    // trySend does not suspend, and its result is not checked, so an event the channel cannot take
    // goes nowhere.
    ServiceState.events.trySend(event.name)
}

private val units = arrayOf("B", "KB", "MB", "GB", "TB")

/** Bytes in the largest unit that keeps the number below 1024 (up to TB), with at most two decimals. */
fun format(bytes: Long): String {
    var value = bytes.toDouble()
    var unit = 0
    // For example, 1536 becomes 1536/1024 = 1.5 with unit 1 and prints "1.5 KB". Values past TB
    // stay in TB, and negative counts stay in B.
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return DecimalFormat("0.##", DecimalFormatSymbols(Locale.ROOT)).format(value) + " " + units[unit]
}

private val intents = ConcurrentHashMap<KClass<*>, Intent>()

/** One Intent per class, so a later start can tell by identity that the target is unchanged. */
fun KClass<*>.toIntent(): Intent = intents.getOrPut(this) { Intent(NativeLogWriter.application, java) }
