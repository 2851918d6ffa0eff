// Stand-in for androidx.core's FontsContractCompat.FontRequestCallback.
package k1;

import android.graphics.Typeface;

public abstract class p_2 {
    public void onTypefaceRetrieved(Typeface typeface) {
    }

    public void onTypefaceRequestFailed(int reason) {
    }
}
