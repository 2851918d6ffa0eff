// Stand-in for Play services' GoogleApiAvailability (its singleton).
package d4;

public class d_2 {
    public static final d_2 d = new d_2();
}
