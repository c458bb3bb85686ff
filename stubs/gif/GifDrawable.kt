// Stand-in for Glide's GifDrawable (here it draws its current frame).
package gif

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class GifDrawable(private val frame: Bitmap) : Drawable() {
   private val paint = Paint()
   /**
    * Unlike Glide, one fixed frame is drawn; nothing animates.
    */
   override fun draw(canvas: Canvas) = canvas.drawBitmap(frame, null, bounds, paint)
   override fun setAlpha(alpha: Int) { paint.alpha = alpha }
   override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
   override fun getOpacity() = PixelFormat.TRANSPARENT
}
