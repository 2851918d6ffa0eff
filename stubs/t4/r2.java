// Stand-in for androidx.core Preconditions.checkArgument (arguments swapped).
package t4;

public final class r2 {
    private r2() {}

    public static void a(String message, boolean ok) {
        if (!ok) throw new IllegalArgumentException(message);
    }
}
