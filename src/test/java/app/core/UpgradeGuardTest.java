/*
 * Shows that the Application holds services back until the upgrade guard's stored stamp matches
 * the current install. At process start it requests stops for RemoteService, VpnService and
 * CommonService, in that order. A CommonService created then stops itself and refuses start. Once
 * the guard file is marked with the current InstallStamp and onCreate runs again, nothing is
 * stopped and the service starts and stops normally. Raising the package's lastUpdateTime
 * afterwards makes check fail again.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.mivario.clash.Application;
import com.mivario.clash.service.*;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class UpgradeGuardTest {
    @Test
    public void servicesHeldBackUntilStampMatches() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        List<String> stopped = new ArrayList<>();
        // Drains Robolectric's queue of stop requests, oldest first, so the order of the three
        // stops can be asserted.
        for (Intent intent; (intent = shadowApp.getNextStoppedService()) != null; ) {
            stopped.add(intent.getComponent().getClassName());
        }
        assertEquals(List.of(RemoteService.class.getName(), VpnService.class.getName(), CommonService.class.getName()), stopped);
        CommonService held = Robolectric.buildService(CommonService.class).create().get();
        assertTrue(shadowOf(held).isStoppedBySelf());
        assertFalse(held.start());

        // The guard uses the same ".android_upgrade_guard" file in the files directory that the
        // next onCreate looks at, so marking it here changes what the app decides.
        UpgradeGuard guard = new UpgradeGuard(new File(app.getFilesDir(), ".android_upgrade_guard"), new InstallStamp(app), 0);
        guard.mark();
        app.onCreate();
        assertNull(shadowApp.getNextStoppedService());
        CommonService service = Robolectric.buildService(CommonService.class).create().get();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(service.start());
        service.stop();

        // An upgrade changes the install stamp
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime += 1000;
        // Raising lastUpdateTime by 1000 ms is how an upgrade shows up to InstallStamp, so the
        // stamp written by mark no longer matches.
        assertFalse(guard.check());
    }
}
