// Stand-in for Glide's ImageHeaderParser.ImageType.
package com.bumptech.glide.load

interface ImageHeaderParser {
   enum class ImageType { GIF, JPEG, RAW, PNG_A, PNG, WEBP_A, WEBP, ANIMATED_WEBP, AVIF, UNKNOWN }
}
