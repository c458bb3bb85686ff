package com.bumptech.glide;

import android.net.Uri;

import java.io.File;

public final class c_2 {
    /** The Uri that shares the file. */
    public static Uri u(File file) {
        return Uri.fromFile(file);
    }
}
