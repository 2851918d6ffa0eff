package c0;

import java.security.SecureRandom;

/**
 * The app's merged ThreadLocal. Role 5: one SecureRandom per thread.
 */
public final class b_2 extends ThreadLocal<Object> {
   private final int role;

   public b_2(int role) {
      this.role = role;
   }

   @Override
   protected Object initialValue() {
      if (role != 5) {
         throw new IllegalStateException("no thread-local for role " + role);
      }
      return new SecureRandom();
   }
}
