/*
 * Implements two text lambdas selected by role number; any other role throws when invoked.
 */
package app.core;

import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Function1 lambdas that give text, chosen by role. Role 3: the replacement for one match of
 * NativeLogWriter's first regex, keeping group 1 (the header name) and hiding the rest. Role 4: a
 * byte as two lowercase hex digits.
 */
public final class TextFunction implements Function1<Object, CharSequence> {
   private final int role;

   public TextFunction(int role) {
      this.role = role;
   }

   @Override
   public CharSequence invoke(Object value) {
      switch (role) {
         case 3:
            // For a match whose group 1 is "Authorization", this yields "Authorization
            // [REDACTED]".
            return ((MatchResult) value).getGroupValues().get(1) + " [REDACTED]";
         case 4:
            // Java's %02x treats a negative Byte as unsigned, so (byte) -1 gives "ff" and 10 gives
            // "0a".
            return String.format(Locale.ROOT, "%02x", (Byte) value);
         default:
            throw new IllegalStateException("no lambda for role " + role);
      }
   }
}
