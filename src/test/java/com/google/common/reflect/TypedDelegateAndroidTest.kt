/*
 * Robolectric tests in which TypedDelegate is built through many different constructors and, in
 * each test, plays a single role checked against Android shadows or real in-memory SQLite, files,
 * bitmaps and animators. The roles range over location lookup, lifecycle dispatch, serial
 * background work, crash header text, a DAO and database open helper, image type and decode
 * readers, a drawable transcoder, an object pool and button sizing. The tests share no state
 * besides the application object and the parser list.
 */
package com.google.common.reflect

import android.animation.ValueAnimator
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.graphics.*
import android.graphics.drawable.*
import android.location.*
import android.net.Uri
import android.os.*
import android.view.ViewGroup
import androidx.fragment.app.SpecialEffectsController
import androidx.lifecycle.*
import androidx.lifecycle.Lifecycle.Event.*
import bitmappool.*
import com.bumptech.glide.RomHelper
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import engine.Resource
import factorypool.*
import gif.GifDrawable
import imageload.*
import imageutil.PassthroughInputStream
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import pools.Pool
import resetters.ListResetter
import room.RoomDb
import sqlite.*
import systemid.SystemIdInfo
import transcode.Transcoder
import java.io.*
import java.nio.ByteBuffer
import java.util.*
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TypedDelegateAndroidTest {
   private val app = RuntimeEnvironment.getApplication()

   // A GPS fix at latitude 12.5 is returned while the provider is on; once it is disabled the
   // lookup gives null even though a last location still exists.
   @Test fun twilightReadsEnabledProviderOnly() {
      val manager = app.getSystemService(LocationManager::class.java)
      val gps = LocationManager.GPS_PROVIDER
      shadowOf(manager).simulateLocation(Location(gps).apply { latitude = 12.5 })
      val twilight = TypedDelegate(app, manager)
      assertEquals(12.5, twilight.getLastKnownLocationForProvider(gps)!!.latitude, 0.0)
      shadowOf(manager).setProviderEnabled(gps, false)
      assertNull(twilight.getLastKnownLocationForProvider(gps))
   }

   @Test fun lifecycleEventsDispatchOnceInOrder() {
      // The owner's lifecycle is read from dispatcher.primary, so the dispatcher is declared
      // lateinit and assigned after the owner, whose getter reads it lazily.
      lateinit var dispatcher: TypedDelegate
      val owner = object : LifecycleOwner {
         override val lifecycle get() = dispatcher.primary as Lifecycle
      }
      dispatcher = TypedDelegate(owner)
      val events = ArrayList<Lifecycle.Event>()
      owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> events += event })
      dispatcher.postDispatchRunnable(ON_CREATE)
      dispatcher.postDispatchRunnable(ON_START)
      // Posted events run only when the main looper idles; the list shows each was delivered once,
      // in posting order.
      shadowOf(Looper.getMainLooper()).idle()
      assertEquals(listOf(ON_CREATE, ON_START), events)
   }

   @Test fun backgroundWorkRunsSerially() {
      val order = Vector<Int>()
      val done = CountDownLatch(4)
      val executor = TypedDelegate(Executors.newFixedThreadPool(3))
      // Sleeps shrink from 4 to 1 ms, so on the 3-thread pool a parallel run would finish later
      // tasks first; the 0..3 order shows they ran one at a time. Vector keeps the adds from
      // several threads consistent.
      for (i in 0 until 4) executor.executeOnBackgroundThread { Thread.sleep(4L - i); order += i; done.countDown() }
      assertTrue(done.await(5, TimeUnit.SECONDS))
      assertEquals(listOf(0, 1, 2, 3), order)
   }

   @Test fun crashHeaderNamesTheRom() {
      // The cached rom info is cleared so the header reads the overridden build brand and version
      // property.
      RomHelper.romInfo = null
      ShadowBuild.setBrand("HUAWEI")
      ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.0")
      val header = TypedDelegate("Crash", 14)
      (header.primary as MutableMap<Any, Any>)["Time"] = "now"
      (header.tertiary as MutableMap<Any, Any>)["Cause"] = "boom"
      val text = header.toString()
      // Entries of primary print above the rom line and entries of tertiary below it; the rom name
      // is lowercased and the version keeps only the number after the prefix.
      assertTrue(text.startsWith("************* Crash Head ****************\nTime: now\nRom Info           : RomInfo{name=huawei, version=10.0}\n"))
      assertTrue(text.endsWith("Cause: boom\n************* Crash Head ****************\n\n"))
      // A null title is printed as the text null.
      assertTrue(TypedDelegate(null, 14).toString().startsWith("************* null Head"))
   }

   @Test fun systemIdDao() {
      val db = SQLiteDatabase.create(null)
      // The table is created by hand because the DAO runs its queries on this raw in-memory
      // database.
      db.execSQL("CREATE TABLE SystemIdInfo (work_spec_id TEXT PRIMARY KEY, system_id INTEGER NOT NULL)")
      val dao = TypedDelegate(RoomDb(db))
      dao.insertSystemIdInfo(SystemIdInfo("w", 3))
      dao.insertSystemIdInfo(SystemIdInfo("w", 4))
      // A second insert with the same id replaces the first, so the stored system id is 4.
      assertEquals(SystemIdInfo("w", 4), dao.getSystemIdInfo("w"))
      dao.removeSystemIdInfo("w")
      assertNull(dao.getSystemIdInfo("w"))
   }

   @Test fun openHelperCopiesPrepackagedFile() {
      val file = File(app.cacheDir, "pre.db")
      // The prepackaged file holds table t with one row of value 7.
      SQLiteDatabase.openOrCreateDatabase(file, null).apply { execSQL("CREATE TABLE t (v)"); execSQL("INSERT INTO t VALUES (7)"); close() }
      val framework = object : OpenHelperFactory {
         override fun create(configuration: OpenHelperConfig) = object : OpenHelper {
            override fun getDatabaseName() = "app.db"
            override fun getWritableDatabase() = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("app.db"), null)
         }
      }
      val helper = TypedDelegate(file, null, framework, 5).create(OpenHelperConfig(app, OpenHelper.Callback(0)))
      // The app database holds the row from pre.db, so the helper copied the prepackaged file in
      // before the framework helper opened app.db.
      assertEquals(1L, DatabaseUtils.longForQuery(helper.getWritableDatabase(), "SELECT count(*) FROM t WHERE v = 7", null))
   }

   // The second parser must still see the header from byte 0.
   private val parsers = listOf(object : HeaderParser {
      // Consumes a byte and answers UNKNOWN, so a later parser sees a shifted stream unless the
      // reader rewinds.
      override fun getType(stream: InputStream) = ImageType.UNKNOWN.also { stream.read() }
   }, object : HeaderParser {
      // Checks the first two bytes of the PNG signature.
      override fun getType(stream: InputStream) = if (stream.read() == 0x89 && stream.read() == 'P'.code) ImageType.PNG else ImageType.UNKNOWN
   })

   private fun assertReadsPng(reader: TypedDelegate) {
      // Asking twice checks that finding the type does not use up the source.
      repeat(2) { assertEquals(ImageType.PNG, reader.getImageType()) }
      // The 3x2 bitmap decodes at width 3, so decoding also starts from the first byte.
      assertEquals(3, reader.decodeBitmap(BitmapFactory.Options())!!.width)
   }

   @Test fun imageReadersFindTypeAndDecode() {
      val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
      // The same PNG is read from a ByteBuffer, then a stream backed by an ArrayPool, then a file
      // descriptor.
      assertReadsPng(TypedDelegate(15, null, ByteBuffer.wrap(png), parsers))
      assertReadsPng(TypedDelegate(ArrayPool(), PassthroughInputStream(ByteArrayInputStream(png)), parsers))
      val file = File(app.cacheDir, "a.png").apply { writeBytes(png) }
      assertReadsPng(TypedDelegate(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), parsers, ArrayPool()))
   }

   @Test fun contentInfoWithoutLink() {
      // With no link given, getLinkUri returns null.
      assertNull(TypedDelegate(Uri.EMPTY, null, null, 5).getLinkUri())
   }

   @Test fun cancelEndsTheAnimator() {
      // The 10-second duration keeps the animator running until onCancel.
      val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(10_000)
      animator.start()
      TypedDelegate(animator, SpecialEffectsController.Operation("f"), null, 5).onCancel()
      assertFalse(animator.isRunning)
   }

   @Test fun transcoderPicksByDrawable() {
      val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
      val echo = object : Transcoder {
         override fun transcode(resource: Resource, options: Options) = resource
      }
      val transcoder = TypedDelegate(BitmapPool(), echo, echo, 5)
      fun of(drawable: Drawable) = object : Resource { override fun get() = drawable }
      // A BitmapDrawable is turned into a resource of its bitmap; a GIF passes through the echo
      // transcoder unchanged; any other drawable gives null.
      assertSame(bitmap, transcoder.transcode(of(BitmapDrawable(app.resources, bitmap)), Options())!!.get())
      val gif = of(GifDrawable(bitmap))
      assertSame(gif, transcoder.transcode(gif, Options()))
      assertNull(transcoder.transcode(of(ColorDrawable()), Options()))
   }

   // A list that can be pooled, with a verifier that records whether it is recycled.
   class Item : ArrayList<Int>(), Poolable {
      private val state = StateVerifier()
      override fun getVerifier() = state
   }

   @Test fun poolReusesReleasedItems() {
      val inner = object : Pool {
         val free = ArrayDeque<Any>()
         override fun acquire() = free.poll()
         override fun release(instance: Any?) = free.add(instance)
      }
      val pool = TypedDelegate(Factory { Item() }, ListResetter(0), inner, 5)
      val item = pool.acquire() as Item
      item += 1
      // Release returns true, empties the item and marks it recycled; the next acquire hands back
      // the same item and clears the mark.
      assertTrue(pool.release(item))
      assertTrue(item.isEmpty() && item.getVerifier().recycled)
      assertSame(item, pool.acquire())
      assertFalse(item.getVerifier().recycled)
   }

   // A square size of px on each side, with no padding.
   private fun size(px: Int) = object : ExtendedFloatingActionButton.Size {
      override fun getWidth() = px
      override fun getHeight() = px
      override fun getPaddingStart() = 0; override fun getPaddingEnd() = 0
      override fun getLayoutParams() = ViewGroup.LayoutParams(px, px)
   }

   @Test fun fabSizeDefersByOriginalSize() {
      // With originalWidth set to -1, width comes from the first size and height from the second.
      val fab = ExtendedFloatingActionButton().apply { originalWidth = -1 }
      val size = TypedDelegate(size(300), size(60), fab, 5)
      assertEquals(300, size.getWidth())
      assertEquals(60, size.getHeight())
      // Layout height is -2, WRAP_CONTENT.
      assertEquals(-2, size.getLayoutParams().height)
      fab.originalHeight = 120
      // Once an original height is set, getHeight returns it instead of the second size's height.
      assertEquals(120, size.getHeight())
   }
}
