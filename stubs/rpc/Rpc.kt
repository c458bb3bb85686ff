// Stand-in for gRPC API types: Attributes, CallOptions, Metadata, MethodDescriptor, Status, Decompressor, CreateSubchannelArgs.
package rpc

import java.io.InputStream

class Attributes private constructor() {
   companion object {
      @JvmField val EMPTY = Attributes()
   }
}

class CallOptions
class Metadata
class Method
class OptionValue
class Status

interface Decompressor {
   fun decompress(input: InputStream): InputStream
}

class SubchannelArgs(val addresses: List<*>, val attributes: Attributes, val options: Array<Array<Any?>>)
