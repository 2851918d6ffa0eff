// Stand-in for CameraX DynamicRange: encoding and bit depth.
package u;

/**
 * Two ranges with the same encoding and bit depth are not equal here, unlike CameraX's
 * DynamicRange, which compares both fields.
 */
public class z_2 {
    public static final z_2 SDR = new z_2(1, 8);

    public final int encoding;
    public final int bitDepth;

    public z_2(int encoding, int bitDepth) {
        this.encoding = encoding;
        this.bitDepth = bitDepth;
    }
}
