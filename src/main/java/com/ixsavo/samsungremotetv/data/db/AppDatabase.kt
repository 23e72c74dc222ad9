package com.ixsavo.samsungremotetv.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.lorrorix.cast.chromecast.remotetv.domain.model.samsung.SamsungDevice
import unnamed.WifiDeviceDao

/**
 * Schema version 1 with a single entity; changing SamsungDevice's columns requires bumping this
 * version.
 */
@Database(entities = [SamsungDevice::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun getDeviceDao(): WifiDeviceDao

    companion object {

        const val DATABASE_NAME = "App_database"
    }
}
