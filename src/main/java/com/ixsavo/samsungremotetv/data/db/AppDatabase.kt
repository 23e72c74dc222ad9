package com.ixsavo.samsungremotetv.data.db

import unnamed.AppDao
import unnamed.AppEntity
import unnamed.Database
import unnamed.RoomDatabase

/**
 * Schema version 1 with a single entity; changing AppEntity's columns requires bumping this
 * version.
 */
@Database(entities = [AppEntity::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun dao(): AppDao

    companion object {

        const val DATABASE_NAME = "App_database"
    }
}
