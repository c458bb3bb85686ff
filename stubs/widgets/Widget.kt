// Stand-in for ConstraintLayout's ConstraintWidget, ConstraintWidgetContainer and DependencyGraph.
package widgets

open class Widget {
   var dimensionBehaviors = intArrayOf(1, 1)
   var dimensionRatio = 0f
   var resolvedMatchConstraintDefault = intArrayOf(0, 0)
   var hasBaseline = false
   var baselineDistance = 0
   var minWidth = 0
   var minHeight = 0
   private var w = 0
   private var h = 0
   fun getWidth() = w
   fun getHeight() = h
   // Like ConstraintWidget, a size below the minimum is raised to it.
   fun setWidth(width: Int) { w = maxOf(width, minWidth) }
   fun setHeight(height: Int) { h = maxOf(height, minHeight) }
}

class DependencyGraph { var needBuildGraph = true }

class WidgetContainer : Widget() {
   var pass = 0
   val children = ArrayList<Widget>()
   val dependencyGraph = DependencyGraph()

   // Match-constraint children (behaviour 3) take the container's size in that dimension.
   fun layout() {
      for (c in children) {
         if (c.dimensionBehaviors[0] == 3) c.setWidth(getWidth())
         if (c.dimensionBehaviors[1] == 3) c.setHeight(getHeight())
      }
   }
}
