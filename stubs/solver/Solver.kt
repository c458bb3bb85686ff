// Stand-in for ConstraintLayout's solver GoalRow and SolverVariable.
package solver

class GoalRow

class SolverVariable(private val name: String) {
   val strengthVector = FloatArray(9)
   override fun toString() = name
}
