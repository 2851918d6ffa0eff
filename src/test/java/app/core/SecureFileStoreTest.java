/*
 * Exercises SecureFileStore's key handling and file helpers under Robolectric, with a key-store
 * provider installed before every test. The first test shows that a key is created once per name
 * and then returned unchanged, both by getOrCreateKey and by unwrapKey. It also shows that the
 * most recently stored name is what getLogicalKeyName reports. The second test shows
 * writeAtomically replacing a file's content without leaving its temporary sibling behind, and
 * wipeFile zeroing the bytes before it deletes the file. It also shows PreparedConfig deleting on
 * close only those files that carry a runtime name and were passed true.
 */
package app.core;

import static org.junit.Assert.*;
import android.content.Context;
import java.io.*;
import java.nio.charset.StandardCharsets;
import keystore.AndroidKeyStoreProvider;
import kotlin.io.FilesKt;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SecureFileStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void installKeyStore() {
        // Runs before each test, so key generation and unwrapping always have this provider
        // available.
        AndroidKeyStoreProvider.install();
    }

    @Test
    public void keyCreatedOnceAndUnwrappedLater() {
        String name = SecureFileStore.getLogicalKeyName(context);
        assertEquals("flclash.secure-file-key.v1.com.outline5.client", name);
        String key = SecureFileStore.getOrCreateKey(context, name);
        // The key is Base64 text that decodes to 32 bytes, a 256-bit key. Asking again for the
        // same name returns the same text, not a fresh key.
        assertEquals(32, SecureFileStore.decodeBase64(key).length);
        assertEquals(key, SecureFileStore.getOrCreateKey(context, name));
        assertEquals(key, SecureFileStore.unwrapKey(context, name));

        // The last stored name becomes the logical one; names outside the prefix are refused
        SecureFileStore.getOrCreateKey(context, name + ".profile");
        // Storing a second key under a name that extends the prefix moves the logical name to it.
        assertEquals(name + ".profile", SecureFileStore.getLogicalKeyName(context));
        // A bare name without the prefix is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> SecureFileStore.getOrCreateKey(context, "profile"));
    }

    @Test
    public void filesReplacedWipedAndClosed() throws Exception {
        File dir = context.getFilesDir();
        File config = new File(dir, "config.yaml");
        FilesKt.writeText(config, "old", StandardCharsets.UTF_8);
        SecureFileStore.writeAtomically(config, "new".getBytes(StandardCharsets.UTF_8));
        assertEquals("new", FilesKt.readText(config, StandardCharsets.UTF_8));
        // Checks that no ".config.yaml.new-" file is left in the directory after the replace.
        assertEquals(0, dir.list((d, n) -> n.startsWith(".config.yaml.new-")).length);

        // An open handle still sees the file's bytes after the delete: they were zeroed
        try (RandomAccessFile handle = new RandomAccessFile(config, "r")) {
            // The handle stays open across the delete, so it can still read the file's three bytes
            // after the name is gone; they read as zeros.
            SecureFileStore.wipeFile(config);
            assertFalse(config.exists());
            byte[] bytes = new byte[3];
            handle.readFully(bytes);
            assertArrayEquals(new byte[3], bytes);
        }

        File runtime = new File(dir, ".config-runtime-1"), kept = new File(dir, ".config-runtime-2"), plain = new File(dir, "a.yaml");
        for (File file : new File[]{runtime, kept, plain}) {
            file.createNewFile();
        }
        // Only runtime is deleted. It has the ".config-runtime-" name and is passed true, while
        // kept was passed false and plain has an ordinary name.
        new PreparedConfig(runtime, true).close();
        new PreparedConfig(kept, false).close();
        new PreparedConfig(plain, true).close();
        assertFalse(runtime.exists());
        assertTrue(kept.exists() && plain.exists());
    }
}
