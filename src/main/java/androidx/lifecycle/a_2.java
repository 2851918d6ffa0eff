package androidx.lifecycle;

/**
 * The app's outlined Kotlin require/check failures.
 */
public abstract class a_2 {
   /** require: IllegalArgumentException with the message. */
   public static void n(String message) {
      throw new IllegalArgumentException(message);
   }

   /** check: IllegalStateException with the message. */
   public static void q(String message) {
      throw new IllegalStateException(message);
   }
}
