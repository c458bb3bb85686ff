// Stand-in for ConstraintLayout's BasicMeasure.Measure: the in/out record of one widget measure.
package analyzer

class Measure {
   var horizontalBehavior = 0; var verticalBehavior = 0; var horizontalDimension = 0; var verticalDimension = 0
   var measuredWidth = 0; var measuredHeight = 0; var measuredBaseline = 0; var measureStrategy = 0
   var measuredHasBaseline = false; var measuredNeedsSolverPass = false
}
