/*
 * Checks the system channels of the launched MainActivity engine, which each test gets through
 * MainSide. Calls are encoded the same way ChannelDispatchTest does and sent on the engine's
 * messenger. Covered here are SystemChrome argument parsing, keyboard state, editing-state calls
 * on the text input channel, removal of an answered configuration from its queue, and listing the
 * activities that handle text.
 */
package app.channel;

import static app.channel.ChannelDispatchTest.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import app.coroutines.MainSide;
import c8.FlutterException;
import com.mivario.clash.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemChannelsTest {
    /**
     * One millisecond in the past; the same value goes to both lease and engine.
     */
    private final long expired = System.currentTimeMillis() - 1;

    @Before
    public void setUp() {
        MainSide.INSTANCE.reset();
        // Each test starts from a reset MainSide and a fresh lease, and tearDown releases it so no
        // lease carries into the next test.
        MainSide.INSTANCE.lease(expired);
    }

    @After
    public void tearDown() {
        MainSide.INSTANCE.release();
    }

    /** The launched app's engine, whose system channels Dart reaches. */
    private MainActivity engine() {
        return MainSide.INSTANCE.engine(expired).get();
    }

    @Test
    public void systemChromeArgumentsParsedAndUnknownOverlayRefused() throws Exception {
        MainActivity engine = engine();
        t7.b_2 m = engine.messenger;
        ChannelHandler platform = engine.platformChannel;
        String overlays = "SystemChrome.setEnabledSystemUIOverlays";
        // No platform plugin yet: not implemented.
        assertNull(invoke(m, "flutter/platform", c8.k.a, overlays, new JSONArray()));
        List<Object> seen = new ArrayList<>();
        // The handler records each call's parsed arguments and answers null.
        platform.second = (c8.m_2) (call, result) -> {
            seen.add(call.second);
            result.d(null);
        };
        // Overlay names are parsed in the order given, so bottom comes before top.
        invoke(m, "flutter/platform", c8.k.a, overlays, new JSONArray().put("SystemUiOverlay.bottom").put("SystemUiOverlay.top"));
        // The style map is parsed into a g.y0_2 with a color of 255 and DARK icon brightness.
        invoke(m, "flutter/platform", c8.k.a, "SystemChrome.setSystemUIOverlayStyle", new JSONObject().put("statusBarColor", 255).put("statusBarIconBrightness", "Brightness.dark"));
        assertEquals(Arrays.asList(b8.m_2.BOTTOM_OVERLAYS, b8.m_2.TOP_OVERLAYS), seen.get(0));
        g.y0_2 style = (g.y0_2) seen.get(1);
        assertEquals(Integer.valueOf(255), style.statusBarColor);
        assertEquals(b8.g_2.DARK, style.statusBarIconBrightness);
        // An unknown overlay name is refused during parsing, so the handler is never called and
        // seen stays at 2.
        FlutterException e = assertThrows(FlutterException.class, () -> invoke(m, "flutter/platform", c8.k.a, overlays, new JSONArray().put("SystemUiOverlay.left")));
        assertEquals("No such SystemUiOverlay: SystemUiOverlay.left", e.getMessage());
        assertEquals(2, seen.size());
    }

    @Test
    public void keyboardStateListsPressedKeys() {
        MainActivity engine = engine();
        t7.b_2 m = engine.messenger;
        a0.e1_2 keyboard = engine.keyboardChannel;
        // With no state source wired in, the reply is an empty map.
        assertEquals(Map.of(), invoke(m, "flutter/keyboard", c8.t_2.a, "getKeyboardState", null));
        r7.a0_2 embedder = new r7.a0_2();
        // Once the embedder is wired into keyboard.U, every pressed key shows up as one map entry.
        keyboard.U = new r3.b_2(embedder);
        embedder.onKey(0x70004L, 0x61L, true);
        assertEquals(Map.of(0x70004L, 0x61L), invoke(m, "flutter/keyboard", c8.t_2.a, "getKeyboardState", null));
        // Any other method on this channel answers null.
        assertNull(invoke(m, "flutter/keyboard", c8.t_2.a, "other", null));
    }

    @Test
    public void editingStateTravelsOnTheTextInputChannel() throws Exception {
        ChannelHandler textInput = engine().textInputChannel;
        List<ChannelHandler> calls = new ArrayList<>();
        // The handler records calls without answering them.
        textInput.second = (c8.m_2) (call, result) -> calls.add(call);
        // The arguments are the number 3 followed by the editing state, so the state is read from
        // index 1.
        t4.ob.c((b8.x_2) textInput.first, "TextInputClient.updateEditingState", Arrays.asList(3, ChannelHandler.buildEditingState("hello", 1, 4, 0, 5)));
        JSONObject state = ((JSONArray) calls.get(0).second).getJSONObject(1);
        assertEquals("hello", state.get("text"));
        // The four numbers land in order as selectionBase, selectionExtent, composingBase and
        // composingExtent.
        assertEquals(Arrays.asList(1, 4, 0, 5), Arrays.asList(state.get("selectionBase"), state.get("selectionExtent"), state.get("composingBase"), state.get("composingExtent")));
    }

    @Test
    public void answeredConfigurationLeavesTheQueue() {
        ConcurrentLinkedQueue<b8.u_2> queue = new ConcurrentLinkedQueue<>();
        b8.a_2 configurationQueue = new b8.a_2(queue, null, null);
        b8.u_2 first = new b8.u_2(), second = new b8.u_2();
        queue.addAll(Arrays.asList(first, second));
        new ChannelHandler(first, configurationQueue, 12, false).j(null);
        // Answering the first entry removes it from the queue and leaves the second.
        assertEquals(Arrays.asList(second), new ArrayList<>(queue));
    }

    @Test
    public void processTextQueryListsTextActivities() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example";
        info.activityInfo.name = "com.example.Translate";
        info.nonLocalizedLabel = "Translate";
        // The shadow resolves a text/plain PROCESS_TEXT intent to this one activity.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain"), info);
        t7.b_2 m = engine().messenger;
        // The reply maps each activity's class name to its label.
        assertEquals(Map.of("com.example.Translate", "Translate"), invoke(m, "flutter/processtext", c8.t_2.a, "ProcessText.queryTextActions", null));
    }
}
