package com.mivario.clash.service.models;

import com.mivario.clash.core.Core;

import com.google.gson.Gson;

import app.core.StartupTrace;
import app.core.NativeLogWriter;

import kotlin.text.StringsKt;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.common.ByteFormatter;

public final class TrafficKt {

    private static final ReentrantLock trafficBridgeLock = new ReentrantLock();

    /**
     * Formats the Traffic object into an upload/download speed string.
     */
    public static final String getSpeedText(Traffic traffic) {
        // Upload comes first, then download, each with a per-second suffix.
        return ByteFormatter.format(traffic.getUp()) + "/s↑  "
                + ByteFormatter.format(traffic.getDown()) + "/s↓";
    }

    /**
     * Fetches the live traffic from the native Core and returns it 
     * formatted as a speed string. Reads are serialized by a lock;
     * failures are logged and yield an empty string.
     */
    public static final String getSpeedTrafficText(Core core, boolean onlyStatisticsProxy) {
        // Checked before taking the lock, so calls made before the core is ready or after it stops
        // return "" without touching the native bridge.
        if (!AndroidCoreReadiness.INSTANCE.isReady()) {
            return "";
        }

        Lock lock = trafficBridgeLock;
        // Serializes getTraffic calls, so two threads never read the native core at once.
        lock.lock();
        try {
            StartupTrace.mark("traffic.read");
            String jsonStr = core.getTraffic(onlyStatisticsProxy);
            // Blank output is treated as no data, so the result is "" instead of a decode attempt.
            Traffic traffic = StringsKt.isBlank(jsonStr) 
                    ? null 
                    : new Gson().fromJson(jsonStr, Traffic.class);
            return traffic != null ? getSpeedText(traffic) : "";
        } catch (Throwable t) {
            NativeLogWriter.appendNativeLog("traffic notification update failed: " + 
                    (t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName()));
            return "";
        } finally {
            lock.unlock();
        }
    }
}
