package app.media;

import android.content.Context;
import android.net.Uri;

import file.FilePathUtils;
import text.Strings;

/** Resolves a plain pick; a Uri without a usable path is copied to a local file. */
public final class UriResolver {
    public final EasyImageState state;
    public final Context context;
    /** Why a copy was needed: a cloud provider, an unreachable "msf" id, a missing _data column. */
    public boolean driveBlocked, forceCopy, dataMissing;
    /** Whether the /proc/<pid>/fd path of an open descriptor may be tried. */
    public boolean procAccessible = true;
    /** Set once the no-path fallback has run. */
    public boolean handled;

    public UriResolver(Context context, EasyImageState state) {
        this.context = context;
        this.state = state;
    }

    /** Copies the content off the main thread, then hands the copy's path, or null, to the state. */
    public void handleUnresolvedUri(Uri uri) {
        // Copying may be slow, so it runs on the background executor; the result comes back on the
        // main one.
        Strings.backgroundExecutor().execute(() -> {
            String path;
            try {
                path = FilePathUtils.copyToCache(context, uri).getAbsolutePath();
            } catch (Exception e) {
                path = null;
            }
            // The lambda below needs an effectively final value, and path is assigned in two
            // places.
            String result = path;
            Strings.mainExecutor().execute(() -> state.onPathResolved(result));
        });
    }
}
