package picker;

/** Where storage volumes may be mounted, for mapping a non-primary storage document id to a path. */
public final class PickerPaths {
    /**
     * Each of these is null when its environment variable is unset.
     */
    public static final String storageRoot = System.getenv("EMULATED_STORAGE_TARGET");
    public static final String externalStoragePath = System.getenv("EXTERNAL_STORAGE");
    public static final String secondaryStoragePaths = System.getenv("SECONDARY_STORAGE");
    /**
     * Fixed mount points to try besides those from the environment.
     */
    public static final String[] candidatePaths = {"/storage/sdcard1", "/storage/extSdCard", "/storage/external_SD",
            "/mnt/sdcard/external_sd", "/mnt/external_sd", "/mnt/media_rw/sdcard1", "/removable/microsd", "/storage/usbcard1"};
}
