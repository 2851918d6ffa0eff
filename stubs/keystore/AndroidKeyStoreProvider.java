// Stand-in for Android's "AndroidKeyStore" JCA provider, a device service that Robolectric lacks.
// It keeps AES keys by alias in memory, generated from a KeyGenParameterSpec; the keys are plain
// AES keys, so the platform's AES/GCM cipher uses them. install() registers it as the Android
// runtime does at process start.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
   public static final String NAME = "AndroidKeyStore";
   static final Map<String, SecretKey> keys = new ConcurrentHashMap<>();

   public AndroidKeyStoreProvider() {
      super(NAME, "1.0", "AES keys by alias");
      put("KeyStore." + NAME, Store.class.getName());
      put("KeyGenerator.AES", Generator.class.getName());
   }

   public static synchronized void install() {
      Provider present = Security.getProvider(NAME);
      if (present != null && present.getClass() == AndroidKeyStoreProvider.class) {
         return;
      }
      // One left by another class loader (another Robolectric sandbox) knows other spec classes
      if (present != null) {
         Security.removeProvider(NAME);
      }
      Security.addProvider(new AndroidKeyStoreProvider());
   }

   public static final class Generator extends KeyGeneratorSpi {
      private KeyGenParameterSpec spec;
      private SecureRandom random;

      @Override
      protected void engineInit(SecureRandom random) {
         throw new IllegalStateException("a KeyGenParameterSpec is required");
      }

      @Override
      protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
         if (!(params instanceof KeyGenParameterSpec)) {
            throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
         }
         spec = (KeyGenParameterSpec) params;
         this.random = random != null ? random : new SecureRandom();
      }

      @Override
      protected void engineInit(int keySize, SecureRandom random) {
         throw new IllegalStateException("a KeyGenParameterSpec is required");
      }

      @Override
      protected SecretKey engineGenerateKey() {
         if (spec == null) {
            throw new IllegalStateException("not initialised");
         }
         byte[] bytes = new byte[(spec.getKeySize() > 0 ? spec.getKeySize() : 128) / 8];
         random.nextBytes(bytes);
         // The key is a plain SecretKeySpec whose getEncoded gives its raw bytes, and the spec's
         // purposes, block modes, paddings and authentication rules are not kept with it, unlike
         // Android's keystore, whose keys never expose their material and are limited on each use
         // to what the spec allowed.
         SecretKey key = new SecretKeySpec(bytes, "AES");
         keys.put(spec.getKeystoreAlias(), key);
         return key;
      }
   }

   public static final class Store extends KeyStoreSpi {
      @Override
      public Key engineGetKey(String alias, char[] password) {
         return keys.get(alias);
      }

      @Override
      public Certificate[] engineGetCertificateChain(String alias) {
         return null;
      }

      @Override
      public Certificate engineGetCertificate(String alias) {
         return null;
      }

      @Override
      public Date engineGetCreationDate(String alias) {
         return null;
      }

      @Override
      public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
         // Importing a key is refused here, unlike Android's keystore, where a secret key can be
         // imported through setEntry with a KeyProtection.
         throw new UnsupportedOperationException("keys are made by the AndroidKeyStore KeyGenerator");
      }

      @Override
      public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
         throw new UnsupportedOperationException("keys are made by the AndroidKeyStore KeyGenerator");
      }

      @Override
      public void engineSetCertificateEntry(String alias, Certificate cert) {
         throw new UnsupportedOperationException("no certificates");
      }

      @Override
      public void engineDeleteEntry(String alias) {
         keys.remove(alias);
      }

      @Override
      public Enumeration<String> engineAliases() {
         return Collections.enumeration(keys.keySet());
      }

      @Override
      public boolean engineContainsAlias(String alias) {
         return keys.containsKey(alias);
      }

      @Override
      public int engineSize() {
         return keys.size();
      }

      @Override
      public boolean engineIsKeyEntry(String alias) {
         return keys.containsKey(alias);
      }

      @Override
      public boolean engineIsCertificateEntry(String alias) {
         return false;
      }

      @Override
      public String engineGetCertificateAlias(Certificate cert) {
         return null;
      }

      @Override
      public void engineStore(OutputStream stream, char[] password) {
         throw new UnsupportedOperationException("AndroidKeyStore is not stored to a stream");
      }

      /**
       * A stream or password handed to load is ignored here, while Android's keystore rejects
       * either one when it is not null.
       */
      @Override
      public void engineLoad(InputStream stream, char[] password) {
      }
   }
}
