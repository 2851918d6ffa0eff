/*
 * Checks ChannelHandler in three CameraX settings: the attach state of use cases, choosing stream
 * specs for a session, and the callbacks that hand surface outputs to a processor. The helpers
 * build use-case records with chosen flags, use cases with a capture type and an optional spec,
 * and a calculator that knows one camera. Surface callbacks run on the calling thread, and
 * failures are read back from the Robolectric log.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Log;
import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import a0.c3_2;
import a0.d0_2;
import a0.m2_2;
import a0.m_2;
import a0.z2_2;
import u.s1_2;

/** CameraX roles of ChannelHandler: use-case attach state, stream-spec resolution, surface-processor callbacks. */
@RunWith(RobolectricTestRunner.class)
public class CameraSessionTest {
    /**
     * Camera "0" offers these three YUV_420_888 sizes, and the session test picks its sizes from
     * them.
     */
    private static final d0_2 CAMERA = new d0_2.Device("0", 90, new Rect(0, 0, 4000, 3000),
            Map.of(ImageFormat.YUV_420_888, List.of(new Size(640, 480), new Size(4000, 3000), new Size(1920, 1080))));

    /**
     * The assertions below read flag e as attached and flag f as active.
     */
    private static z2_2 info(String surface, boolean attached, boolean active) {
        z2_2 info = new z2_2(new m2_2(1, List.of(surface)), new c3_2(), null, List.of());
        info.e = attached;
        info.f = active;
        return info;
    }

    private static s1_2 useCase(String captureType, m_2 spec) {
        c3_2 config = new c3_2();
        config.put(c3_2.INPUT_FORMAT, ImageFormat.YUV_420_888).put(c3_2.CAPTURE_TYPE, captureType);
        s1_2 useCase = new s1_2(config);
        useCase.h = spec;
        return useCase;
    }

    private static ChannelHandler calculator() {
        n.i0_2 surfaces = new n.i0_2();
        // The value stored for camera "0" works out to 4000 × 3000 × 30 = 360,000,000.
        surfaces.b.put("0", new n.m1_2(CAMERA, 4000L * 3000 * 30));
        return new ChannelHandler(new n.m0_2(), surfaces, 0, false);
    }

    @Test
    public void attachStateListsAttachedAndActiveUseCasesAndUpdatesKeepFlags() {
        ChannelHandler state = new ChannelHandler("0");
        LinkedHashMap<String, z2_2> useCases = (LinkedHashMap<String, z2_2>) state.second;
        useCases.put("preview", info("p", true, true));
        useCases.put("analysis", info("a", true, false));
        // Capture is active but not attached, so it appears in neither list, yet isUseCaseActive
        // still reports true for it.
        useCases.put("capture", info("c", false, true));

        assertEquals(List.of("p"), state.getActiveUseCases().surfaces);
        assertEquals(List.of("p", "a"), state.getAllUseCases().surfaces);
        assertFalse(state.isUseCaseActive("analysis"));
        assertTrue(state.isUseCaseActive("capture"));
        // An unknown name is not an error; it reads as inactive.
        assertFalse(state.isUseCaseActive("unknown"));

        m2_2 session = new m2_2(1, List.of("p2"));
        c3_2 config = new c3_2();
        // Updating preview swaps in the new session and config and keeps both flags; updating an
        // unknown name adds no entry, so three remain.
        state.updateUseCase("preview", session, config, null, List.of());
        state.updateUseCase("unknown", session, config, null, List.of());
        assertEquals(3, useCases.size());
        assertTrue(useCases.get("preview").e && useCases.get("preview").f);
        // Attached entries keep insertion order: the updated preview first, then analysis, with
        // capture left out because it is not attached.
        assertEquals(List.of(session, useCases.get("analysis").a), new ArrayList<>(state.getAttachedSurfaces()));
        assertEquals(List.of(config, useCases.get("analysis").b), new ArrayList<>(state.getAttachedStreamSpecs()));
    }

    @Test
    public void sessionConfigKeepsAttachedSizeAndFitsTheNewUseCase() {
        // Capture is already attached at the full 4000×3000 size; preview is new and has no spec
        // yet.
        s1_2 capture = useCase("IMAGE_CAPTURE", new m_2(new Size(4000, 3000), u.z_2.SDR, m_2.h, null));
        s1_2 preview = useCase("PREVIEW", null);
        Range<Integer> fps = new Range<>(15, 30);

        // The new use cases come first in the argument list, then the already attached ones.
        e0.j_2 result = calculator().buildSessionConfig(0, CAMERA, new ArrayList<>(List.of(preview)),
                new ArrayList<>(List.of(capture)), new a0.x_2(), fps, false);

        // The attached capture keeps its 4000×3000 size.
        assertEquals(new Size(4000, 3000), ((m_2) result.streamSpecs.get(capture)).a);
        // only one stream may be larger than preview, so the new one gets 1080p
        m_2 previewSpec = (m_2) result.streamSpecs.get(preview);
        assertEquals(new Size(1920, 1080), previewSpec.a);
        // The requested 15–30 range is kept in the preview spec.
        assertEquals(fps, previewSpec.e);
        assertEquals(30, result.maxFrameRate);
    }

    @Test
    public void attachedUseCaseWithoutSpecIsRefused() {
        // An attached use case must carry a spec; a null spec fails the whole call.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> calculator().buildSessionConfig(0, CAMERA,
                new ArrayList<>(), new ArrayList<>(List.of(useCase("PREVIEW", null))), new a0.x_2(), m_2.h, false));
        assertEquals("Attached stream spec cannot be null for already attached use cases.", e.getMessage());
    }

    @Test
    public void surfaceOutputIsServedUntilClosedOrClosedOnceTheProcessorIsReleased() {
        // Running callbacks through Runnable::run makes each delivery finish before the next
        // assertion.
        i0.e_2 processor = new i0.e_2(Runnable::run);
        ChannelHandler callback = new ChannelHandler(new i0.m_2(1), new b8.a_2(processor, null, null), 0, false);
        i0.n_2 output = new i0.n_2("surface");
        callback.a(output);
        assertEquals(Set.of(output), processor.outputs);
        // Closing an output removes it from the processor's set.
        output.close();
        assertTrue(processor.outputs.isEmpty());

        processor.e.set(true);
        i0.n_2 late = new i0.n_2("late");
        callback.a(late);
        // Once processor.e is set, a new output is closed at once and never added.
        assertTrue(late.isClosed() && processor.outputs.isEmpty());
    }

    @Test
    public void failedSurfaceIsAWarningExceptCancelledVideo() {
        IllegalStateException failure = new IllegalStateException("no surface");
        // A CancellationException leads to a debug line about VideoCapture, while any other
        // failure leads to a warning naming the targets and carrying the throwable.
        new ChannelHandler(new i0.m_2(2), null, 0, false).y(new CancellationException());
        new ChannelHandler(new i0.m_2(5), null, 0, false).y(failure);

        // ShadowLog keeps entries in call order, so index 0 belongs to the first handler.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SurfaceProcessorNode");
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("Downstream VideoCapture failed to provide Surface.", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("Downstream node failed to provide Surface. Target: IMAGE_CAPTURE|PREVIEW", logs.get(1).msg);
        assertSame(failure, logs.get(1).throwable);
    }
}
