// Stand-in for WorkManager's SystemIdInfo entity and the insert/delete statements of its Room DAO.
package systemid

import android.database.sqlite.SQLiteStatement
import com.google.common.reflect.TypedDelegate
import room.InsertAdapter
import room.RoomDb
import room.SharedStatement

data class SystemIdInfo(val workSpecId: String?, val systemId: Int)

class SystemIdInsertAdapter(owner: TypedDelegate, db: RoomDb, kind: Int) : InsertAdapter(db) {
   override fun createQuery() = "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`system_id`) VALUES (?,?)"

   override fun bind(statement: SQLiteStatement, entity: Any?) {
      val info = entity as SystemIdInfo
      if (info.workSpecId == null) statement.bindNull(1) else statement.bindString(1, info.workSpecId)
      statement.bindLong(2, info.systemId.toLong())
   }
}

class SystemIdDeleteStatement(owner: TypedDelegate, db: RoomDb, kind: Int) : SharedStatement(db) {
   override fun createQuery() = "DELETE FROM SystemIdInfo where work_spec_id=?"
}
