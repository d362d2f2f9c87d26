package com.quarenix.onlymovies.us.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.quarenix.onlymovies.us.data.database.dao.BookmarkDao
import com.quarenix.onlymovies.us.data.model.bookmarks.Bookmark
import java.util.concurrent.Executor

/**
 * Bumping the version with no migration added makes Room throw when it opens an older file, since
 * no destructive fallback is set.
 */
@Database(entities = [Bookmark::class], version = 3, exportSchema = false)
@androidx.room.TypeConverters(TypeConverters::class)
abstract class AppDataBase : RoomDatabase(){

    abstract fun bookmarkDao(): BookmarkDao

    companion object {

        @Volatile
        private var instance: AppDataBase? = null
        private lateinit var ioExecutor: Executor

        /**
         * Only the first call's context and executor are used; later executors are ignored once an
         * instance exists.
         */
        fun getDatabase(context: Context, executor: Executor): AppDataBase{
            // Double-checked locking: the null test is repeated inside the lock, so racing first
            // calls build one instance.
            if(instance == null){
                synchronized(AppDataBase::class){
                    if (instance == null) {
                        ioExecutor = executor
                        instance = Room.databaseBuilder(context.applicationContext,
                            AppDataBase::class.java, "appdatabase.db")
                            .addCallback(callback)
                            .build()
                    }
                }
            }
            return instance!!
        }

        /**
         * Callback for database creation and opening
         */
        private val callback  = object : RoomDatabase.Callback() {

            /**
             * Runs an empty task on the io executor when the database is created.
             */
            override fun onCreate(db: SupportSQLiteDatabase) {
                // Runs off the thread that opened the database; the executor must be set before
                // the callback fires.
                ioExecutor.execute {
                }
            }

            /**
             * Executes when the database is opened.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {
            }
        }

    }

}
