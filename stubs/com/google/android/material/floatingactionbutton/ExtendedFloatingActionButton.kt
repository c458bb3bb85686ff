// Stand-in for Material's ExtendedFloatingActionButton: the padding and original size its Size strategies read.
package com.google.android.material.floatingactionbutton

import android.view.ViewGroup

class ExtendedFloatingActionButton {
   var extendedPaddingStart = 0
   var extendedPaddingEnd = 0
   var originalWidth = 0
   var originalHeight = 0

   interface Size {
      fun getWidth(): Int
      fun getHeight(): Int
      fun getPaddingStart(): Int
      fun getPaddingEnd(): Int
      fun getLayoutParams(): ViewGroup.LayoutParams
   }
}
