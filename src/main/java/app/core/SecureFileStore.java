/*
 * Creates, wraps and recovers 32-byte file keys, and offers atomic-write and zero-then-delete
 * helpers. A file key is random, kept as unpadded URL-safe Base64 and encrypted with AES-GCM under
 * a per-package AndroidKeyStore key, with the package and logical name as AAD. The record is
 * stored in SharedPreferences under "wrapped." plus the hashKeyName of the name. getOrCreateKey
 * calls unwrapKey first and generates a key only when no record exists. storeWrappedKey also saves
 * the name as last.logical.key, and getLogicalKeyName prefers that name over a package-derived
 * default.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.util.Failures;

public abstract class SecureFileStore {
   public static final SecureRandom random = new SecureRandom();

   /**
    * Writes to a hidden sibling, then renames it over the target. If the first rename fails, the
    * target is deleted and the rename retried, and a second failure throws IllegalStateException.
    * The finally block wipes a leftover temp file after any failure; after a successful rename,
    * the temp file no longer exists.
    */
   public static void writeAtomically(File file, byte[] content) throws IOException {
      File parentFile = file.getParentFile();
      if (parentFile != null) {
         parentFile.mkdirs();
      }

      // The random UUID suffix keeps concurrent writers from sharing a temp file.
      File tempFile = new File(file.getParentFile(), "." + file.getName() + ".new-" + UUID.randomUUID());

      try {
         try (FileOutputStream stream = new FileOutputStream(tempFile)) {
            stream.write(content);
         }

         if (!tempFile.renameTo(file)) {
            file.delete();
            if (!tempFile.renameTo(file)) {
               throw new IllegalStateException("unable to replace secure configuration");
            }
         }
      } finally {
         if (tempFile.exists()) {
            wipeFile(tempFile);
         }

      }
   }

   public static byte[] decodeBase64(String encoded) {
      // Only non-blank, unpadded URL-safe input is accepted
      if (!kotlin.text.StringsKt.isBlank(encoded) && encoded.indexOf('=', 0) < 0) {
         // The flags match encodeBase64, so its output decodes here. Padded input such as "QQ=="
         // never reaches decode.
         return Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
      }

      Failures.illegalArgument("invalid base64");
      return null;
   }

   /**
    * With no stored name, the default is the prefix plus the package name without a trailing
    * ".dev" (4 characters). So "x.y.dev" and "x.y" get the same name.
    */
   public static String getLogicalKeyName(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("flclash_secure_file_keys_v1", Context.MODE_PRIVATE);
      String storedName = sharedPreferences.getString("last.logical.key", null);
      if (storedName == null) {
         String packageName = context.getPackageName();
         return "flclash.secure-file-key.v1."
                 .concat(packageName.endsWith(".dev") ? packageName.substring(0, packageName.length() - 4)
                 : packageName);
      }

      return storedName;
   }

   public static String encodeBase64(byte[] bytes) {
      return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
   }

   /**
    * A bad name or a damaged record makes unwrapKey throw, so a new key is made only when nothing
    * is stored. The local bytes are zeroed after storing, but the returned string still holds the
    * key.
    */
   public static String getOrCreateKey(Context context, String keyName) {
      String existing = unwrapKey(context, keyName);
      if (existing != null) {
         return existing;
      }

      byte[] keyBytes = new byte[32];
      random.nextBytes(keyBytes);
      String raw = encodeBase64(keyBytes);
      storeWrappedKey(context, keyName, raw);
      Arrays.fill(keyBytes, 0, 32, (byte) 0);
      return raw;
   }

   /**
    * Binding the package and logical name means a record moved to another name's slot fails GCM
    * verification.
    */
   public static byte[] buildAad(Context context, String keyName) {
      String aad = "flclash.secure-file-key.v1." + context.getPackageName() + "|" + keyName;
      return aad.getBytes(StandardCharsets.UTF_8);
   }

   /**
    * Returns null only when no record is stored. A name without the prefix, a record of 28 bytes
    * or less, and a decrypted length other than 32 each go to Failures.illegalArgument.
    */
   public static String unwrapKey(Context context, String keyName) {
      try {
         if (kotlin.text.StringsKt.startsWith(keyName, "flclash.secure-file-key.v1.", false)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("flclash_secure_file_keys_v1", Context.MODE_PRIVATE);
            String stored = sharedPreferences.getString("wrapped.".concat(hashKeyName(keyName)), null);
            if (stored == null) {
               return null;
            }

            byte[] record = decodeBase64(stored);
            // Record layout: 12-byte nonce followed by the ciphertext and its 16-byte tag
            if (record.length > 28) {
               // Over 28 bytes means at least one ciphertext byte. A valid 32-byte key gives 12 +
               // 32 + 16 = 60 bytes.
               Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
               // A tag mismatch makes doFinal throw, and that exception is rethrown unchanged.
               cipher.init(Cipher.DECRYPT_MODE, getWrapKey(context), new GCMParameterSpec(128, Arrays.copyOf(record, 12)));
               cipher.updateAAD(buildAad(context, keyName));
               byte[] secret = cipher.doFinal(kotlin.collections.ArraysKt.copyOfRange(record, 12, record.length));
               if (secret.length == 32) {
                  try {
                     return encodeBase64(secret);
                  } finally {
                     // The decrypted bytes are zeroed even if encoding throws.
                     Arrays.fill(secret, 0, secret.length, (byte) 0);
                  }
               }

               Failures.illegalArgument("invalid secure file key");
            } else {
               Failures.illegalArgument("invalid wrapped secure file key");
            }
         } else {
            Failures.illegalArgument("invalid secure file key name");
         }

         return null;
      } catch (Throwable e) {
         // Rethrows the original exception unchanged, checked or not.
         throw sneakyThrow(e);
      }
   }

   /**
    * Overwrites the file with zeros before deleting it; failures are ignored.
    */
   public static void wipeFile(File file) {
      // The length is read before opening, because FileOutputStream truncates the file. Zeros then
      // fill it in 8192-byte chunks; 20000 bytes, for example, are written as 8192, 8192 and 3616.
      try {
         if (!file.exists()) {
            return;
         }

         long length = file.length();
         if (length > 0L) {
            try (FileOutputStream stream = new FileOutputStream(file)) {
               byte[] buffer = new byte[8192];

               while (length > 0L) {
                  int size = (int) Math.min(length, 8192);
                  stream.write(buffer, 0, size);
                  length -= size;
               }

               stream.flush();
            }
         }

         file.delete();
      } catch (Throwable e) {
      }

   }

   /**
    * The same name always maps to the same preference key, and the raw name is not used as the
    * key.
    */
   public static String hashKeyName(String keyName) throws NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest(keyName.getBytes(StandardCharsets.UTF_8));
      return kotlin.collections.ArraysKt.joinToString(hash, "", "", "", -1, "...", new TextFunction(4));
   }

   /**
    * The alias uses the first 32 characters of the package-name hash, so each package has one wrap
    * key. An existing SecretKey is reused; otherwise a 256-bit AES-GCM key is generated inside
    * AndroidKeyStore.
    */
   public static SecretKey getWrapKey(Context context) throws IOException, InvalidAlgorithmParameterException,
           KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
           CertificateException {
      String packageName = context.getPackageName();
      String alias = "flclash.secure-file-wrap.v1.".concat(kotlin.text.StringsKt.take(hashKeyName(packageName), 32));
      KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
      SecretKey existing = null;
      // AndroidKeyStore must be loaded before getKey can be called.
      ks.load(null);
      Key key = ks.getKey(alias, null);
      if (key instanceof SecretKey) {
         existing = (SecretKey) key;
      }

      if (existing != null) {
         return existing;
      }

      KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
      // Because randomized encryption is required, the keystore picks the IV, which is why
      // storeWrappedKey never supplies one.
      generator.init(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setKeySize(256).setBlockModes("GCM")
              .setEncryptionPaddings("NoPadding").setRandomizedEncryptionRequired(true).build());
      return generator.generateKey();
   }

   /**
    * Requires the name prefix and a 32-byte key. Stores the nonce followed by the ciphertext and
    * tag, 60 bytes for a 32-byte key, as Base64. The record and last.logical.key are saved in one
    * synchronous commit.
    */
   public static void storeWrappedKey(Context context, String keyName, String raw) {
      try {
         if (kotlin.text.StringsKt.startsWith(keyName, "flclash.secure-file-key.v1.", false)) {
            byte[] secret = decodeBase64(raw);
            if (secret.length == 32) {
               Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
               // The nonce comes from the keystore and is read back with getIV.
               cipher.init(Cipher.ENCRYPT_MODE, getWrapKey(context));
               byte[] nonce = cipher.getIV();
               // The 12-byte check matches the fixed nonce split in unwrapKey.
               if (nonce.length == 12) {
                  cipher.updateAAD(buildAad(context, keyName));
                  byte[] encrypted = cipher.doFinal(secret);
                  int nonceLength = nonce.length;
                  int encryptedLength = encrypted.length;
                  byte[] record = Arrays.copyOf(nonce, nonceLength + encryptedLength);
                  System.arraycopy(encrypted, 0, record, nonceLength, encryptedLength);
                  String stored = encodeBase64(record);
                  Arrays.fill(secret, 0, secret.length, (byte) 0);
                  SharedPreferences sharedPreferences = context.getSharedPreferences("flclash_secure_file_keys_v1",
                          Context.MODE_PRIVATE);
                  // commit returns false when the write fails, and that leads to illegalState.
                  if (sharedPreferences.edit().putString("wrapped.".concat(hashKeyName(keyName)), stored)
                          .putString("last.logical.key", keyName).commit()) {
                     return;
                  }

                  Failures.illegalState("unable to persist secure file key");
                  return;
               }

               Failures.illegalArgument("invalid keystore nonce");
               return;
            }

            Failures.illegalArgument("secure file key must be 32 bytes");
            return;
         }

         Failures.illegalArgument("invalid secure file key name");
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast lets a checked exception leave a method that does not declare it.
      throw (T) thrown;
   }
}
