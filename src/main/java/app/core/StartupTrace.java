/*
 * Collects diagnostics about how processes start and end. mark keeps a fixed ring of recent named
 * checkpoints in memory. record appends text records to a file in the app's files directory and
 * trims the file to its newest bytes. logStartup and collectCrashHistory copy the file, the marks
 * and the system's exit records into the native log, and CrashHandler combines property,
 * recentMarks and record to build its crash record.
 */
package app.core;

import android.app.ActivityManager;
import android.app.Application;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.io.FilesKt;

/**
 * Startup checkpoints and a small trace file of process starts and crashes, so the next start can
 * tell in the native log how the previous process ended.
 */
public final class StartupTrace {
   public static final AtomicReference<Application> application = new AtomicReference<>();
   public static final AtomicBoolean processStartMarked = new AtomicBoolean(false);
   private static final int MAX_MARKS = 64;
   // The trace file keeps only its newest 16 KiB
   private static final int MAX_TRACE_BYTES = 16384;
   private static final long[] markTimes = new long[MAX_MARKS];
   private static final String[] markNames = new String[MAX_MARKS];
   /**
    * Counts every mark ever taken, not the ring's size; a mark's slot is this count modulo 64, and
    * markNames is the lock guarding both arrays.
    */
   private static int markCount;

   private StartupTrace() {
   }

   /**
    * Notes a checkpoint in a ring buffer of the last 64. Cheap: it runs on every traffic read.
    */
   public static void mark(String name) {
      long now = SystemClock.elapsedRealtime();
      synchronized (markNames) {
         int slot = markCount++ % MAX_MARKS;
         markTimes[slot] = now;
         markNames[slot] = name;
      }
   }

   static String recentMarks() {
      StringBuilder text = new StringBuilder();
      synchronized (markNames) {
         // Starts at the oldest mark still held. After 70 marks, i runs from 6 to 69, which reads
         // slots 6 to 63 and then 0 to 5, oldest first.
         for (int i = Math.max(0, markCount - MAX_MARKS); i < markCount; i++) {
            int slot = i % MAX_MARKS;
            text.append("mark=").append(markTimes[slot]).append(' ').append(markNames[slot]).append('\n');
         }
      }
      return text.toString();
   }

   /**
    * The header lines of one trace record; callers append their own key=value lines.
    */
   public static String property(String event) {
      // Application.getProcessName exists from API 28; older releases leave the process field
      // empty.
      String process = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : "";
      return "event=" + event + "\ntime=" + System.currentTimeMillis() + "\npid=" + android.os.Process.myPid()
              + "\nprocess=" + process + "\n";
   }

   static File traceFile(Context context) {
      return new File(context.getFilesDir(), ".startup_trace");
   }

   /**
    * Appends one record, followed by a blank line, to the trace file.
    */
   public static void record(Context context, String text) {
      File file = traceFile(context);
      try {
         // The class lock keeps an append, and any trim that follows it, from interleaving with
         // another record call in this process.
         synchronized (StartupTrace.class) {
            try (FileOutputStream stream = new FileOutputStream(file, true)) {
               stream.write((text + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // For example, a file grown to 16500 bytes is rewritten with its last 16384 bytes,
            // dropping the oldest 116.
            if (file.length() > MAX_TRACE_BYTES) {
               byte[] bytes = FilesKt.readBytes(file);
               SecureFileStore.writeAtomically(file,
                       kotlin.collections.ArraysKt.copyOfRange(bytes, bytes.length - MAX_TRACE_BYTES, bytes.length));
            }
         }
      } catch (Exception e) {
         // An Exception while writing or trimming is only logged, not thrown to the caller.
         NativeLogWriter.appendNativeLog("startup trace not written: " + e);
      }
   }

   /**
    * Writes the trace records and the recent checkpoints to the native log. It runs on the main
    * thread once startup is done, since the native log needs the application set first.
    */
   public static void logStartup(Context context) {
      // Marks are copied now on the caller's thread, but the file is read later on the main
      // thread, so records written in between are included.
      String marks = recentMarks();
      new Handler(Looper.getMainLooper()).post(() -> {
         File file = traceFile(context);
         String trace = file.isFile() ? FilesKt.readText(file, StandardCharsets.UTF_8) : "";
         NativeLogWriter.appendNativeLog("Startup trace:\n" + trace + marks);
      });
   }

   /**
    * Logs how earlier processes of this app ended: crashes, native crashes, ANRs, and every end of
    * the service process. The system keeps these from API 30 on.
    */
   public static void collectCrashHistory(Application app) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
         return;
      }
      ActivityManager manager = app.getSystemService(ActivityManager.class);
      // A pid of 0 asks for every process of the package, and at most 16 entries come back.
      List<ApplicationExitInfo> exits = manager.getHistoricalProcessExitReasons(app.getPackageName(), 0, 16);
      for (ApplicationExitInfo exit : exits) {
         int reason = exit.getReason();
         String process = exit.getProcessName();
         // For ordinary processes, other exit reasons are skipped, but any exit of a process whose
         // name ends in ":core" is logged whatever its reason.
         if (reason == ApplicationExitInfo.REASON_CRASH || reason == ApplicationExitInfo.REASON_CRASH_NATIVE
                 || reason == ApplicationExitInfo.REASON_ANR || (process != null && process.endsWith(":core"))) {
            NativeLogWriter.appendNativeLog("Process exit: process=" + process + " pid=" + exit.getPid() + " reason="
                    + reason + " time=" + exit.getTimestamp() + " description=" + exit.getDescription());
         }
      }
   }
}
