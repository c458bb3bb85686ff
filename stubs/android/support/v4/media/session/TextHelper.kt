// Stand-in for the support library's string-builder helper (an inlined `StringBuilder(s)`).
package android.support.v4.media.session

object TextHelper {
   @JvmStatic fun newBuilder(text: String) = StringBuilder(text)
}
