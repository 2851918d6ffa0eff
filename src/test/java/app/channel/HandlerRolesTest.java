/*
 * Checks several ChannelHandler setups one at a time: saved-state registration and restore,
 * recording a class for state recreation, the result of secure-storage biometric prompts and their
 * preference files, typeface results passed through an executor, and removal of a listener when a
 * task completes, plus a field-list toString. Each test builds its own objects and drives their
 * callbacks by hand, so the order of events is fixed.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandlerRolesTest {
    @Test
    public void savedStateIsRegisteredOnceAndConsumedOnceAfterRestore() {
        c2.b_2 saving = new c2.b_2();
        // The registry is the second value of a ChannelHandler built on the saving c2.b_2.
        ChannelHandler registry = (ChannelHandler) new ChannelHandler(saving, 5).second;
        Bundle form = new Bundle();
        form.putString("name", "ada");
        registry.registerSavedStateProvider("form", () -> form);
        // A second provider under the same key throws, and the first provider stays registered.
        assertThrows(IllegalArgumentException.class, () -> registry.registerSavedStateProvider("form", Bundle::new));
        Bundle saved = new Bundle();
        // performSave asks each provider for its bundle and stores the results in saved.
        saving.performSave(saved);

        c2.b_2 restoring = new c2.b_2();
        ChannelHandler restored = new ChannelHandler(restoring, 4);
        // Restored state cannot be consumed before performRestore has run.
        assertThrows(IllegalStateException.class, () -> restored.consumeRestoredState("form"));
        restoring.performRestore(saved);
        assertEquals("ada", restored.consumeRestoredState("form").getString("name"));
        // Each key is handed out once; a second consume gives null.
        assertNull(restored.consumeRestoredState("form"));
    }

    @Test
    public void stateRecreationRecordsClassUntilStateIsSaved() {
        c2.b_2 impl = new c2.b_2();
        ChannelHandler registry = new ChannelHandler(impl, 4);
        registry.enableStateRecreation();
        Bundle restarter = impl.d.get("androidx.savedstate.Restarter").saveState();
        // Enabling recreation registers the Restarter provider, whose bundle lists the one class
        // name.
        assertEquals(Arrays.asList(androidx.lifecycle.i_2.class.getName()), restarter.getStringArrayList("classes_to_restore"));
        impl.performSave(new Bundle());
        // Once state has been saved, recreation can no longer be enabled.
        assertThrows(IllegalStateException.class, registry::enableStateRecreation);
    }

    @Test
    public void secureStorageBiometricResultAndConfiguration() throws Exception {
        List<Object> events = new ArrayList<>();
        c7.l_2 pending = new c7.l_2() {
            public void a(Object result) { events.add("done"); }
            public void n(Exception e) { events.add(e); }
        };
        c7.g_2 storage = new c7.g_2(RuntimeEnvironment.getApplication());
        ChannelHandler callback = new ChannelHandler(pending, storage, 14, false);
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        // A GCM cipher result is stored in storage.d and the pending callback hears "done".
        callback.a(new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(gcm), 2));
        // The CBC result does not replace storage.d; it reaches the pending callback only as an
        // exception.
        callback.a(new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(Cipher.getInstance("AES/CBC/PKCS5Padding")), 2));
        assertSame(gcm, storage.d);
        // The failed rebuild is reported alone, with no success after it.
        assertEquals("done", events.get(0));
        assertTrue(events.get(1) instanceof Exception);
        assertEquals(2, events.size());

        Context context = RuntimeEnvironment.getApplication();
        ChannelHandler config = new ChannelHandler(context, "vault");
        // The named configuration opens the preference file with ":vault" appended, while the
        // second value is the file without a suffix.
        assertSame(context.getSharedPreferences("FlutterSecureStorageConfiguration:vault", 0), config.first);
        assertSame(context.getSharedPreferences("FlutterSecureStorageConfiguration", 0), config.second);
    }

    @Test
    public void typefaceResultIsDeliveredThroughTheExecutor() {
        List<Object> got = new ArrayList<>();
        k1.p_2 request = new k1.p_2() {
            public void onTypefaceRetrieved(Typeface typeface) { got.add(typeface); }
            public void onTypefaceRequestFailed(int reason) { got.add(reason); }
        };
        // Results go through a Handler on the main looper, so they arrive only when that looper
        // runs.
        ChannelHandler callback = new ChannelHandler(request, new c0.h_2(new Handler(Looper.getMainLooper())), 3, false);
        callback.onTypefaceLoaded(new b1.g_2(Typeface.DEFAULT, 0));
        callback.onTypefaceLoaded(new b1.g_2(null, -3));
        // Nothing is delivered before the main looper is idled.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The success gives the typeface and the failure gives its reason, -3, in the order they
        // were posted.
        assertEquals(Arrays.asList(Typeface.DEFAULT, -3), got);
    }

    @Test
    public void completedTaskRemovesItsListenerAndToStringListsFields() {
        f4.j_2 manager = new f4.j_2();
        y4.f source = new y4.f();
        manager.b.add(source);
        // Completing the task takes its source out of manager.b.
        new ChannelHandler(source, manager, 3, false).b(new y4.j_2() { });
        assertTrue(manager.b.isEmpty());

        ChannelHandler helper = new ChannelHandler(new StringBuilder());
        assertEquals("StringBuilder{}", helper.toString());
        helper.addField(1, "a");
        helper.addField(null, "b");
        // Fields print in the order added, with null printed as "null", after the simple name of
        // the wrapped object.
        assertEquals("StringBuilder{a=1, b=null}", helper.toString());
    }
}
