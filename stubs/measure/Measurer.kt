// Stand-in for ConstraintLayout's BasicMeasure.Measurer: the caller's measuring callback.
package measure

import analyzer.Measure
import widgets.Widget

interface Measurer {
   fun measure(widget: Widget, measure: Measure)
}
