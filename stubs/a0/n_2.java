// Stand-in for CameraX SurfaceSizeDefinition: the size thresholds of one format.
package a0;

import android.util.Size;

public class n_2 {
    public final Size vga;
    public final Size preview;
    public final Size maximum;

    public n_2(Size vga, Size preview, Size maximum) {
        this.vga = vga;
        this.preview = preview;
        this.maximum = maximum;
    }
}
