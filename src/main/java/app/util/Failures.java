/*
 * Static helpers that always throw: an IllegalArgumentException or IllegalStateException carrying
 * the given message, or a ClassCastException with no message.
 */
package app.util;

/**
 * Kotlin's require and check failures, and the failure of a cast that cannot hold.
 */
public abstract class Failures {
   /** require: IllegalArgumentException with the message. */
   public static void illegalArgument(String message) {
      throw new IllegalArgumentException(message);
   }

   /** check: IllegalStateException with the message. */
   public static void illegalState(String message) {
      throw new IllegalStateException(message);
   }

   public static void classCast() {
      throw new ClassCastException();
   }
}
