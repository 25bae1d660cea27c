/*
 * SQLiteOpenHelper fixed at schema version 1. Its create and upgrade hooks are empty, so no tables
 * are made here. The overridden getters and close only delegate to the framework.
 */
package uts.sdk.modules.xtfGpslocation

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

// 继承 SQLiteOpenHelper 的自定义类
class MeibaoSQLiteOpenHelper(context: Context, name: String) :
	SQLiteOpenHelper(context, name, null, 1) {
	/**
	 * Runs when the file is first created and leaves the database empty.
	 */
	override fun onCreate(db: SQLiteDatabase) {
		// 创建数据库时的操作
	}

	override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
		// 数据库升级时的操作
	}
	
	/**
	 * The framework opens or creates the file on the first call and reuses the connection
	 * afterwards.
	 */
	override fun getWritableDatabase(): SQLiteDatabase {
		return super.getWritableDatabase()
	}
	
	override fun getReadableDatabase(): SQLiteDatabase {
		return super.getReadableDatabase()
	}
	
	override fun close(): Unit {
		super.close()
	}
}
