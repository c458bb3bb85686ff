// Stand-in for AndroidX core's InputContentInfoCompat.InputContentInfoCompatImpl.
package inputmethod

import android.content.ClipDescription
import android.net.Uri

/**
 * No releasePermission, unlike AndroidX.
 */
interface ContentInfoImpl {
   fun getContentUri(): Uri
   fun getDescription(): ClipDescription
   fun getLinkUri(): Uri?
   fun getInputContentInfo(): Any?
   fun requestPermission()
}
