/*
 * Implements WifiDeviceDao against the `Device` table of a RoomDatabase using Room's runtime
 * helpers. The constructor builds one insertion adapter, and insert reuses it inside a
 * transaction. getDevice builds a pooled query on each call, maps at most one row, and releases
 * the cursor and the query in a finally block. Both methods call assertNotSuspendingTransaction
 * before they touch the database.
 */
package unnamed;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for the `Device` table, written in the shape room-compiler generates
 * (AppDatabase_Impl creates it).
 */
public final class WifiDeviceDao_Impl implements WifiDeviceDao {
  private final RoomDatabase __db;

  /**
   * Prepares the INSERT OR REPLACE statement once for each DAO instance; bind must fill its
   * placeholders in the column order id, ip, token.
   */
  private final EntityInsertionAdapter<SamsungDevice> __insertionAdapterOfSamsungDevice;

  public WifiDeviceDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSamsungDevice = new EntityInsertionAdapter<SamsungDevice>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 becomes NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `Device` (`id`,`ip`,`token`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SamsungDevice entity) {
        // Any nonzero id is bound as it is. This lets a device read back through getDevice be
        // inserted again with its own id.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getIp());
        statement.bindString(3, entity.getToken());
      }
    };
  }

  @Override
  public void insert(final SamsungDevice device) {
    __db.assertNotSuspendingTransaction();
    // The single insert runs in a transaction that is marked successful only after the adapter
    // returns, so an exception ends the transaction without committing it.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSamsungDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SamsungDevice getDevice(final String ip) {
    final String _sql = "SELECT * FROM `Device` WHERE `ip` = ? ORDER BY `id` DESC LIMIT 1";
    // acquire takes a statement with room for one argument from Room's pool; the finally block
    // must release it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, ip);
    __db.assertNotSuspendingTransaction();
    // false reads the cursor in place instead of copying it, and null means no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name, so the mapping does not depend on the column order
      // of SELECT *; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final SamsungDevice _result;
      // With ORDER BY id DESC LIMIT 1 there is at most one row, the highest id for the ip; an
      // empty cursor gives null.
      if (_cursor.moveToFirst()) {
        _result = new SamsungDevice(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfIp), _cursor.getString(_cursorIndexOfToken));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no column of this table needs a type converter.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
