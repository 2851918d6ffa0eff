/*
 * Checks that the speed text built from Core's traffic counters is empty while
 * AndroidCoreReadiness says stopped. While it says ready, the text shows the upload and download
 * rates per second.
 */
package com.mivario.clash.service.models;

import static org.junit.Assert.assertEquals;
import app.common.ByteFormatter;
import com.mivario.clash.core.Core;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficTextTest {
    @Test
    public void speedTextOnlyWhileCoreReady() {
        Core.INSTANCE.getTraffic(false);
        // The test adds 2048 bytes up and 3145728 (3 × 1024 × 1024) bytes down, each formatted by
        // ByteFormatter in the expected text.
        Core.INSTANCE.addTraffic(2048, 3145728, true);
        AndroidCoreReadiness.INSTANCE.markStopped();
        assertEquals("", TrafficKt.getSpeedTrafficText(Core.INSTANCE, false));
        AndroidCoreReadiness.INSTANCE.markReady();
        try {
            assertEquals(ByteFormatter.format(2048) + "/s↑  " + ByteFormatter.format(3145728) + "/s↓",
                    TrafficKt.getSpeedTrafficText(Core.INSTANCE, false));
        } finally {
            // Readiness is a shared singleton, so it is reset even when the assertion fails.
            AndroidCoreReadiness.INSTANCE.markStopped();
        }
    }
}
