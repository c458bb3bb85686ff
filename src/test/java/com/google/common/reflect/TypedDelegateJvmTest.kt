/*
 * Plain JVM tests in which TypedDelegate stands in for a type variable, a solver goal row, a
 * widget measuring step, a layout solver, a view-model provider, an options builder and a deframer
 * listener. Each test builds it through a different constructor and checks results through the
 * other objects it is given.
 */
package com.google.common.reflect

import analyzer.Measure
import androidx.lifecycle.*
import kotlin.jvm.internal.ClassReference
import measure.Measurer
import options.OptionKey
import org.junit.Assert.*
import org.junit.Test
import rpc.*
import rpcinternal.*
import solver.*
import transport.StreamState
import viewmodel.CreationExtras
import widgets.*
import java.io.Closeable
import java.lang.reflect.Type

class TypedDelegateJvmTest {
   /**
    * Builds a type variable named E declared on List, with the given bounds, to compare against
    * List's own E.
    */
   private fun typeVar(vararg bounds: Type) = TypedDelegate(List::class.java, "E", arrayOf(*bounds))

   @Test fun typeVariableEqualityModes() {
      val jdk = List::class.java.typeParameters[0]
      // NATIVE_TYPE_VARIABLE_ONLY is a static flag shared by every test; when it is false a built
      // variable equals the JDK's and shares its hash even with different bounds.
      NativeTypeVariableEquals.NATIVE_TYPE_VARIABLE_ONLY = false
      assertTrue(typeVar(String::class.java) == jdk)
      assertEquals(jdk.hashCode(), typeVar().hashCode())
      NativeTypeVariableEquals.NATIVE_TYPE_VARIABLE_ONLY = true
      // When the flag is true, the variable equals only another built variable or a proxy of one,
      // and only with the same bounds; a primitive bound is rejected.
      assertFalse(typeVar() == jdk)
      assertTrue(typeVar() == TypeVariableInvocationHandler.proxy(typeVar()))
      assertFalse(typeVar() == TypeVariableInvocationHandler.proxy(typeVar(String::class.java)))
      assertThrows(IllegalArgumentException::class.java) { typeVar(Int::class.javaPrimitiveType!!) }
   }

   @Test fun goalRowText() {
      val row = TypedDelegate(GoalRow(), GoalRow())
      // An empty row prints no entries and a null name; after x is set, all nine strength entries
      // print and then the name.
      assertEquals("[ ] null", row.toString())
      row.primary = SolverVariable("x").apply { strengthVector[0] = 1f }
      assertEquals("[ 1.0" + " 0.0".repeat(8) + " ] x", row.toString())
   }

   @Test fun measureRewritesRatioBehaviour() {
      val seen = IntArray(2)
      val widget = Widget().apply { dimensionBehaviors = intArrayOf(3, 3); dimensionRatio = 2f; resolvedMatchConstraintDefault[0] = 4 }
      val measurer = object : Measurer {
         override fun measure(widget: Widget, measure: Measure) {
            seen[0] = measure.horizontalBehavior; seen[1] = measure.verticalBehavior
            measure.measuredWidth = 40; measure.measuredBaseline = 5; measure.measuredNeedsSolverPass = true
         }
      }
      // The measurer sees horizontal behaviour 1 and vertical 3, yet the widget keeps 3
      // afterwards; the measured width 40 and the baseline are copied back, and the call returns
      // true.
      assertTrue(TypedDelegate(null as WidgetContainer?).measure(0, widget, measurer))
      assertArrayEquals(intArrayOf(1, 3), seen)
      assertEquals(3, widget.dimensionBehaviors[0])
      assertEquals(40, widget.getWidth())
      assertTrue(widget.hasBaseline)
   }

   @Test fun hierarchyAndSolve() {
      val root = WidgetContainer()
      val match = Widget().apply { dimensionBehaviors = intArrayOf(1, 3) }
      root.children += listOf(Widget(), match)
      val basic = TypedDelegate(root)
      basic.updateHierarchy(root)
      // Of the two children, only the one with behaviours {1, 3} is kept in primary.
      assertEquals(listOf(match), basic.primary)
      root.minWidth = -1
      basic.solveLinearSystem(root, 2, 100, 80)
      // A negative minimum width is reset to 0, and the matching child takes the 80 passed as
      // height.
      assertEquals(0, root.minWidth)
      assertEquals(80, match.getHeight())
   }

   class First : ViewModel() {
      var cleared = false
      override fun onCleared() { cleared = true }
   }

   class Second : ViewModel()

   @Test fun viewModelReusedPerKeyAndClass() {
      val factory = object : ViewModelProvider.Factory {
         override fun create(modelClass: Class<*>, extras: CreationExtras): ViewModel {
            // The key reaches the factory through the creation extras.
            assertEquals("k", extras.map[ExtrasKeys.VIEW_MODEL_KEY])
            return modelClass.getDeclaredConstructor().newInstance() as ViewModel
         }
      }
      val provider = TypedDelegate(ViewModelStore(), factory, CreationExtras())
      val first = provider.getViewModel(First::class as ClassReference, "k")
      assertSame(first, provider.getViewModel(First::class as ClassReference, "k"))
      assertTrue(provider.getViewModel(Second::class as ClassReference, "k") is Second)
      /**
       * The same class and key give back the same instance; another class under that key replaces
       * it, and the replaced model is cleared.
       */
      assertTrue((first as First).cleared)
   }

   @Test fun builderReplacesARepeatedKey() {
      val key = OptionKey("a")
      val value = OptionValue()
      val builder = TypedDelegate(22)
      builder.setAddresses(listOf("addr"))
      builder.addOption(key, OptionValue())
      builder.addOption(OptionKey("b"), OptionValue())
      builder.addOption(key, value)
      val args = builder.build()
      assertEquals(2, args.options.size)
      // Adding an existing key again replaces its value in place, so there are still 2 options and
      // the first holds the new value.
      assertSame(value, args.options[0][1])
      // An empty address list is rejected.
      assertThrows(IllegalArgumentException::class.java) { TypedDelegate(23).setAddresses(listOf<Any>()) }
   }

   @Test fun deframerDeliversOnTheAppThread() {
      val producers = ArrayList<Producer>()
      val stream = object : StreamState {
         override fun messagesAvailable(producer: Producer) { producers += producer }
         override fun deframerClosed(cause: Throwable?) {}
         // Running transport work inline keeps every delivery on the test thread.
         override fun runOnTransportThread(runnable: Runnable) = runnable.run()
      }
      var closed = false
      val buffer = object : ReadableBuffer {
         override fun readBytes() = byteArrayOf(0, 0, 0, 0, 2, 7, 9)
         override fun close() { closed = true }
      }
      val deframer = MessageDeframer()
      val app = TypedDelegate(stream, stream, deframer)
      app.request(1)
      app.deframe(buffer)
      assertNull(producers[0].next())
      // After request(1) the first producer yields nothing and the second yields the message bytes
      // 7 and 9.
      assertArrayEquals(byteArrayOf(7, 9), producers[1].next()!!.readBytes())
      (producers[1] as Closeable).close()
      // Closing that producer closes the buffer it came from.
      assertTrue(closed)
      app.close()
      // Closing the listener stops delivery in the deframer.
      assertTrue(deframer.deliveryStopped)
   }
}
