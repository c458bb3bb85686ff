// Stand-in for Glide's ImageHeaderParser (stream form) and its Options.
package imageload

import com.bumptech.glide.load.ImageHeaderParser.ImageType
import java.io.InputStream

interface HeaderParser {
   fun getType(stream: InputStream): ImageType
}

class Options
