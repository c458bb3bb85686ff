// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper, its Configuration, Callback and Factory.
package sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase

interface OpenHelper {
   fun getDatabaseName(): String?
   fun getWritableDatabase(): SQLiteDatabase

   open class Callback(val version: Int)
}

class OpenHelperConfig(val context: Context, val callback: OpenHelper.Callback)

interface OpenHelperFactory {
   fun create(configuration: OpenHelperConfig): OpenHelper
}
