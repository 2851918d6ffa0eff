/*
 * Service lifecycle events; their name strings are what travel between processes and get compared
 * on arrival.
 */
package app.core;

/**
 * Service events sent to the main process through ByteFormatter.sendEvent.
 */
public enum ServiceEvent {
   SERVICE_CREATED,
   SERVICE_DESTROYED
}
