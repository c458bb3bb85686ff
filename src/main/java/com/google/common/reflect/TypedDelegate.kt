/*
 * A single class plays many unrelated roles, and the role is picked by the integer _type that each
 * constructor sets. Each constructor fills the untyped slots primary, secondary and tertiary for
 * one role. Each method then casts those slots to the types its role expects. The roles cover
 * layout measuring, lifecycle event posting, database access for system id rows, object pools,
 * image decoding and header sniffing, message deframing, option-table building and a device report
 * string. A method only works on an instance built by the matching constructor, because otherwise
 * its casts fail. Only equals, hashCode, toString, decodeBitmap and getImageType branch on _type
 * themselves.
 */
package com.google.common.reflect

import android.animation.Animator
import android.content.ClipDescription
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup

import analyzer.Measure
import androidx.appcompat.app.TwilightState
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.DispatchRunnable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import bitmap.BitmapResource
import bitmap.RecyclableBufferedInputStream
import bitmappool.ArrayPool
import bitmappool.BitmapPool
import com.bumptech.glide.RomHelper
import com.bumptech.glide.SharedUtils
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.data.StreamRewinder
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import compat.MainExecutor
import compat.OnCancelListener
import engine.Resource
import executors.SerialExecutor
import factorypool.Factory
import factorypool.Poolable
import gif.GifDrawable
import helpers.MiscUtils
import imageload.HeaderParser
import imageload.Options
import imageutil.ByteBufferStream
import imageutil.ByteBufferUtil
import imageutil.PassthroughInputStream
import inputmethod.ContentInfoImpl
import kotlin.jvm.internal.ClassReference
import measure.Measurer
import options.OptionKey
import pools.Pool
import producers.InitializingProducer
import reflection.Types
import resetters.ListResetter
import rom.RomInfo
import room.CopyOpenHelper
import room.InsertAdapter
import room.RoomDb
import room.RoomQuery
import room.SharedStatement
import rpc.Attributes
import rpc.CallOptions
import rpc.Decompressor
import rpc.Metadata
import rpc.Method
import rpc.OptionValue
import rpc.Status
import rpc.SubchannelArgs
import rpcinternal.AppThreadListener
import rpcinternal.BufferCloser
import rpcinternal.BufferTask
import rpcinternal.ClientTransport
import rpcinternal.CloseableProducer
import rpcinternal.Deframer
import rpcinternal.DeframerListener
import rpcinternal.DeframerTask
import rpcinternal.HandleAttacher
import rpcinternal.MessageDeframer
import rpcinternal.ReadableBuffer
import rpcinternal.SquelchingListener
import solver.GoalRow
import solver.SolverVariable
import sqlite.OpenHelper
import sqlite.OpenHelperConfig
import sqlite.OpenHelperFactory
import systemid.SystemIdDeleteStatement
import systemid.SystemIdInfo
import systemid.SystemIdInsertAdapter
import tasks.RequestTask
import transcode.Transcoder
import transport.StreamState
import viewcompat.ViewCallback
import viewmodel.CreationExtras
import viewmodel.MutableCreationExtras
import widgets.Widget
import widgets.WidgetContainer
import work.TaskExecutor

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.GenericDeclaration
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.regex.Pattern

