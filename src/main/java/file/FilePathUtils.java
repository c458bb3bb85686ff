/*
 * Reads single columns of a content Uri and copies a Uri's content into the app cache. getFileName
 * and getDataColumn both go through query, which returns the first row's value or null and records
 * any failure in the shared static lastError. copyToCache names the copy by display name, falling
 * back to a generated name from the MIME type.
 */
package file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FilePathUtils {
    /** Why the last data-column lookup gave no path: "uri" for no Uri, else the query's error. */
    public static String lastError;

    public static String getFileName(Context context, Uri uri) {
        return query(context, uri, OpenableColumns.DISPLAY_NAME, null, null);
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // A null Uri is reported without querying.
        if (uri == null) {
            lastError = "uri";
            return null;
        }
        return query(context, uri, "_data", selection, selectionArgs);
    }

    private static String query(Context context, Uri uri, String column, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor and skips a null one.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            // Only the first row is read. A missing column throws from getColumnIndexOrThrow,
            // which the catch turns into null.
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndexOrThrow(column));
        } catch (Exception e) {
            // lastError is never cleared on success, so it may describe an earlier call.
            lastError = e.getMessage();
        }
        return null;
    }

    /** Copies the content at uri into the cache folder, named by its display name or its type. */
    public static File copyToCache(Context context, Uri uri) throws IOException {
        String name = getFileName(context, uri);
        if (name == null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            // For example, "picked_" plus the current milliseconds plus ".png" when the type maps
            // to png, with no extension when it maps to nothing.
            name = "picked_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext);
        }
        // A cached file of the same name is overwritten, because FileOutputStream truncates it.
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            // By this point the output file already exists, empty.
            if (in == null) throw new FileNotFoundException(uri.toString());
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
        return out;
    }
}
