/*
 * Pairs a config file with a flag marking it as a temporary copy. Closing wipes the file through
 * SecureFileStore.wipeFile only when it is temporary and its name starts with .config-runtime-, so
 * any other file is left in place. Equality and hashing use both fields.
 */
package app.core;

import java.io.File;

public final class PreparedConfig implements AutoCloseable {
   public final File file;
   public final boolean temporary;

   public PreparedConfig(File file, boolean temporary) {
      this.file = file;
      this.temporary = temporary;
   }

   @Override
   public final void close() {
      // Only temporary runtime copies are wiped
      if (temporary) {
         String name = file.getName();
         if (name.startsWith(".config-runtime-")) {
            SecureFileStore.wipeFile(file);
         }
      }

   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof PreparedConfig) {
            PreparedConfig config = (PreparedConfig) other;
            if (file.equals(config.file) && temporary == config.temporary) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final int hashCode() {
      // Uses the usual 31-multiplier combination of the same two fields that equals compares.
      int result = file.hashCode() * 31;
      return Boolean.hashCode(temporary) + result;
   }

   @Override
   public final String toString() {
      return "PreparedConfig(file=" + file + ", temporary=" + temporary + ")";
   }
}
