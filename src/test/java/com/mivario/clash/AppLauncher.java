/*
 * Starts the app from its launcher intent under Robolectric, with real service binding and a
 * key-store provider installed, then waits for the run state to settle. If an action is given, it
 * then opens TempActivity with the intent ByteFormatter.intentFor builds for that ServiceAction
 * and waits again. Finally it prints the run state and every line of the native log. settle is the
 * only wait in the run.
 */
package com.mivario.clash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.ByteFormatter;
import app.core.ServiceAction;
import app.coroutines.RunState;
import app.coroutines.ServiceStateHolder;

/**
 * The start: Robolectric is the Android host. Launches the app as the launcher does, hands
 * TempActivity the action given as -Daction=START|STOP|TOGGLE like a home-screen shortcut, and
 * prints the run state and the app's native log. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        keystore.AndroidKeyStoreProvider.install();
        System.setProperty("robolectric.bindRealServices", "true");
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launcher intent's component. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends android.app.Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        Robolectric.buildActivity(main, launcher).setup();
        settle();
        // An empty action shows only the launch. A value that is not a ServiceAction name makes
        // valueOf throw IllegalArgumentException.
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) {
            Robolectric.buildActivity(TempActivity.class, ByteFormatter.intentFor(ServiceAction.valueOf(action))).setup();
            settle();
        }
        System.out.println("run state: " + ServiceStateHolder.runState.getValue());
        // The same log path that NativeLogTest reads.
        File log = new File(app.getFilesDir(), ".flclash/logs/android_native.log");
        if (log.exists()) {
            for (String line : Files.readAllLines(log.toPath())) {
                System.out.println(line);
            }
        }
    }

    /**
     * Gives up about 10 seconds after it starts.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Each round idles the main looper, sleeps 200 ms so work running elsewhere can post back,
        // then idles again. The do-while runs at least once, so even a state that is already
        // settled gets one full pass.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ServiceStateHolder.runState.getValue() == RunState.PENDING && System.currentTimeMillis() < end);
    }
}
