/*
 * Wraps a path string in a File without touching the file system.
 */
package utils;

import java.io.File;

public final class FileUtils {
    public static File toFile(String path) {
        return new File(path);
    }
}
