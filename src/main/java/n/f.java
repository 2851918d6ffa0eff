package n;

/**
 * The app's outlined string concatenations.
 */
public abstract class f {
   public static String m(String a, String b, String c) {
      return a + b + c;
   }

   public static String n(String a, String b, String c, String d) {
      return a + b + c + d;
   }

   public static String B(String a, String b) {
      return a + b;
   }
}
