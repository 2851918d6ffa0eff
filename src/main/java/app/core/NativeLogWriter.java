/*
 * Logs a message to logcat and appends it, with a UTC timestamp, to android_native.log in each log
 * directory, after masking sensitive values. The log directories are .flclash/logs under the app's
 * files dir, plus .flclash/logs under HOME when HOME is set, with duplicates of the same absolute
 * path removed. Each append holds the in-process LOCK and a per-directory file lock. Under both
 * locks it prunes the existing file to entries from the last five minutes, rewrites it through a
 * temp file and a rename, then trims it to the newest 2 MiB. Until the static application field is
 * set, messages reach logcat only.
 */
package app.core;

import android.util.Log;

import com.mivario.clash.Application;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;

import kotlin.io.FilesKt;

/**
 * Writes Android-side log messages to logcat and to the shared native log files.
 */
public class NativeLogWriter implements CoroutineScope {
   private static final String LOG_TAG = "[VPN]";
   /**
    * 2 MiB, that is 2 × 1024 × 1024 bytes, checked after every write.
    */
   private static final int MAX_LOG_SIZE_BYTES = 2097152;
   /**
    * Read once per append; while it is null, appendNativeLog skips all file output.
    */
   public static Application application;
   public static final NativeLogWriter INSTANCE = new NativeLogWriter();
   /**
    * Group 1 captures a leading stamp such as yyyy-MM-ddTHH:mm:ss, with an optional fraction and
    * Z, but not the whitespace after it.
    */
   public static final kotlin.text.Regex TIMESTAMP_PATTERN = new kotlin.text.Regex("^(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?Z?)\\s");
   /**
    * Serialises appends within this process; the per-directory file lock covers other processes.
    */
   public static final Object LOCK = new Object();
   /**
    * Runs on the Default dispatcher and is only exposed through getCoroutineContext.
    */
   public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault());

   /**
    * The app files directory always comes first. HOME is added only when its trimmed value is
    * non-empty, so a null or blank HOME gives a single directory.
    */
   public static ArrayList collectLogDirs(android.app.Application application) {
      File[] dirs = new File[1];
      dirs[0] = new File(new File(application.getFilesDir(), ".flclash"), "logs");
      ArrayList result = kotlin.collections.CollectionsKt.arrayListOf(dirs);
      String home = System.getenv("HOME");
      String trimmedHome;
      if (home != null) {
         trimmedHome = kotlin.text.StringsKt.trim(home).toString();
      } else {
         trimmedHome = null;
      }

      if (trimmedHome == null) {
         trimmedHome = "";
      }

      if (trimmedHome.length() > 0) {
         result.add(new File(new File(trimmedHome, ".flclash"), "logs"));
      }

      // Drop directories that resolve to the same absolute path
      HashSet seen = new HashSet<>();
      ArrayList unique = new ArrayList<>();
      int size = result.size();
      int index = 0;
      while (index < size) {
         Object element = result.get(index);
         index++;
         // HashSet.add returns false for a path already seen, so the first occurrence wins and the
         // original order is kept.
         if (seen.add(((File) element).getAbsolutePath())) {
            unique.add(element);
         }
      }

      return unique;
   }

   public static String getPackageName() {
      return application.getPackageName();
   }

   /**
    * Every exception is swallowed, so logging never fails the caller.
    */
   public static void appendNativeLog(String message) {
      try {
         // Hides a header line's whole value, keeping its name.
         String cleaned = new kotlin.text.Regex("^(\\s*[\\w-]*(?:authorization|cookie)\\s*:).*$", SetsKt.setOf(new kotlin.text.RegexOption[]{kotlin.text.RegexOption.IGNORE_CASE, kotlin.text.RegexOption.MULTILINE})).replace(message, new TextFunction(3));
         // Masks key/value pairs in any letter case. For example, "password: abc,x" becomes
         // "password=[REDACTED],x", because a value ends at a comma, a semicolon or whitespace,
         // and $1 keeps the key as written.
         Pattern sensitivePattern = Pattern.compile("(?i)(token|password|secret|authorization|cookie)\\s*[:=]\\s*[^,;\\s]+");
         String safeMessage = sensitivePattern.matcher(cleaned).replaceAll("$1=[REDACTED]");
         Log.d(LOG_TAG, safeMessage);
         // A fresh formatter is made per call. The literal 'Z' is correct only because the zone is
         // set to UTC.
         DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
         format.setTimeZone(TimeZone.getTimeZone("UTC"));
         String line = format.format(new Date()) + " INFO [ANDROID] " + safeMessage + "\n";
         Application application = NativeLogWriter.application;
         if (application != null) {
            synchronized (LOCK) {
               ArrayList dirs = collectLogDirs(application);
               int size = dirs.size();
               int index = 0;
               while (index < size) {
                  File dir = (File) dirs.get(index);
                  index++;

                  try {
                     // The result of mkdirs is not checked; if the directory still cannot be used,
                     // the write below fails and the catch skips it.
                     if (!dir.exists()) {
                        dir.mkdirs();
                     }

                     File logFile = new File(dir, "android_native.log");
                     File lockPath = new File(dir, ".android_native.log.lock");
                     // The file lock serialises writers across processes
                     try (RandomAccessFile lockFile = new RandomAccessFile(lockPath, "rw");
                          FileLock lock = lockFile.getChannel().lock()) {
                        String existing;
                        if (logFile.exists()) {
                           // Reading and pruning happen under the file lock, so no other writer
                           // can add lines between the read and the rewrite.
                           existing = recentLogLines(INSTANCE, FilesKt.readText(logFile, kotlin.text.Charsets.UTF_8));
                        } else {
                           existing = "";
                        }

                        String content;
                        if (existing.length() == 0) {
                           content = line;
                        } else {
                           content = existing + "\n" + line;
                        }

                        // The process id keeps temp files from different processes apart.
                        File tempFile = new File(dir, ".android_native.log." + android.os.Process.myPid() + ".tmp");
                        Charset charset = kotlin.text.Charsets.UTF_8;
                        try (FileOutputStream stream = new FileOutputStream(tempFile)) {
                           FilesKt.writeTextImpl(stream, content, charset);
                        }

                        // If the rename fails, the content is written straight into the log and
                        // the temp file is removed.
                        if (!tempFile.renameTo(logFile)) {
                           try (FileOutputStream stream = new FileOutputStream(logFile)) {
                              FilesKt.writeTextImpl(stream, content, charset);
                           }

                           tempFile.delete();
                        }

                        // Keep only the newest bytes once the file grows too large
                        if (logFile.length() > MAX_LOG_SIZE_BYTES) {
                           // The cut is by bytes, not lines. For example, a 2,100,000-byte file
                           // keeps its last 2,097,152 bytes and loses the first 2,848.
                           byte[] bytes = FilesKt.readBytes(logFile);
                           byte[] tail = kotlin.collections.ArraysKt.copyOfRange(bytes, bytes.length - MAX_LOG_SIZE_BYTES, bytes.length);
                           try (FileOutputStream stream = new FileOutputStream(logFile)) {
                              stream.write(tail);
                           }
                        }
                     }
                  } catch (Throwable e) {
                     // A directory that cannot be written is skipped
                  }
               }
            }
         }
      } catch (Exception e) {
      }

   }

   /**
    * Keeps only the log entries whose leading timestamp lies within the last five minutes.
    */
   public static String recentLogLines(NativeLogWriter writer, String text) {
      // 300000 ms is five minutes, and the cutoff is fixed once per call. For example, "T1
      // a\ncont\nT2 b" with T1 older than the cutoff and T2 recent returns "T2 b".
      long cutoff = System.currentTimeMillis() - 300000L;
      ArrayList entries = new ArrayList<>();
      StringBuilder entry = new StringBuilder();
      // Empty pieces are kept, so a trailing newline adds an empty line to the current entry.
      Iterator iterator = kotlin.text.StringsKt.split(text, new char[]{'\n'}, false, 0).iterator();
      Long entryTime = null;

      while (iterator.hasNext()) {
         String line = (String) iterator.next();
         Matcher matcher = TIMESTAMP_PATTERN.toPattern().matcher(line);
         kotlin.text.MatchResult match;
         // The plain Pattern is tried first, so the Kotlin find runs only on lines that match.
         if (!matcher.find(0)) {
            match = null;
         } else {
            match = TIMESTAMP_PATTERN.find(line, 0);
         }

         Long lineTime = null;
         if (match != null) {
            List groups = match.getGroupValues();
            String stamp = (String) (1 < groups.size() ? groups.get(1) : null);
            if (stamp != null) {
               // The millisecond form is tried before the whole-second form. A stamp that neither
               // parses, such as one without Z, leaves lineTime null, and the line is treated as a
               // continuation.
               for (String pattern : (List<String>) kotlin.collections.CollectionsKt.listOf(new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"})) {
                  try {
                     DateFormat format = new SimpleDateFormat(pattern, Locale.US);
                     format.setTimeZone(TimeZone.getTimeZone("UTC"));
                     Date date = format.parse(stamp);
                     if (date != null) {
                        lineTime = date.getTime();
                        break;
                     }
                  } catch (Exception e) {
                  }
               }
            }
         }

         if (lineTime != null) {
            // A timestamped line closes the previous entry, which is kept only if its start is at
            // or after the cutoff.
            if (entry.length() > 0 && entryTime != null && entryTime >= cutoff) {
               entries.add(entry.toString());
            }

            entry.setLength(0);
            // Lines before the first parsed timestamp are dropped, because entryTime is still null
            // when they arrive.
            entryTime = lineTime;
         }

         // Lines without a timestamp belong to the current entry
         if (entryTime != null) {
            if (entry.length() > 0) {
               entry.append('\n');
            }

            entry.append(line);
         }
      }

      // The last entry has no following timestamp to close it, so it is checked here.
      if (entry.length() > 0 && entryTime != null && entryTime >= cutoff) {
         entries.add(entry.toString());
      }

      entry.setLength(0);
      // With no entries the result is empty, which appendNativeLog treats as a fresh file.
      return kotlin.collections.CollectionsKt.joinToString(entries, "\n", "", "", -1, "...", null);
   }

   @Override
   public final kotlin.coroutines.CoroutineContext getCoroutineContext() {
      // Delegates to the scope built on the Default dispatcher.
      return scope.getCoroutineContext();
   }
}
