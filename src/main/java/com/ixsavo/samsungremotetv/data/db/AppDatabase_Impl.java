package com.ixsavo.samsungremotetv.data.db;

import androidx.room.InvalidationTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.WifiDeviceDao;
import unnamed.WifiDeviceDao_Impl;
import unnamed.fv6;
import unnamed.g32;
import unnamed.it1;
import unnamed.p6a;
import unnamed.pq8;
import unnamed.q40;
import unnamed.ri6;
import unnamed.sq8;
import unnamed.x1a;
import unnamed.y1a;

/**
 * Room database for the single `Device` table; every schema string here must agree with the
 * identity hash stored in room_master_table.
 */
public final class AppDatabase_Impl extends AppDatabase {
  public volatile WifiDeviceDao _wifiDeviceDao;

  @Override
  public y1a j(final g32 configuration) {
    final sq8 _openCallback = new sq8(configuration, new sq8.a(1) {
      @Override
      public void a(final x1a db) {
        // `id` is AUTOINCREMENT, so ids of deleted rows are not reused.
        db.q0("CREATE TABLE IF NOT EXISTS `Device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ip` TEXT NOT NULL, `token` TEXT NOT NULL)");
        db.q0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the first hash passed to sq8 below, or
        // opening reports a schema mismatch.
        db.q0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8557014ff017f3067480d8ef6ef2fbb8')");
      }

      @Override
      public void b(final x1a db) {
        // Dropping drops all stored devices; callbacks run after the table is gone.
        db.q0("DROP TABLE IF EXISTS `Device`");
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((pq8.b) AppDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      public void c(final x1a db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((pq8.b) AppDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(final x1a db) {
        // Stored before the callbacks so they see the open database.
        AppDatabase_Impl.this.a_4 = db;
        AppDatabase_Impl.this.A(db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((pq8.b) AppDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(final x1a db) {
      }

      @Override
      public void f(final x1a db) {
        it1.b(db);
      }

      @Override
      public sq8.b g(final x1a db) {
        // Compares the expected `Device` schema with the one found on disk
        final HashMap<String, p6a.a> _columnsDevice = new HashMap<String, p6a.a>(3);
        // The 1 marks `id` as the sole primary-key column; the other columns use 0.
        _columnsDevice.put("id", new p6a.a("id", "INTEGER", true, 1, null, 1));
        _columnsDevice.put("ip", new p6a.a("ip", "TEXT", true, 0, null, 1));
        _columnsDevice.put("token", new p6a.a("token", "TEXT", true, 0, null, 1));
        final HashSet<p6a.b> _foreignKeysDevice = new HashSet<p6a.b>(0);
        final HashSet<p6a.d> _indicesDevice = new HashSet<p6a.d>(0);
        final p6a _infoDevice = new p6a("Device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final p6a _existingDevice = p6a.a(db, "Device");
        // Any difference in columns, keys or indices fails validation with both schemas in the
        // message.
        if (!_infoDevice.equals(_existingDevice)) {
          return new sq8.b(false, "Device(com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        return new sq8.b(true, null);
      }
    }, "8557014ff017f3067480d8ef6ef2fbb8", "a6569599e4cfe4892d745c22b9c35e73");
    final y1a.b _sqliteConfig = y1a.b.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final y1a _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker i() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Device");
  }

  @Override
  public void f() {
    super.c();
    final x1a _db = super.p().getWritableDatabase();
    try {
      super.e();
      // Runs inside the transaction so a failure leaves the rows untouched.
      _db.q0("DELETE FROM `Device`");
      super.K();
    } finally {
      super.k();
      // Checkpoint runs after the transaction ends so WAL pages are folded into the main file
      // before VACUUM.
      _db.k3("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is open.
      if (!_db.J3()) {
        _db.q0("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> s() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WifiDeviceDao.class, WifiDeviceDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends q40>> r() {
    final HashSet<Class<? extends q40>> _autoMigrationSpecsSet = new HashSet<Class<? extends q40>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<ri6> l(
      @fv6 final Map<Class<? extends q40>, q40> autoMigrationSpecs) {
    // No auto-migrations are declared, so the list is always empty.
    return Arrays.asList();
  }

  @Override
  public WifiDeviceDao getDeviceDao() {
    // Double-checked lazy creation of the DAO
    if (_wifiDeviceDao != null) {
      return _wifiDeviceDao;
    } else {
      synchronized(this) {
        // Rechecked under the lock so two threads never create separate DAO instances.
        if(_wifiDeviceDao == null) {
          _wifiDeviceDao = new WifiDeviceDao_Impl(this);
        }
        return _wifiDeviceDao;
      }
    }
  }
}
