// Stand-in for CameraX FutureCallback.
package d0;

public interface c_2 {
    /** onSuccess */
    void a(Object result);

    /** onFailure */
    void y(Throwable failure);
}
