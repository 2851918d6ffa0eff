// Stand-in for androidx.core's CallbackWithHandler failure runnable: delivers the failure reason.
package b1;

public class a_2 implements Runnable {
    private final k1.p_2 callback;
    private final int reason;

    public a_2(k1.p_2 callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
