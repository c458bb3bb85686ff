// Stand-in for Room's RoomDatabase, RoomSQLiteQuery, SharedSQLiteStatement, EntityInsertionAdapter and SQLiteCopyOpenHelper, over android.database.sqlite.
package room

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import android.database.sqlite.SQLiteStatement
import sqlite.OpenHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

open class RoomDb(val database: SQLiteDatabase) {
   // No suspending transactions exist here, so there is nothing to assert.
   fun assertNotSuspendingTransaction() {}
   fun beginTransaction() = database.beginTransaction()
   fun setTransactionSuccessful() = database.setTransactionSuccessful()
   fun endTransaction() = database.endTransaction()
   fun query(query: RoomQuery): Cursor = database.rawQueryWithFactory({ _, driver, table, program ->
      query.bindTo(program)
      SQLiteCursor(driver, table, program)
   }, query.sql, null, null)
}

class RoomQuery private constructor(val sql: String, count: Int) {
   private val args = arrayOfNulls<String>(count)
   fun bindNull(index: Int) { args[index - 1] = null }
   fun bindString(index: Int, value: String) { args[index - 1] = value }
   fun bindTo(program: SQLiteProgram) = args.forEachIndexed { i, a ->
      if (a == null) program.bindNull(i + 1) else program.bindString(i + 1, a)
   }
   fun release() = args.fill(null)

   companion object {
      // Each call builds a new query, unlike Room, which hands out released queries from a shared
      // pool.
      @JvmStatic fun acquire(count: Int, sql: String) = RoomQuery(sql, count)
   }
}

// One compiled statement is shared; a caller that finds it taken gets a fresh one.
abstract class SharedStatement(private val db: RoomDb) {
   private val lock = AtomicBoolean()
   private var shared: SQLiteStatement? = null
   protected abstract fun createQuery(): String

   fun acquire(): SQLiteStatement {
      if (!lock.compareAndSet(false, true)) return db.database.compileStatement(createQuery())
      return shared ?: db.database.compileStatement(createQuery()).also { shared = it }
   }

   fun release(statement: SQLiteStatement) {
      if (statement === shared) lock.set(false)
   }
}

abstract class InsertAdapter(db: RoomDb) : SharedStatement(db) {
   protected abstract fun bind(statement: SQLiteStatement, entity: Any?)

   fun insert(entity: Any?) {
      val statement = acquire()
      try {
         bind(statement, entity)
         statement.executeInsert()
      } finally {
         release(statement)
      }
   }
}

// Copies the prepackaged database (an asset or a file) into place when it is missing or of another version.
class CopyOpenHelper(private val context: Context, private val assetPath: String?, private val file: File?,
   private val version: Int, private val delegate: OpenHelper) : OpenHelper {
   override fun getDatabaseName() = delegate.getDatabaseName()

   override fun getWritableDatabase(): SQLiteDatabase {
      val target = context.getDatabasePath(getDatabaseName())
      // Any other version is overwritten here, unlike Room, which keeps the file when a migration
      // is required and copies only otherwise.
      if (!target.exists() || SQLiteDatabase.openDatabase(target.path, null, SQLiteDatabase.OPEN_READONLY).use { it.version } != version) {
         target.parentFile!!.mkdirs()
         (if (assetPath != null) context.assets.open(assetPath) else file!!.inputStream()).use { input ->
            target.outputStream().use { input.copyTo(it) }
         }
      }
      return delegate.getWritableDatabase()
   }
}
