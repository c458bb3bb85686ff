// Stand-in for Glide's ResourceTranscoder (untyped).
package transcode

import engine.Resource
import imageload.Options

interface Transcoder {
   fun transcode(resource: Resource, options: Options): Resource?
}
