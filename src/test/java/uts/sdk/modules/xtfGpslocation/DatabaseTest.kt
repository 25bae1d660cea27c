/*
 * Checks openDatabase and transaction against DatabaseManager's shared registry. Every callback
 * appends to one list in call order, so the assertions read outcomes by position. setUp hands a
 * fresh activity in before each test, and tearDown closes and unregisters every name in names, so
 * that no open database leaks into the next test.
 */
package uts.sdk.modules.xtfGpslocation

import android.app.Activity
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
	private val names = listOf("app.db", "doc.db", "dir.db")
	private val results = mutableListOf<Any?>()

	@Before
	fun setUp() {
		UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
	}

	@After
	fun tearDown() {
		names.forEach {
			DatabaseManager.getDatabase(it)?.close()
			DatabaseManager.removeDatabase(it)
		}
	}

	/**
	 * A successful open adds two entries: the name from success, then the result from complete. A
	 * failed open adds the errCode, then the error object.
	 */
	private fun open(name: String, path: String? = null) = openDatabase(OpenDatabaseOptions(name, path,
		success = { results.add(it.name) }, fail = { results.add(it.errCode) }, complete = { results.add(it) }))

	private fun run(name: String, vararg sql: String) = transaction(TransactionOptions(name, { tx -> sql.forEach { tx.executeSql(it) } },
		success = { results.add("success") }, fail = { results.add(it.errCode) }))

	private fun count(name: String) = DatabaseManager.getDatabase(name)!!.getReadableDatabase()
		.rawQuery("SELECT COUNT(*) FROM t", null).use { it.moveToFirst(); it.getInt(0) }

	@Test
	fun opensAppAndDocDatabases() {
		open("app.db")
		open("doc.db", "_doc")
		assertEquals("app.db", results[0])
		assertEquals("app.db", (results[1] as OpenDatabaseResult).name)
		assertEquals("doc.db", results[2])
		assertEquals(getJsDocPath("doc.db"), DatabaseManager.getDatabase("doc.db")!!.getCustomPath())
		assertTrue(File(getJsDocPath("doc.db")).isFile)
	}

	@Test
	fun openDatabaseErrors() {
		open("")
		open("app.db")
		open("app.db")
		File(getJsDocPath("dir.db")).mkdirs()
		open("dir.db", "_doc")
		UTSAndroid.setUniActivity(null)
		open("doc.db")
		// Keeping only Numbers drops the names and result objects. That leaves, in order: empty
		// name 9000005, reopening an open name 9000002, a directory where the file should be
		// 9000004, and no activity 9000009.
		val codes = results.filterIsInstance<Number>()
		assertEquals(listOf(9000005, 9000002, 9000004, 9000009), codes)
		val error = results.last() as DatabaseErrorImpl
		assertEquals(UniErrorSubject, error.errSubject)
		assertEquals("无法获取应用上下文", error.errMsg)
	}

	@Test
	fun transactionCommitsOrRollsBack() {
		open("app.db")
		results.clear()
		run("app.db", "CREATE TABLE t (v INTEGER)", "INSERT INTO t VALUES (1)", "INSERT INTO t VALUES (2)")
		// The missing table fails the second statement, so the insert of 3 is rolled back too and
		// count stays at 2.
		run("app.db", "INSERT INTO t VALUES (3)", "INSERT INTO missing VALUES (4)")
		run("nothing.db", "INSERT INTO t VALUES (5)")
		run("", "INSERT INTO t VALUES (6)")
		assertEquals(listOf("success", 9000008, 9000001, 9000005), results)
		assertEquals(2, count("app.db"))
	}
}
