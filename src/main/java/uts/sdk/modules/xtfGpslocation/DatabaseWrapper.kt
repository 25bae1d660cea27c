/*
 * Gives one way into SQLite, whether it was built from a MeibaoSQLiteOpenHelper or from an already
 * opened SQLiteDatabase. The constructor sets exactly one of helper and db. The getters prefer db
 * and fall back to the helper.
 */
package uts.sdk.modules.xtfGpslocation

import android.database.sqlite.SQLiteDatabase

class DatabaseWrapper(helperOrDb: Any, path: String? = null) {
    private var helper: MeibaoSQLiteOpenHelper? = null
    private var db: SQLiteDatabase? = null
    private var customPath: String? = null
    
    init {
        if (helperOrDb is MeibaoSQLiteOpenHelper) {
            helper = helperOrDb
            db = null
            customPath = null
        } else {
            // Any argument that is not a helper is cast, so a value of another type or null throws
            // here.
            db = helperOrDb as SQLiteDatabase
            helper = null
            // The path is kept only with a direct database; with a helper it is dropped.
            customPath = path
        }
    }
    
    fun getWritableDatabase(): SQLiteDatabase {
        return db ?: helper?.getWritableDatabase() ?: throw Exception("数据库未初始化")
    }
    
    fun getReadableDatabase(): SQLiteDatabase {
        return db ?: helper?.getReadableDatabase() ?: throw Exception("数据库未初始化")
    }
    
    fun close() {
        // Only one of helper and db is non-null after init, so one close happens.
        helper?.close()
        db?.close()
    }
    
    fun getCustomPath(): String? {
        return customPath
    }
}