/** One class serving many roles; [_type] selects the behaviour an instance provides. */
class TypedDelegate : ContentInfoImpl, ViewCallback, OnCancelListener, OpenHelperFactory, TaskExecutor, Transcoder,
   Pool, ExtendedFloatingActionButton.Size, Deframer {
   /**
    * Role selector set once by every constructor. equals, hashCode, toString, decodeBitmap and
    * getImageType switch on it, and every value they do not list falls back to a default branch.
    */
   @JvmField
   var _type = 0

   /**
    * First untyped slot. What it holds depends on the role: a registry, a database, a pool
    * factory, a listener, a list, a map or a buffer.
    */
   @JvmField
   var primary: Any? = null

   /**
    * Second untyped slot. Its meaning also depends on the role chosen by the constructor.
    */
   @JvmField
   var secondary: Any? = null

   /**
    * Third untyped slot. Its meaning also depends on the role. Some methods, such as addOption,
    * replace it with a new object.
    */
   @JvmField
   var tertiary: Any? = null

   /**
    * Takes its arguments in the order third, first, second, unlike the constructor that takes the
    * type last. Swapping arguments between the two constructors puts values in the wrong slots.
    */
   constructor(type: Int, third: Any?, first: Any?, second: Any?) {
      _type = type
      tertiary = third
      primary = first
      secondary = second
   }

   /**
    * Fills the Measure held in secondary from the widget, lets the measurer compute a size, and
    * copies the result back onto the widget. The returned flag tells the caller whether the
    * measurer asked for another solver pass. For example, with behaviors [3, 0], dimensionRatio
    * 1.5 and resolved defaults [4, 0], the horizontal behavior is changed from 3 to 1 before
    * measuring, while the vertical one stays 0.
    */
   fun measure(strategy: Int, widget: Widget, measurer: Measurer): Boolean {
      val measure = secondary as Measure
      val behaviors = widget.dimensionBehaviors
      measure.horizontalBehavior = behaviors[0]
      measure.verticalBehavior = behaviors[1]
      measure.horizontalDimension = widget.getWidth()
      measure.verticalDimension = widget.getHeight()
      // The Measure object is reused across calls, so this flag is cleared first. That way the
      // returned value reflects only this measurement.
      measure.measuredNeedsSolverPass = false
      measure.measureStrategy = strategy
      val horizontalMatch = measure.horizontalBehavior == 3
      val verticalMatch = measure.verticalBehavior == 3
      val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
      val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
      val resolved = widget.resolvedMatchConstraintDefault
      // A behavior is rewritten only when three things hold: it is 3, the widget has a positive
      // ratio, and the resolved default for that axis is 4. A ratio of 0 or less leaves both axes
      // unchanged.
      if (horizontalUseRatio && resolved[0] == 4) {
         measure.horizontalBehavior = 1
      }
      if (verticalUseRatio && resolved[1] == 4) {
         measure.verticalBehavior = 1
      }
      measurer.measure(widget, measure)
      widget.setWidth(measure.measuredWidth)
      widget.setHeight(measure.measuredHeight)
      widget.hasBaseline = measure.measuredHasBaseline
      widget.baselineDistance = measure.measuredBaseline
      widget.hasBaseline = measure.measuredBaseline > 0
      // Resets the strategy on the shared Measure, so the value does not carry over into a later
      // call.
      measure.measureStrategy = 0
      return measure.measuredNeedsSolverPass
   }

   /**
    * Before posting, any runnable still held from the previous call is run directly on the calling
    * thread. Only then is the new runnable posted at the front of the handler queue. This keeps an
    * earlier event from being dispatched after a later one. The new runnable is remembered in
    * tertiary for the next call.
    */
   fun postDispatchRunnable(event: Lifecycle.Event) {
      val last = tertiary as DispatchRunnable?
      last?.run()
      val runnable = DispatchRunnable(primary as LifecycleRegistry, event)
      tertiary = runnable
      (secondary as Handler).postAtFrontOfQueue(runnable)
   }

   /**
    * Deletes the row for one work spec id using the shared statement in tertiary. A null id is
    * bound as SQL NULL. The statement is released in the finally block, so it goes back to the
    * shared holder even when the update throws. setTransactionSuccessful is reached only if
    * executeUpdateDelete returns normally.
    */
   fun removeSystemIdInfo(workSpecId: String?) {
      (primary as RoomDb).assertNotSuspendingTransaction()
      val statement = (tertiary as SharedStatement).acquire()
      if (workSpecId == null) {
         statement.bindNull(1)
      } else {
         statement.bindString(1, workSpecId)
      }
      (primary as RoomDb).beginTransaction()
      try {
         statement.executeUpdateDelete()
         (primary as RoomDb).setTransactionSuccessful()
      } finally {
         (primary as RoomDb).endTransaction()
         (tertiary as SharedStatement).release(statement)
      }
   }

   /**
    * An empty list is rejected with IllegalArgumentException. The list is copied into a new
    * ArrayList before being wrapped, so later changes to the caller's list do not reach the stored
    * value.
    */
   fun setAddresses(addresses: List<*>) {
      Preconditions.checkArgument(!addresses.isEmpty(), "addrs is empty")
      primary = Collections.unmodifiableList(ArrayList<Any?>(addresses))
   }

   /**
    * Sets the layout's size with its minimum sizes temporarily zeroed, then restores them. A
    * negative saved minimum is restored as 0: for example, minWidth -5 comes back as 0 and
    * minWidth 40 stays 40. The solve then runs on the container held in tertiary, with the given
    * pass number, which need not be the layout passed in.
    */
   fun solveLinearSystem(layout: WidgetContainer, pass: Int, width: Int, height: Int) {
      val minWidth = layout.minWidth
      val minHeight = layout.minHeight
      layout.minWidth = 0
      layout.minHeight = 0
      layout.setWidth(width)
      layout.setHeight(height)
      if (minWidth < 0) {
         layout.minWidth = 0
      } else {
         layout.minWidth = minWidth
      }
      if (minHeight < 0) {
         layout.minHeight = 0
      } else {
         layout.minHeight = minHeight
      }
      val container = tertiary as WidgetContainer
      container.pass = pass
      container.layout()
   }

   /**
    * Rebuilds the list in primary so it holds exactly the children with behavior 3 on at least one
    * axis. It then flags the dependency graph to be rebuilt, since the set of such widgets may
    * have changed.
    */
   fun updateHierarchy(layout: WidgetContainer) {
      (primary as ArrayList<Any?>).clear()
      val size = layout.children.size
      for (i in 0 until size) {
         val widget = layout.children.get(i)
         val behaviors = widget.dimensionBehaviors
         if (behaviors[0] == 3 || behaviors[1] == 3) {
            (primary as ArrayList<Any?>).add(widget)
         }
      }
      layout.dependencyGraph.needBuildGraph = true
   }

   /**
    * Ends the animator at once instead of leaving it running. The cancellation is logged only when
    * FragmentManager verbose logging is on.
    */
   override fun onCancel() {
      (primary as Animator).end()
      if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
         Log.v("FragmentManager", "Animator from operation " + (secondary as SpecialEffectsController.Operation) + " has been canceled.")
      }
   }

   /**
    * Each call first asks the wrapped factory in tertiary for a fresh helper. That helper is
    * wrapped in a CopyOpenHelper built from the name in secondary, the file in primary and the
    * version reported by the configuration's callback.
    */
   override fun create(configuration: OpenHelperConfig): OpenHelper {
      return CopyOpenHelper(configuration.context, secondary as String?, primary as File?, configuration.callback.version, (tertiary as OpenHelperFactory).create(configuration))
   }

   /**
    * The request is not handled here. It is packaged as a task and handed to the listener in
    * primary, which decides where it runs.
    */
   override fun request(numMessages: Int) {
      (primary as DeframerListener).messagesAvailable(InitializingProducer(this, RequestTask(numMessages, 2, this), 0))
   }

   /**
    * deliveryStopped is set on the deframer before the close task is queued. Any delivery that
    * checks the flag in the meantime therefore already sees it stopped.
    */
   override fun close() {
      (tertiary as MessageDeframer).deliveryStopped = true
      (primary as DeframerListener).messagesAvailable(InitializingProducer(this, DeframerTask(this, 1), 0))
   }

   override fun setMaxInboundMessageSize(size: Int) {
      (tertiary as MessageDeframer).maxInboundMessageSize = size
   }

   override fun getPaddingEnd(): Int {
      return (tertiary as ExtendedFloatingActionButton).extendedPaddingEnd
   }

   /**
    * Only role 0 has value equality; every other role compares by identity. When the native-only
    * flag is set, other must be a proxy whose handler wraps another instance, and then the name,
    * the declaration and the bounds list must all match. Otherwise any TypeVariable with the same
    * name and generic declaration is equal, and bounds are not compared.
    */
   override fun equals(other: Any?): Boolean {
      return when (_type) {
         0 -> {
            if (NativeTypeVariableEquals.NATIVE_TYPE_VARIABLE_ONLY) {
               if (other == null || !Proxy.isProxyClass(other.javaClass)
                  || Proxy.getInvocationHandler(other) !is TypeVariableInvocationHandler) {
                  return false
               }
               val that = (Proxy.getInvocationHandler(other) as TypeVariableInvocationHandler).typeVariableImpl
               if (!(secondary as String).equals(that.secondary as String) || !(primary as GenericDeclaration).equals(that.primary as GenericDeclaration)
                  || !(tertiary as ImmutableList<*>).equals(that.tertiary as ImmutableList<*>)) {
                  return false
               }
            } else {
               if (other !is TypeVariable<*>) {
                  return false
               }
               if (!(secondary as String).equals(other.name)
                  || !(primary as GenericDeclaration).equals(other.genericDeclaration)) {
                  return false
               }
            }
            true
         }
         else -> super.equals(other)
      }
   }

   /**
    * Marks a Poolable as recycled before it goes back to the pool. A list is cleared unless the
    * resetter's mode is 17, and then the instance is returned to the inner pool in tertiary, whose
    * result is passed back. An instance that is not a list causes a cast failure unless the mode
    * is 17.
    */
   override fun release(instance: Any?): Boolean {
      if (instance is Poolable) {
         instance.getVerifier().recycled = true
      }
      when ((secondary as ListResetter).mode) {
         17 -> {
         }
         else -> (instance as MutableList<*>).clear()
      }
      return (tertiary as Pool).release(instance)
   }

   /**
    * The content uri, description and link uri are the primary, secondary and tertiary slots,
    * returned unchanged. The input content info is always null.
    */
   override fun getContentUri(): Uri {
      return primary as Uri
   }

   override fun getDescription(): ClipDescription {
      return secondary as ClipDescription
   }

   override fun getHeight(): Int {
      // An originalHeight of MATCH_PARENT defers to the primary size, 0 or WRAP_CONTENT defers to
      // the secondary size, and any other value is returned as is. getWidth follows the same rules.
      if ((tertiary as ExtendedFloatingActionButton).originalHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
         return (primary as ExtendedFloatingActionButton.Size).getHeight()
      }
      if ((tertiary as ExtendedFloatingActionButton).originalHeight != 0
         && (tertiary as ExtendedFloatingActionButton).originalHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
         return (tertiary as ExtendedFloatingActionButton).originalHeight
      }
      return (secondary as ExtendedFloatingActionButton.Size).getHeight()
   }

   override fun getLayoutParams(): ViewGroup.LayoutParams {
      // A stored size of 0 becomes WRAP_CONTENT.
      return ViewGroup.LayoutParams(if ((tertiary as ExtendedFloatingActionButton).originalWidth == 0) ViewGroup.LayoutParams.WRAP_CONTENT
         else (tertiary as ExtendedFloatingActionButton).originalWidth,
         if ((tertiary as ExtendedFloatingActionButton).originalHeight != 0)
            (tertiary as ExtendedFloatingActionButton).originalHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
   }

   override fun getWidth(): Int {
      if ((tertiary as ExtendedFloatingActionButton).originalWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
         return (primary as ExtendedFloatingActionButton.Size).getWidth()
      }
      if ((tertiary as ExtendedFloatingActionButton).originalWidth != 0
         && (tertiary as ExtendedFloatingActionButton).originalWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
         return (tertiary as ExtendedFloatingActionButton).originalWidth
      }
      return (secondary as ExtendedFloatingActionButton.Size).getWidth()
   }

   override fun requestPermission() {
   }

   /**
    * For role 0, the hash combines only the declaration and the name with xor. Both equals paths
    * require those two to match, so equal objects get equal hashes even though bounds are left
    * out.
    */
   override fun hashCode(): Int {
      return when (_type) {
         0 -> (primary as GenericDeclaration).hashCode() xor (secondary as String).hashCode()
         else -> super.hashCode()
      }
   }

   override fun getLinkUri(): Uri? {
      return tertiary as Uri?
   }

   /**
    * The buffer travels together with a BufferCloser for that same buffer. The listener in primary
    * therefore receives both the read task and the means to close the buffer.
    */
   override fun deframe(data: ReadableBuffer) {
      (primary as DeframerListener).messagesAvailable(CloseableProducer(this, BufferTask(1, this, data), BufferCloser(data)))
   }

   /**
    * A BitmapDrawable's bitmap is wrapped in a BitmapResource backed by the pool in primary and
    * handed to the transcoder in secondary. A GifDrawable's original resource goes to the
    * transcoder in tertiary. Any other drawable type gives null.
    */
   override fun transcode(resource: Resource, options: Options): Resource? {
      val drawable = resource.get() as Drawable
      if (drawable is BitmapDrawable) {
         return (secondary as Transcoder).transcode(BitmapResource.obtain(drawable.bitmap, primary as BitmapPool), options)
      }
      if (drawable is GifDrawable) {
         return (tertiary as Transcoder).transcode(resource, options)
      }
      return null
   }

   /**
    * The inner pool in tertiary is tried first, and only when it returns null is a new instance
    * made by the factory in primary. The recycled flag is cleared on every instance returned,
    * whether reused or new, which pairs with release setting it.
    */
   override fun acquire(): Any? {
      var instance = (tertiary as Pool).acquire()
      if (instance == null) {
         instance = (primary as Factory).create()
         if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
            Log.v("FactoryPools", "Created new " + instance!!.javaClass.toString())
         }
      }
      if (instance is Poolable) {
         instance.getVerifier().recycled = false
      }
      return instance
   }

   override fun setDecompressor(decompressor: Decompressor) {
      (tertiary as MessageDeframer).setDecompressor(decompressor)
   }

   override fun getPaddingStart(): Int {
      return (tertiary as ExtendedFloatingActionButton).extendedPaddingStart
   }

   override fun getInputContentInfo(): Any? {
      return null
   }

   /**
    * tertiary is a table of two-element rows, key then value. Keys are matched with equals. A
    * matching key has its row replaced in the current array. A new key makes the array grow by one
    * row, with the new row placed last. For example, a table with 2 rows and a new key becomes 3
    * rows, and the key is written at index 2.
    */
   fun addOption(key: OptionKey?, value: OptionValue?) {
      Preconditions.checkNotNull(key, "key")
      Preconditions.checkNotNull(value, "value")
      var i = 0
      while (true) {
         val options = tertiary as Array<Array<Any?>>
         if (i >= options.size) {
            i = -1
            break
         }
         if (key == options[i][0]) {
            break
         }
         i++
      }
      if (i == -1) {
         val dimensions = intArrayOf((tertiary as Array<Array<Any?>>).size + 1, 2)
         // Array.newInstance with dimensions [n + 1, 2] allocates every row. The copy then
         // replaces the first n rows with the old row objects (the same objects, not copies), and
         // the last row is overwritten below.
         val grown = java.lang.reflect.Array.newInstance(Any::class.java, *dimensions) as Array<Array<Any?>>
         val options = tertiary as Array<Array<Any?>>
         System.arraycopy(options, 0, grown, 0, options.size)
         tertiary = grown
         i = grown.size - 1
      }
      (tertiary as Array<Array<Any?>>)[i] = arrayOf(key, value)
   }

   override fun closeWhenComplete() {
      (primary as DeframerListener).messagesAvailable(InitializingProducer(this, DeframerTask(this, 0), 0))
   }

   /**
    * Collects the three slots as they are. The option array is passed without copying.
    */
   fun build(): SubchannelArgs {
      return SubchannelArgs(primary as List<*>, secondary as Attributes, tertiary as Array<Array<Any?>>)
   }

   /**
    * Each role first moves back to the start of its image data, because a header check may already
    * have read from it. Role 15 rewinds the ByteBuffer, role 16 resets the buffered stream, and
    * every other role rewinds the file descriptor.
    */
   fun decodeBitmap(options: BitmapFactory.Options): Bitmap? {
      return when (_type) {
         15 -> {
            val buffer = ByteBufferUtil.rewind(primary as ByteBuffer)
            BitmapFactory.decodeStream(ByteBufferStream(buffer), null, options)
         }
         16 -> {
            val stream = (primary as StreamRewinder).bufferedStream as RecyclableBufferedInputStream
            stream.reset()
            BitmapFactory.decodeStream(stream, null, options)
         }
         else -> BitmapFactory.decodeFileDescriptor((tertiary as StreamRewinder).rewindAndGet().fileDescriptor,
            null, options)
      }
   }

   fun executeOnBackgroundThread(runnable: Runnable) {
      (primary as SerialExecutor).execute(runnable)
   }

   /**
    * Role 0 prints the type variable's name. Role 3 prints nine strength values and then the
    * variable. Role 14 builds a multi-line device and app report. Every other role uses the
    * default Object text.
    */
   override fun toString(): String {
      var i = 0
      return when (_type) {
         0 -> secondary as String
         3 -> {
            val variable = primary as SolverVariable?
            var text = "[ "
            if (variable != null) {
               while (i < 9) {
                  text = StringBuilder(text).append((primary as SolverVariable).strengthVector[i]).append(" ")
                     .toString()
                  i++
               }
            }
            text + "] " + (primary as SolverVariable?)
         }
         14 -> {
            val builder = StringBuilder()
            // The same border line is written both before the head entries and at the end of the
            // report.
            val border = "************* " + (secondary as String?) + " Head ****************\n"
            builder.append(border)
            for (entry in (primary as LinkedHashMap<*, *>).entries) {
               builder.append(entry.key as String)
               builder.append(": ")
               builder.append(entry.value as String)
               builder.append("\n")
            }
            builder.append("Rom Info           : ")
            var manufacturer = "unknown"
            var romInfo = RomHelper.romInfo
            var versionName: String? = ""
            // The detected ROM info is stored in the static RomHelper.romInfo. Detection therefore
            // runs only while that field is null, and later reports reuse the stored value.
            if (romInfo == null) {
               RomHelper.romInfo = RomInfo(7)
               var brand: String
               try {
                  // Reads of Build fields are guarded, so any failure or an empty value leaves the
                  // brand or manufacturer as "unknown". Values are lowercased before they are
                  // matched.
                  val value = Build.BRAND
                  if (!TextUtils.isEmpty(value)) {
                     brand = value.lowercase(Locale.getDefault())
                  } else {
                     brand = "unknown"
                  }
               } catch (e: Throwable) {
                  brand = "unknown"
               }
               try {
                  val value = Build.MANUFACTURER
                  if (!TextUtils.isEmpty(value)) {
                     manufacturer = value.lowercase(Locale.getDefault())
                  }
               } catch (e: Throwable) {
               }
               // The first list that matches the brand and manufacturer decides the outcome. The
               // name becomes that list's first entry, and the version is read from a build
               // property specific to that branch. Here the property is split on "_": a value such
               // as "X_1.2" yields "1.2", and a value without "_" is kept whole.
               if (RomHelper.isRightRom(brand, manufacturer, RomHelper.huaweiRoms)) {
                  RomHelper.romInfo.name = RomHelper.huaweiRoms[0]
                  val version = RomHelper.getRomVersion("ro.build.version.emui")
                  val parts = Pattern.compile("_").split(version)
                  if (parts.size > 1) {
                     RomHelper.romInfo.version = parts[1]
                  } else {
                     RomHelper.romInfo.version = version
                  }
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.vivoRoms)) {
                  RomHelper.romInfo.name = RomHelper.vivoRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.vivo.os.build.display.id")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.xiaomiRoms)) {
                  RomHelper.romInfo.name = RomHelper.xiaomiRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.build.version.incremental")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.oppoRoms)) {
                  RomHelper.romInfo.name = RomHelper.oppoRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.build.version.opporom")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.leecoRoms)) {
                  RomHelper.romInfo.name = RomHelper.leecoRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.letv.release.version")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.qikuRoms)) {
                  RomHelper.romInfo.name = RomHelper.qikuRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.build.uiversion")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.zteRoms)) {
                  RomHelper.romInfo.name = RomHelper.zteRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.build.MiFavor_version")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.oneplusRoms)) {
                  RomHelper.romInfo.name = RomHelper.oneplusRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.rom.version")
                  romInfo = RomHelper.romInfo
               } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.nubiaRoms)) {
                  RomHelper.romInfo.name = RomHelper.nubiaRoms[0]
                  RomHelper.romInfo.version = RomHelper.getRomVersion("ro.build.rom.id")
                  romInfo = RomHelper.romInfo
               } else {
                  // These branches set only the name. The version is then read with an empty
                  // property key. When no list matches, the lowercased manufacturer becomes the
                  // name.
                  if (RomHelper.isRightRom(brand, manufacturer, RomHelper.coolpadRoms)) {
                     RomHelper.romInfo.name = RomHelper.coolpadRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.lgRoms)) {
                     RomHelper.romInfo.name = RomHelper.lgRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.googleRoms)) {
                     RomHelper.romInfo.name = RomHelper.googleRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.samsungRoms)) {
                     RomHelper.romInfo.name = RomHelper.samsungRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.meizuRoms)) {
                     RomHelper.romInfo.name = RomHelper.meizuRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.lenovoRoms)) {
                     RomHelper.romInfo.name = RomHelper.lenovoRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.smartisanRoms)) {
                     RomHelper.romInfo.name = RomHelper.smartisanRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.htcRoms)) {
                     RomHelper.romInfo.name = RomHelper.htcRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.sonyRoms)) {
                     RomHelper.romInfo.name = RomHelper.sonyRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.gioneeRoms)) {
                     RomHelper.romInfo.name = RomHelper.gioneeRoms[0]
                  } else if (RomHelper.isRightRom(brand, manufacturer, RomHelper.motorolaRoms)) {
                     RomHelper.romInfo.name = RomHelper.motorolaRoms[0]
                  } else {
                     RomHelper.romInfo.name = manufacturer
                  }
                  RomHelper.romInfo.version = RomHelper.getRomVersion("")
                  romInfo = RomHelper.romInfo
               }
            }
            builder.append(romInfo).append("\nDevice Manufacturer: ")
               .append(Build.MANUFACTURER).append("\nDevice Model       : ").append(Build.MODEL)
               .append("\nAndroid Version    : ").append(Build.VERSION.RELEASE)
               .append("\nAndroid SDK        : ").append(Build.VERSION.SDK_INT)
               .append("\nApp VersionName    : ")
            // The version name stays "" when the package name is blank, the package is not found,
            // or no package info is returned.
            val packageName = SharedUtils.getApp().packageName
            if (!MiscUtils.isSpace(packageName)) {
               try {
                  val packageInfo = SharedUtils.getApp().packageManager
                     .getPackageInfo(packageName, 0)
                  if (packageInfo != null) {
                     versionName = packageInfo.versionName
                  }
               } catch (e: PackageManager.NameNotFoundException) {
                  e.printStackTrace()
               }
            }
            builder.append(versionName).append("\nApp VersionCode    : ")
            val codePackageName = SharedUtils.getApp().packageName
            // The version code is -1 when the package name is blank, the lookup throws
            // NameNotFoundException, or no package info is returned.
            val versionCode: Int
            if (!MiscUtils.isSpace(codePackageName)) {
               versionCode = try {
                  val packageInfo = SharedUtils.getApp().packageManager
                     .getPackageInfo(codePackageName, 0)
                  if (packageInfo != null) {
                     packageInfo.versionCode
                  } else {
                     -1
                  }
               } catch (e: PackageManager.NameNotFoundException) {
                  e.printStackTrace()
                  -1
               }
            } else {
               versionCode = -1
            }
            // The entries in tertiary go after the app details and before the closing border. The
            // entries in primary were written right after the opening border.
            builder.append(versionCode).append("\n").append(joinEntries()).append(border).append("\n").toString()
         }
         else -> super.toString()
      }
   }

   /**
    * Writes each entry of the map in tertiary as "key: value" on its own line, in insertion order.
    * A key or value that is not a String causes a cast failure.
    */
   fun joinEntries(): String {
      val sb = StringBuilder()
      for (entry in (tertiary as LinkedHashMap<*, *>).entries) {
         sb.append(entry.key as String)
         sb.append(": ")
         sb.append(entry.value as String)
         sb.append("\n")
      }
      return sb.toString()
   }

   /**
    * Role 15 sniffs the rewound ByteBuffer, and role 16 resets the buffered stream before sniffing
    * it. Every other role tries the parsers one by one. For each parser it opens a fresh stream on
    * the rewound file descriptor. The stream is released and the descriptor rewound after each
    * attempt, even when the parser throws. The first result other than UNKNOWN is returned, and an
    * empty parser list gives UNKNOWN.
    */
   @Throws(IOException::class)
   fun getImageType(): ImageHeaderParser.ImageType {
      when (_type) {
         15 -> return MiscUtils.getTypeFromBuffer(secondary as List<*>, ByteBufferUtil.rewind(primary as ByteBuffer))
         16 -> {
            val parsers = tertiary as List<*>
            val stream = (primary as StreamRewinder).bufferedStream as RecyclableBufferedInputStream
            stream.reset()
            return MiscUtils.getTypeFromStream(secondary as ArrayPool, stream, parsers)
         }
         else -> {
            val parsers = secondary as List<*>
            val rewinder = tertiary as StreamRewinder
            val arrayPool = primary as ArrayPool
            val size = parsers.size
            var i = 0
            while (i < size) {
               val parser = parsers.get(i) as HeaderParser
               var stream: RecyclableBufferedInputStream? = null
               val type: ImageHeaderParser.ImageType = try {
                  stream = RecyclableBufferedInputStream(FileInputStream(rewinder.rewindAndGet().fileDescriptor), arrayPool)
                  parser.getType(stream)
               } catch (e: Throwable) {
                  stream?.release()
                  rewinder.rewindAndGet()
                  throw e
               }
               stream!!.release()
               rewinder.rewindAndGet()
               if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                  return type
               }
               i++
            }
            return ImageHeaderParser.ImageType.UNKNOWN
         }
      }
   }

   /**
    * Returns null when the provider is disabled. It also returns null when the LocationManager
    * throws, for example for a missing location permission. That failure is logged at debug level,
    * not thrown.
    */
   fun getLastKnownLocationForProvider(provider: String): Location? {
      try {
         if ((secondary as LocationManager).isProviderEnabled(provider)) {
            return (secondary as LocationManager).getLastKnownLocation(provider)
         }
      } catch (e: Exception) {
         Log.d("TwilightManager", "Failed to get last known location", e)
      }
      return null
   }

   /**
    * Only the first matching row is read; no row gives null. A null id is bound as SQL NULL. The
    * cursor and the pooled query are released in the finally block, even if a column lookup
    * throws.
    */
   fun getSystemIdInfo(workSpecId: String?): SystemIdInfo? {
      val query = RoomQuery.acquire(1,
         "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?")
      if (workSpecId == null) {
         query.bindNull(1)
      } else {
         query.bindString(1, workSpecId)
      }
      (primary as RoomDb).assertNotSuspendingTransaction()
      val cursor = (primary as RoomDb).query(query)
      val info: SystemIdInfo?
      try {
         val idColumn = SharedUtils.getColumnIndexOrThrow(cursor, "work_spec_id")
         val systemIdColumn = SharedUtils.getColumnIndexOrThrow(cursor, "system_id")
         if (cursor.moveToFirst()) {
            val id = cursor.getString(idColumn)
            val systemId = cursor.getInt(systemIdColumn)
            info = SystemIdInfo(id, systemId)
         } else {
            info = null
         }
      } finally {
         cursor.close()
         query.release()
      }
      return info
   }

   /**
    * Returns the stored model when it is an instance of the requested class. If the factory is a
    * SavedStateViewModelFactory with a lifecycle, the saved-state handle is attached first.
    * Otherwise the model is created from a copy of the stored extras with the key added. The
    * creation falls back, on AbstractMethodError, from the Kotlin-class overload to the Java class
    * with extras, and then to the Java class alone.
    */
   fun getViewModel(modelClass: ClassReference, key: String): ViewModel {
      val store = primary as ViewModelStore
      val viewModel = store.map.get(key)
      val jClass = modelClass.jClass
      if (ClassReference.isInstance(viewModel, jClass)) {
         val factory = secondary as ViewModelProvider.Factory
         if (factory is SavedStateViewModelFactory) {
            val model = viewModel!!
            val lifecycle = factory.lifecycle
            if (lifecycle != null) {
               val registry = factory.savedStateRegistry!!
               HandleAttacher.attachHandleIfNeeded(model, registry, lifecycle)
            }
         }
         return viewModel as ViewModel
      }
      val extras = MutableCreationExtras(tertiary as CreationExtras)
      val viewModelKey = ExtrasKeys.VIEW_MODEL_KEY
      extras.map.put(viewModelKey, key)
      val factory = secondary as ViewModelProvider.Factory
      var created: ViewModel
      try {
         created = factory.create(modelClass, extras)
      } catch (e: AbstractMethodError) {
         try {
            created = factory.create(modelClass.java, extras)
         } catch (e2: AbstractMethodError) {
            created = factory.create(modelClass.java)
         }
      }
      // A stored model of a different class under the same key is replaced here. The replaced
      // model is cleared, so its resources are released.
      val currentStore = primary as ViewModelStore
      val previous = currentStore.map.put(key, created)
      previous?.clear()
      return created
   }

   /**
    * The insert adapter in secondary runs inside a transaction on the database in primary.
    * setTransactionSuccessful is reached only when the insert returns normally.
    */
   fun insertSystemIdInfo(info: SystemIdInfo) {
      (primary as RoomDb).assertNotSuspendingTransaction()
      (primary as RoomDb).beginTransaction()
      try {
         (secondary as InsertAdapter).insert(info)
         (primary as RoomDb).setTransactionSuccessful()
      } finally {
         (primary as RoomDb).endTransaction()
      }
   }

   /**
    * Role 7. The no-argument Handler binds to the Looper of the constructing thread, so this
    * constructor must run on a thread that has a Looper.
    */
   constructor(provider: LifecycleOwner) {
      _type = 7
      primary = LifecycleRegistry(provider)
      secondary = Handler()
   }

   /**
    * Role 8, used by getViewModel. The factory may be passed as null, but getViewModel casts it to
    * a non-null factory.
    */
   constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?, extras: CreationExtras) {
      _type = 8
      primary = store
      secondary = factory
      tertiary = extras
   }

   /**
    * Generic constructor with the type given last and the slots in natural order. Roles 14 and 15
    * are among those built this way.
    */
   constructor(first: Any?, second: Any?, third: Any?, type: Int) {
      _type = type
      primary = first
      secondary = second
      tertiary = third
   }

   /**
    * Role 13. The first string goes to secondary and the value to primary, not in argument order.
    */
   constructor(first: String?, value: Serializable?, second: String?) {
      _type = 13
      secondary = first
      primary = value
      tertiary = second
   }

   /**
    * Role 11. The insert adapter and the delete statement are both built on the same database
    * stored in primary. This gives insertSystemIdInfo and removeSystemIdInfo the objects they
    * cast.
    */
   constructor(db: RoomDb) {
      _type = 11
      primary = db
      secondary = SystemIdInsertAdapter(this, db, 2)
      tertiary = SystemIdDeleteStatement(this, db, 2)
   }

   /**
    * Role 12. The Handler is bound to the main Looper, so it works whatever thread constructs
    * this. Background work is serialised through the SerialExecutor that wraps the service.
    */
   constructor(service: ExecutorService) {
      _type = 12
      secondary = Handler(Looper.getMainLooper())
      tertiary = MainExecutor(this, 1)
      primary = SerialExecutor(service)
   }

   /**
    * Role 3. primary is left null, so toString prints "[ ] null" until primary is set.
    */
   constructor(first: GoalRow?, second: GoalRow?) {
      _type = 3
      tertiary = first
      secondary = second
   }

   /**
    * The type argument is ignored. Every instance built this way is role 21.
    */
   constructor(status: Status?, value: Any?, metadata: Metadata?, type: Int) : this(status, value, metadata)

   /**
    * Role 27. The caller's listener is wrapped first in a SquelchingListener and then in an
    * AppThreadListener. The deframer's listener is replaced with the outer wrapper, so its output
    * flows through both wrappers.
    */
   constructor(listener: StreamState?, transportExecutor: StreamState?, deframer: MessageDeframer) {
      _type = 27
      val storedListener = SquelchingListener(Preconditions.checkNotNull(listener, "listener"))
      primary = storedListener
      val appListener = AppThreadListener(storedListener, transportExecutor)
      secondary = appListener
      deframer.listener = appListener
      tertiary = deframer
   }

   /**
    * Role 21. A null status is rejected, while the value and the metadata may be null.
    */
   constructor(status: Status?, value: Any?, metadata: Metadata?) {
      _type = 21
      primary = Preconditions.checkNotNull(status, "status")
      secondary = value
      tertiary = metadata
   }

   /**
    * Role 2. Starts with a fresh TwilightState; the LocationManager in secondary serves
    * getLastKnownLocationForProvider.
    */
   constructor(context: Context?, locationManager: LocationManager?) {
      _type = 2
      tertiary = TwilightState()
      primary = context
      secondary = locationManager
   }

   /**
    * Role 4. The empty list is filled by updateHierarchy. The single Measure is reused by every
    * measure call. tertiary is the container that solveLinearSystem lays out.
    */
   constructor(container: WidgetContainer?) {
      _type = 4
      primary = ArrayList<Any?>()
      secondary = Measure()
      tertiary = container
   }

   /**
    * Role 28. It holds the transport, method and call options in the three slots.
    */
   constructor(transport: ClientTransport?, method: Method?, callOptions: CallOptions?) {
      _type = 28
      tertiary = transport
      primary = method
      secondary = callOptions
   }

   /**
    * Delegates with type 26, which takes the list-and-required-name branch.
    */
   constructor(name: String?) : this(name, 26)

   /**
    * Role 16. The pool and the parsers are null-checked before they are stored. The rewinder wraps
    * the stream with the same pool.
    */
   constructor(arrayPool: ArrayPool?, stream: PassthroughInputStream?, parsers: List<*>?) {
      _type = 16
      SharedUtils.checkNotNull(arrayPool)
      secondary = arrayPool
      SharedUtils.checkNotNull(parsers)
      tertiary = parsers
      primary = StreamRewinder(stream, arrayPool)
   }

   /**
    * Role 17. It uses the slot layout of the default branches in decodeBitmap and getImageType:
    * pool in primary, parsers in secondary and the descriptor rewinder in tertiary.
    */
   constructor(descriptor: ParcelFileDescriptor?, parsers: List<*>?, arrayPool: ArrayPool?) {
      _type = 17
      SharedUtils.checkNotNull(arrayPool)
      primary = arrayPool
      SharedUtils.checkNotNull(parsers)
      secondary = parsers
      tertiary = StreamRewinder(descriptor)
   }

   /**
    * Role 0, the type-variable role used by equals, hashCode and toString. Primitive bounds are
    * rejected. A null declaration or name throws, and the bounds are copied into an immutable
    * list.
    */
   constructor(declaration: GenericDeclaration?, name: String?, bounds: Array<Type>) {
      _type = 0
      Types.disallowPrimitiveType(bounds, "bound for type variable")
      primary = Preconditions.checkNotNull(declaration)
      secondary = Preconditions.checkNotNull(name)
      tertiary = ImmutableList.copyOf(bounds)
   }

   /**
    * Any type other than 26 gets two empty insertion-ordered maps and a name that may be null.
    * These are the fields the role 14 report reads. Type 26 gets an empty list and requires a
    * non-null name.
    */
   constructor(name: String?, type: Int) {
      _type = type
      if (type != 26) {
         primary = LinkedHashMap<Any?, Any?>()
         tertiary = LinkedHashMap<Any?, Any?>()
         secondary = name
         return
      }
      primary = ArrayList<Any?>()
      secondary = Preconditions.checkNotNull(name, "name")
   }

   /**
    * Type 22 starts with empty attributes and a zero-row, two-column table that addOption can
    * grow. Types 23 and 24 set empty attributes, and 24 also sets an empty list. Any other type
    * gets two empty lists.
    */
   constructor(type: Int) {
      _type = type
      when (type) {
         22 -> {
            secondary = Attributes.EMPTY
            val dimensions = intArrayOf(0, 2)
            tertiary = java.lang.reflect.Array.newInstance(Any::class.java, *dimensions)
         }
         23 -> secondary = Attributes.EMPTY
         24 -> {
            primary = Collections.emptyList<Any?>()
            secondary = Attributes.EMPTY
         }
         else -> {
            primary = Collections.emptyList<Any?>()
            secondary = Collections.emptyList<Any?>()
         }
      }
   }

   companion object {
      @JvmField
      var instance: TypedDelegate? = null
   }
}
