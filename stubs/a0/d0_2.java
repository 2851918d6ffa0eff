// Stand-in for CameraX CameraInfoInternal (camera info of one device).
package a0;

import android.graphics.Rect;
import android.util.Size;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public interface d0_2 {
    /** Sensor rotation in degrees. */
    int a();

    /** Camera id. */
    String c();

    /** Sensor active array; NullPointerException when the device does not report it. */
    Rect k();

    /** Output sizes the device supports for an image format. */
    List<Size> sizes(int format);

    /** The camera device stand-in: answers from what it was built with. */
    final class Device implements d0_2 {
        private final String id;
        private final int rotation;
        private final Rect activeArray;
        private final Map<Integer, List<Size>> sizes;

        public Device(String id, int rotation, Rect activeArray, Map<Integer, List<Size>> sizes) {
            this.id = id;
            this.rotation = rotation;
            this.activeArray = activeArray;
            this.sizes = sizes;
        }

        public int a() { return rotation; }

        public String c() { return id; }

        public Rect k() {
            if (activeArray == null) throw new NullPointerException("SENSOR_INFO_ACTIVE_ARRAY_SIZE is missing");
            return new Rect(activeArray);
        }

        public List<Size> sizes(int format) {
            List<Size> list = sizes.get(format);
            return list == null ? Collections.emptyList() : list;
        }
    }
}
