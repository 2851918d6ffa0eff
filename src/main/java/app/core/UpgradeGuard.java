/*
 * Keeps a guard file holding the install stamp written at the last foreground start. check
 * compares it with the current stamp, and mark rewrites it. After an upgrade the stamp changes, so
 * check stays false until mark runs again.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

/**
 * Holds back the services after an app upgrade until the foreground start path marks the guard
 * file with the current install stamp.
 */
public final class UpgradeGuard {
   private final File file;
   private final Function0<?> stamp;

   /**
    * No flag is defined; callers pass 0.
    */
   public UpgradeGuard(File file, Function0<?> stamp, int flags) {
      this.file = file;
      this.stamp = stamp;
   }

   /**
    * True when no upgrade is pending: the guard file holds the current install stamp.
    */
   public boolean check() {
      try {
         // Any failure counts as a pending upgrade, whether the file cannot be read or the stamp
         // cannot be computed.
         return file.isFile() && FilesKt.readText(file, StandardCharsets.UTF_8).equals(String.valueOf(stamp.invoke()));
      } catch (Exception e) {
         return false;
      }
   }

   public void mark() throws IOException {
      SecureFileStore.writeAtomically(file, String.valueOf(stamp.invoke()).getBytes(StandardCharsets.UTF_8));
   }
}
