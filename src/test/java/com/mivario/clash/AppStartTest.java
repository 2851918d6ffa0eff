/*
 * Checks what Application.attachBaseContext does at process start. It installs a CrashHandler as
 * the default uncaught-exception handler, and a second attach in the same process leaves that
 * handler in place. Once StartupTrace.processStartMarked is cleared, a new attach traces a process
 * start and installs a handler that chains to the one it found. The finally block restores the
 * original handler and NativeLogWriter.application, so later code still logs through the real app.
 */
package com.mivario.clash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import java.io.File;
import java.util.*;
import app.core.*;
import kotlin.io.FilesKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void crashHandlerInstalledOncePerProcessAndChained() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        List<Throwable> previous = new ArrayList<>();
        try {
            // processStartMarked is still set, so this attach counts as the same process and the
            // handler stays.
            new Application().attachBaseContext(app.getBaseContext());
            assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());

            // A new process: the start is traced and the handler chains to the one found there
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> previous.add(error));
            // Clearing the flag makes the next attach behave as a fresh process start.
            StartupTrace.processStartMarked.set(false);
            new Application().attachBaseContext(app.getBaseContext());
            // Lets startup work that was posted to the main looper run before the crash is raised.
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException crash = new RuntimeException("boom");
            // The new handler records the crash and then passes it on to the handler it found,
            // which is why previous holds exactly this exception.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), previous);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
            NativeLogWriter.application = app;
        }
        String log = FilesKt.readText(new File(app.getFilesDir(), ".flclash/logs/android_native.log"), kotlin.text.Charsets.UTF_8);
        // The start is logged as a startup trace block that begins with event=PROCESS_START. The
        // crash, with its exception text, goes to .startup_trace.
        assertTrue(log, log.contains("Startup trace:\nevent=PROCESS_START"));
        String trace = FilesKt.readText(new File(app.getFilesDir(), ".startup_trace"), kotlin.text.Charsets.UTF_8);
        assertTrue(trace.contains("event=CRASH") && trace.contains("RuntimeException: boom"));
    }
}
