/*
 * A three-slot holder with two constructors. The second stores a camera-info object and a sensor
 * size, which T then uses to filter and order the sizes that the info lists.
 */
package b8;

import android.util.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One class, several roles: the app's service-module holder
 * (U = Ref.BooleanRef, V = the suspend module block, W = the closeables list); Flutter's
 * SettingsChannel configuration queue (U = the queue); CameraX's SurfaceProcessorNode
 * (U = the processor); CameraX's SupportedOutputSizesSorter (U = camera info, V = sensor size).
 */
public final class a_2 {
    public Object U;
    public Object V;
    public Object W;

    public a_2(Object ref, Object block, Object closeables) {
        this.U = ref;
        this.V = block;
        this.W = closeables;
    }

    public a_2(a0.d0_2 cameraInfo, Size sensorSize) {
        this.U = cameraInfo;
        this.V = sensorSize;
    }

    /** The camera's output sizes for the config's input format, largest first, none beyond the sensor. */
    public List T(a0.c3_2 config) {
        Size sensor = (Size) V;
        List<Size> sizes = new ArrayList<>();
        for (Size size : ((a0.d0_2) U).sizes(config.w())) {
            // A null sensor size keeps every size. Otherwise both width and height must fit, so
            // 4032x3024 is dropped for a 4000x3000 sensor.
            if (sensor == null || (size.getWidth() <= sensor.getWidth() && size.getHeight() <= sensor.getHeight())) {
                sizes.add(size);
            }
        }
        // Compares areas as long values, largest first; equal areas keep their listed order, since
        // Collections.sort is stable.
        Collections.sort(sizes, (l, r) -> Long.compare((long) r.getWidth() * r.getHeight(), (long) l.getWidth() * l.getHeight()));
        return sizes;
    }
}
