package h6;

/**
 * The app's outlined throw for a cast that cannot hold.
 */
public abstract class c_2 {
   public static void a() {
      throw new ClassCastException();
   }
}
