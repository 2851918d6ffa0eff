// Stand-in for the scanner plugin's crop helper: a new bitmap, the centred square of the source.
package t4;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public final class ce {
    private ce() {}

    public static Bitmap a(Bitmap source) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        new Canvas(square).drawBitmap(source, -(source.getWidth() - side) / 2f, -(source.getHeight() - side) / 2f, null);
        return square;
    }
}
