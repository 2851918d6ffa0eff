/*
 * Exposes the app's private files directory through the Storage Access Framework as a single local
 * root. Document IDs are absolute file paths, with "/" standing for the root, and each other ID
 * goes through resolveDocument, which rejects paths that resolve outside the files directory. Rows
 * for listings and lookups are built by includeFile from the File itself, and open and delete act
 * on the file directly.
 */
package com.mivario.clash.service;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.outline5.client.R;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.io.path.PathsKt;

public final class FilesProvider extends DocumentsProvider {
    public static final String[] DOCUMENT_PROJECTION = new String[]{
        Document.COLUMN_DOCUMENT_ID,
        Document.COLUMN_DISPLAY_NAME,
        Document.COLUMN_MIME_TYPE,
        Document.COLUMN_FLAGS,
        Document.COLUMN_SIZE
    };
    public static final String[] ROOT_PROJECTION = new String[]{
        Root.COLUMN_ROOT_ID,
        Root.COLUMN_FLAGS,
        Root.COLUMN_ICON,
        Root.COLUMN_TITLE,
        Root.COLUMN_SUMMARY,
        Root.COLUMN_DOCUMENT_ID
    };

    /**
     * Every entry, directories included, is flagged as writable and deletable, and anything that
     * is not a directory gets the generic binary MIME type. The size column takes File.length()
     * whatever the entry is.
     */
    public static void includeFile(@NonNull MatrixCursor result, @NonNull File file) {
        MatrixCursor.RowBuilder row = result.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, file.getAbsolutePath());
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_SIZE, file.length());
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE);
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    @NonNull
    private File resolveDocument(@NonNull String documentId) throws FileNotFoundException {
        Context context = getContext();
        if (context == null) {
            throw new FileNotFoundException("Document not found: " + documentId);
        }
        File file = new File(documentId);
        try {
            String base = context.getFilesDir().getCanonicalPath();
            String path = file.getCanonicalPath();
            if (path.equals(base) || path.startsWith(base + File.separator)) {
                return file;
            }
        } catch (java.io.IOException e) {
            throw new FileNotFoundException("Document not found: " + documentId);
        }
        throw new FileNotFoundException("Document not found: " + documentId);
    }

    @Nullable
    @Override
    public final ParcelFileDescriptor openDocument(@NonNull String documentId, @NonNull String mode, @Nullable CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(resolveDocument(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /** A directory goes with everything in it. Links inside it are removed, not followed. */
    @Override
    public final void deleteDocument(@NonNull String documentId) throws FileNotFoundException {
        File file = resolveDocument(documentId);
        try {
            PathsKt.deleteRecursively(file.toPath());
        } catch (Exception e) {
            // The Kotlin call declares no exceptions; a failure is an IOException at run time.
            throw new FileNotFoundException("Failed to delete document: " + documentId);
        }
    }

    @Nullable
    @Override
    public final Cursor queryChildDocuments(@NonNull String parentDocumentId, @Nullable String[] projection, @Nullable String sortOrder) throws FileNotFoundException {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        File parent;
        // "/" is the root's document ID and maps to the files directory itself; without a context
        // there is no directory to list.
        if (parentDocumentId.equals("/")) {
            if (getContext() == null) {
                parent = null;
            } else {
                parent = getContext().getFilesDir();
            }
        } else {
            parent = resolveDocument(parentDocumentId);
        }

        if (parent == null) {
            throw new FileNotFoundException("Parent directory not found");
        }

        // listFiles returns null when parent is not a readable directory, which yields an empty
        // cursor rather than an error.
        File[] files = parent.listFiles();
        if (files != null) {
            for (File file : files) {
                includeFile(result, file);
            }
        }
        return result;
    }

    @Nullable
    @Override
    public final Cursor queryDocument(@NonNull String documentId, @Nullable String[] projection) {
        MatrixCursor result = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        // "/" would fail resolveDocument, since it lies outside the files directory, so its row is
        // built from File("/") directly.
        if (documentId.equals("/")) {
            includeFile(result, new File(documentId));
            return result;
        }
        try {
            includeFile(result, resolveDocument(documentId));
        } catch (FileNotFoundException e) {
            return result;
        }
        return result;
    }

    @Nullable
    @Override
    public final Cursor queryRoots(@Nullable String[] projection) {
        String appName = null;
        Context context = getContext();
        if (context != null) {
            CharSequence appLabel = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (appLabel != null) {
                appName = appLabel.toString();
            }
        }
        // Falls back to "VPN" when there is no context or the label is null.
        if (appName == null) {
            appName = "VPN";
        }
        MatrixCursor result = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);
        MatrixCursor.RowBuilder row = result.newRow();
        // The one root has ID "0" and points at document "/", which queryChildDocuments lists as
        // the files directory.
        row.add(Root.COLUMN_ROOT_ID, "0");
        row.add(Root.COLUMN_FLAGS, Root.FLAG_LOCAL_ONLY);
        row.add(Root.COLUMN_ICON, R.drawable.ic_service);
        row.add(Root.COLUMN_TITLE, appName);
        row.add(Root.COLUMN_SUMMARY, "Data");
        row.add(Root.COLUMN_DOCUMENT_ID, "/");
        return result;
    }
}
