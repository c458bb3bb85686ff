// Stand-in for AndroidUtilCode's RomUtils.RomInfo.
package rom

class RomInfo(kind: Int) {
   var name: String? = null
   var version: String? = null
   override fun toString() = "RomInfo{name=$name, version=$version}"
}
