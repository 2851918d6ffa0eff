// Stand-in for CameraX StreamUseCase: the camera2 stream use-case value.
package a0;

public class p2_2 {
    public final long value;

    public p2_2(long value) {
        this.value = value;
    }
}
