// Stand-in for CameraX SurfaceProcessorNode.OutConfig: its targets (PREVIEW 1, VIDEO_CAPTURE 2, IMAGE_CAPTURE 4).
package i0;

public class m_2 {
    public final int f;

    public m_2(int targets) {
        this.f = targets;
    }
}
