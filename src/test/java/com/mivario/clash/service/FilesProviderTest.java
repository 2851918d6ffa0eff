/*
 * Robolectric test of FilesProvider, the documents provider over the app's files dir. It reads the
 * root, lists the root's children, and queries and opens one file. It also checks that paths
 * outside the files dir are refused for open and delete, then deletes a file and a non-empty
 * folder. Document ids are absolute paths, with "/" as the root's id.
 */
package com.mivario.clash.service;

import static org.junit.Assert.*;
import android.content.Context;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import kotlin.io.FilesKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class FilesProviderTest {
    private static String column(Cursor cursor, String name) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so a missing column fails the test instead of reading index -1.
        return cursor.getString(cursor.getColumnIndexOrThrow(name));
    }

    @Test
    public void filesDirServedAndDeletedAndOutsidePathsRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FilesProvider provider = Robolectric.buildContentProvider(FilesProvider.class).create().get();
        // A null projection asks for the provider's default columns.
        Cursor roots = provider.queryRoots(null);
        roots.moveToFirst();
        assertEquals("/", column(roots, Root.COLUMN_DOCUMENT_ID));

        File file = new File(context.getFilesDir(), "profile.yaml");
        FilesKt.writeText(file, "mixed-port: 7890", StandardCharsets.UTF_8);
        List<String> children = new ArrayList<>();
        // The (String) cast picks the overload taking a sort order rather than a Bundle of query
        // arguments; the loop ends when moveToNext returns false.
        for (Cursor cursor = provider.queryChildDocuments("/", null, (String) null); cursor.moveToNext(); ) {
            children.add(column(cursor, Document.COLUMN_DOCUMENT_ID));
        }
        // The test uses contains rather than equality because the files dir may hold other entries
        // besides the profile.
        assertTrue(children.contains(file.getAbsolutePath()));
        Cursor document = provider.queryDocument(file.getAbsolutePath(), null);
        document.moveToFirst();
        assertEquals("profile.yaml", column(document, Document.COLUMN_DISPLAY_NAME));
        // The 16 characters of "mixed-port: 7890" are ASCII, so the UTF-8 file is 16 bytes; the
        // size column is read back as a string.
        assertEquals("16", column(document, Document.COLUMN_SIZE));
        // AutoCloseInputStream closes the descriptor along with the stream, which
        // try-with-resources does on exit.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(provider.openDocument(file.getAbsolutePath(), "r", null))) {
            assertEquals("mixed-port: 7890", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // A sibling directory shares the files dir's name as a prefix
        File outside = new File(context.getFilesDir().getPath() + "2", "secret");
        outside.getParentFile().mkdirs();
        FilesKt.writeText(outside, "x", StandardCharsets.UTF_8);
        // Both calls must throw FileNotFoundException even though this path begins with the files
        // dir's path as a string.
        assertThrows(FileNotFoundException.class, () -> provider.openDocument(outside.getAbsolutePath(), "r", null));
        assertThrows(FileNotFoundException.class, () -> provider.deleteDocument(outside.getAbsolutePath()));
        // The refused delete must not have removed the file.
        assertTrue(outside.exists());

        File folder = new File(context.getFilesDir(), "logs");
        folder.mkdirs();
        // The folder holds a file, so deleting the folder must remove its contents too.
        FilesKt.writeText(new File(folder, "a.log"), "x", StandardCharsets.UTF_8);
        provider.deleteDocument(file.getAbsolutePath());
        provider.deleteDocument(folder.getAbsolutePath());
        assertFalse(file.exists() || folder.exists());
    }
}
