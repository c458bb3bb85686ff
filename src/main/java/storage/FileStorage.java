package storage;

import android.os.Environment;

import java.io.File;

import maa.waves_effect.waves_filter.App;

public final class FileStorage {
    /** A file of that name in the app's movies folder, which is created when missing. */
    public static File getOutputFile(String fileName) {
        File dir = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
