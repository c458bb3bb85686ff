// Stand-in for AndroidUtilCode's Utils.getApp, Glide's Preconditions.checkNotNull and Room's CursorUtil.getColumnIndexOrThrow.
package com.bumptech.glide

import android.app.Application
import android.database.Cursor

object SharedUtils {
   @JvmStatic fun getApp() = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application

   @JvmStatic fun checkNotNull(arg: Any?) = arg ?: throw NullPointerException("Argument must not be null")

   /**
    * Unlike Room, no backtick-quoted column name is tried.
    */
   @JvmStatic fun getColumnIndexOrThrow(cursor: Cursor, name: String) = cursor.getColumnIndexOrThrow(name)
}
