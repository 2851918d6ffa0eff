/*
 * Lists the three commands a service can receive: stop, start and toggle.
 */
package app.core;

public enum ServiceAction {
   STOP,
   START,
   TOGGLE
}
