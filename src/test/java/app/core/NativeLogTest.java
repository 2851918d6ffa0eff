/*
 * Checks the native log writer by reading the log file it keeps under the app's files directory.
 * One test appends a message that holds credentials and looks for the redacted line. The other
 * seeds the file with stamped entries of known age and size, then shows that one append both drops
 * old entries and caps the file. Every assertion reads the file straight after
 * NativeLogWriter.appendNativeLog returns, so the tests rely on the write being complete by then.
 */
package app.core;

import static org.junit.Assert.*;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import kotlin.io.FilesKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class NativeLogTest {
    static File logFile() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), ".flclash/logs/android_native.log");
    }

    static String read(File file) {
        return FilesKt.readText(file, StandardCharsets.UTF_8);
    }

    /**
     * Builds the prefix that the writer's own entries start with: a UTC timestamp to the
     * millisecond, then level and tag. Seeded entries made with it are judged by age like real
     * ones.
     */
    private static String stamp(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis)) + " INFO [ANDROID] ";
    }

    @Test
    public void messageReachesLogWithSecretsRedacted() {
        NativeLogWriter.appendNativeLog("Authorization: Bearer abc123\npassword: hunter2, user=bob");
        String text = read(logFile());
        assertTrue(text, text.contains(" INFO [ANDROID] Authorization=[REDACTED]\npassword=[REDACTED], user=bob\n"));
        assertFalse(text.contains("abc123") || text.contains("hunter2"));
    }

    @Test
    public void oldEntriesDroppedAndLargeFileCutToLast2MiB() {
        File log = logFile();
        long now = System.currentTimeMillis();
        // The first entry is ten minutes old and the second one minute old. The append drops the
        // first and keeps the second, so the age cut-off lies between them.
        FilesKt.writeText(log, stamp(now - 600_000) + "stale\n" + stamp(now - 60_000) + "fresh\n", StandardCharsets.UTF_8);
        NativeLogWriter.appendNativeLog("next");
        String text = read(log);
        assertFalse(text.contains("stale"));
        assertTrue(text.contains("fresh") && text.endsWith("next\n"));

        // One recent 3 MiB entry: its continuation lines have no timestamp
        FilesKt.writeText(log, stamp(now) + "big" + ("\n" + "x".repeat(1023)).repeat(3072), StandardCharsets.UTF_8);
        // After its stamp, the seeded entry holds 3072 lines of 1024 bytes each (a newline plus
        // 1023 x's), which is 3 MiB. The entry is recent, so only the size cap can shorten it.
        NativeLogWriter.appendNativeLog("after");
        // 2097152 bytes is exactly 2 MiB, counted with the appended "after" line, so the kept part
        // is the newest tail of the file.
        assertEquals(2097152, log.length());
        assertTrue(read(log).endsWith("after\n"));
    }
}
