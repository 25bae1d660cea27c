/*
 * Drives the plug-in's location functions through Robolectric's shadow LocationManager. Fixes go
 * in through simulateLocation and, like permission answers, reach the callbacks only when the main
 * looper is idled. Recorder captures each callback. The functions without a trailing s pass six
 * numbers (state, lat, lng, speed, altitude, bearing); those with it pass a LoctionData, whose
 * state is 0 for the last known fix, 1 for a live one and 2 on failure or refusal. tearDown closes
 * track.db so a stored track doesn't outlive its test.
 */
package uts.sdk.modules.xtfGpslocation

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Records what the plug-in hands to the JS side. */
class Recorder : UTSCallback() {
	/**
	 * One entry per invoke, holding all of its arguments, in call order.
	 */
	val calls = mutableListOf<List<Any?>>()

	override fun invoke(vararg args: Any?) {
		calls.add(args.toList())
	}

	/**
	 * Suits only the six-number callbacks; a LoctionData argument makes the cast throw.
	 */
	fun numbers(index: Int) = calls[index].map { (it as Number).toDouble() }

	fun data(index: Int) = calls[index][0] as LoctionData
}

/**
 * Follows the constructor's order, so data built from fix() ends in 4.5, 4.5, 90.5: both accuracy
 * fields carry the fix's 4.5.
 */
fun LoctionData.numbers() = listOf(state, lat, lng, speed, altitude, horizontalAccuracy, accuracy, bearing).map { it.toDouble() }

@RunWith(RobolectricTestRunner::class)
class LocationTest {
	private val app = RuntimeEnvironment.getApplication()
	private lateinit var activity: Activity
	private lateinit var gps: ShadowLocationManager
	/**
	 * Each fix advances it by 2 s, so elapsed-realtime stamps strictly increase within a test.
	 */
	private var clock = 0L

	@Before
	fun setUp() {
		activity = Robolectric.buildActivity(Activity::class.java).setup().get()
		UTSAndroid.setUniActivity(activity)
		gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
	}

	@After
	fun tearDown() {
		DatabaseManager.getDatabase("track.db")?.close()
		DatabaseManager.removeDatabase("track.db")
	}

	private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
		latitude = lat
		longitude = lng
		speed = 1.5f
		altitude = 50.25
		accuracy = 4.5f
		bearing = 90.5f
		time = System.currentTimeMillis()
		clock += 2_000_000_000L
		elapsedRealtimeNanos = clock
	}

	/**
	 * Idling after each fix delivers it before the next one is simulated, so callback order
	 * matches feed order.
	 */
	private fun feed(lat: Double, lng: Double) {
		gps.simulateLocation(fix(lat, lng))
		idle()
	}

	/**
	 * title and content show up in the background notification; sesstionId 7 and currentLineIndex
	 * 3 end up as session_id and line_index of stored points.
	 */
	private fun options(time: Number, background: Boolean = false) = LocDataJSONObject().apply {
		this.time = time
		backgroud = background
		getLastFast = false
		title = "Survey"
		content = "tracking"
		sesstionId = 7
		currentLineIndex = 3
	}

	private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

	@Test
	fun formatsNowAsIsoUtc() {
		val text = formatIsoUtcNowByJs()
		assertTrue(text, Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ").matches(text))
		// Parses the text back as UTC and requires it to be within 5 s of now, so the Z has to
		// mean UTC, not local time.
		val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
		assertTrue(Math.abs(format.parse(text)!!.time - System.currentTimeMillis()) < 5000)
	}

	@Test
	fun checksAndRequestsPermissions() {
		assertFalse(isHavePermisionByJs(Manifest.permission.ACCESS_FINE_LOCATION))
		val answers = Recorder()
		// Not granted yet, so the answer false arrives at the next idle.
		requestPermisonByJs(Manifest.permission.ACCESS_FINE_LOCATION, answers)
		idle()
		// Asked before the grant but checked at the idle after it, so this request answers true.
		requestPermisonByJs(Manifest.permission.ACCESS_FINE_LOCATION, answers)
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		idle()
		// Already held, so it is answered true at once, with no idle.
		requestPermisonByJs(Manifest.permission.ACCESS_FINE_LOCATION, answers)
		assertEquals(listOf(listOf(false), listOf(true), listOf(true)), answers.calls)
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
		assertTrue(isHavePermisionByJs(Manifest.permission.ACCESS_FINE_LOCATION))
	}

	@Test
	fun requestsBackgroundLocationAfterFineLocation() {
		// Background location is asked only after fine location. The first request names fine
		// location alone; after the grant and an idle, the next names background location alone.
		requestBackgroundLocPerByJs()
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		idle()
		assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
	}

	@Test
	fun reportsGpsStateAndOpensSettings() {
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false)
		assertFalse(isProviderEnabledByJs())
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
		assertTrue(isProviderEnabledByJs())
		openLocSettingByJs()
		val intent = shadowOf(app).nextStartedActivity
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, intent.action)
		assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
	}

	@Test
	fun givesTheLastFix() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.5, 116.25))
		val six = Recorder()
		val data = Recorder()
		getLastLocationByJs(six)
		getLastLocationsByJs(data)
		idle()
		// The six-number form leaves out both accuracies; state 0 marks the cached fix.
		assertEquals(listOf(0.0, 39.5, 116.25, 1.5, 50.25, 90.5), six.numbers(0))
		assertEquals("success last", data.data(0).msg)
		assertEquals(listOf(0.0, 39.5, 116.25, 1.5, 50.25, 4.5, 4.5, 90.5), data.data(0).numbers())
	}

	@Test
	fun givesStateTwoWithoutAFix() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		val six = Recorder()
		val data = Recorder()
		getLastLocationByJs(six)
		getLastLocationsByJs(data)
		idle()
		assertEquals(2.0, six.numbers(0)[0], 0.0)
		assertEquals("failed", data.data(0).msg)
		assertEquals(2.0, data.data(0).state.toDouble(), 0.0)
	}

	@Test
	fun givesStateTwoWhenFineLocationIsRefused() {
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.5, 116.25))
		val six = listOf(Recorder(), Recorder())
		val data = listOf(Recorder(), Recorder())
		getLastLocationByJs(six[0])
		onStartLocByJs(options(1), six[1])
		getLastLocationsByJs(data[0])
		onStartLocsByJs(options(1), data[1])
		idle()
		feed(40.5, 117.25)
		// These are compared as Int lists, so the refusal must pass Int values: a Double 2.0 would
		// not equal 2. Each callback is answered exactly once, and the fix fed afterwards reaches
		// none of them.
		six.forEach { assertEquals(listOf(listOf(2, 0, 0, 0, 0, 0)), it.calls) }
		data.forEach {
			assertEquals(1, it.calls.size)
			assertEquals("failed no permission", it.data(0).msg)
			assertEquals(listOf(2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0), it.data(0).numbers())
		}
	}

	@Test
	fun followsThePositionAfterTheLastFix() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.5, 116.25))
		val calls = Recorder()
		// Without background there is no notification. The first call repeats the last known fix,
		// and later ones follow each fed fix, all with state 0.
		onStartLocByJs(LocDataJSONObject().apply { time = 1 }, calls)
		idle()
		feed(40.5, 117.25)
		feed(41.5, 118.25)
		assertEquals(listOf(0.0, 39.5, 116.25, 1.5, 50.25, 90.5), calls.numbers(0))
		assertEquals(listOf(0.0, 40.5, 117.25, 1.5, 50.25, 90.5), calls.numbers(1))
		assertEquals(listOf(0.0, 41.5, 118.25, 1.5, 50.25, 90.5), calls.numbers(2))
		assertTrue(notifications().isEmpty())
	}

	@Test
	fun backgroundStartNeedsBackgroundPermission() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		val six = Recorder()
		val data = Recorder()
		// A missing background permission is refused at once, with no idle, and no notification is
		// posted.
		startByJs(options(1, background = true), six)
		startsByJs(options(1, background = true), data)
		assertEquals(listOf(listOf(2, 0, 0, 0, 0, 0)), six.calls)
		assertEquals(listOf(2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0), data.data(0).numbers())
		assertTrue(notifications().isEmpty())
		// Android 9 and older have no background permission: fine location is enough there
		ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.P)
		try {
			startByJs(options(1, background = true), six)
			startsByJs(options(1, background = true), data)
			idle()
			feed(40.5, 117.25)
		} finally {
			// Restored in finally so that a failing call inside cannot leave later tests on API
			// 28.
			ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
		}
		// Only the later start receives the fed fix: six still holds just its refusal, while
		// data's second call is that fix with state 1. The two starts leave one notification
		// between them.
		assertEquals(1, six.calls.size)
		assertEquals(listOf(1.0, 40.5, 117.25, 1.5, 50.25, 4.5, 4.5, 90.5), data.data(1).numbers())
		assertEquals(1, notifications().size)
	}

	@Test
	fun backgroundStartShowsANotificationUntilStopped() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
		val calls = Recorder()
		startByJs(options(1, background = true), calls)
		idle()
		val notification = notifications().single()
		assertEquals("Survey", notification.extras.getString(Notification.EXTRA_TITLE))
		assertEquals("tracking", notification.extras.getString(Notification.EXTRA_TEXT))
		assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
		feed(40.5, 117.25)
		// After the stop, the second fed fix is not delivered and the notification is cancelled.
		stopByJs(true)
		feed(41.5, 118.25)
		assertEquals(1, calls.calls.size)
		assertTrue(notifications().isEmpty())
	}

	@Test
	fun surveyWithTimeZeroTakesOneFix() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		val calls = Recorder()
		// Time 0 takes a single fix; the second feed brings no further call.
		startsByJs(options(0), calls)
		idle()
		feed(39.123456789, 116.25)
		feed(40.5, 117.25)
		assertEquals(1, calls.calls.size)
		assertEquals("success", calls.data(0).msg)
		// The latitude is rounded to six decimals, so 39.123456789 becomes 39.123457.
		assertEquals(listOf(1.0, 39.123457, 116.25, 1.5, 50.25, 4.5, 4.5, 90.5), calls.data(0).numbers())
	}

	@Test
	fun surveyStoresTheTrackOnceTheBufferIsFull() {
		grant(Manifest.permission.ACCESS_FINE_LOCATION)
		openDatabase(OpenDatabaseOptions(name = "track.db", path = "_doc"))
		transaction(TransactionOptions(name = "track.db", operation = { tx ->
			tx.executeSql("CREATE TABLE track_point (session_id INTEGER, latitude TEXT, longitude TEXT, altitude REAL, speed REAL, time TEXT, line_index INTEGER, horizontalAccuracy REAL, accuracy REAL, verticalAccuracy REAL, heading REAL)")
		}))
		val calls = Recorder()
		startsByJs(options(1), calls)
		idle()
		// 100 × 1000 + 1 = 100001 fixes, and every one of them, the last included, must end up as
		// a row.
		val count = 100 * 1000 + 1
		for (i in 0 until count) {
			gps.simulateLocation(fix(39.0 + i / 1e6, 116.25))
			// Idling every 1000 fixes delivers them in batches instead of leaving all 100001
			// queued on the looper.
			if (i % 1000 == 0) idle()
		}
		idle()
		assertEquals(count, calls.calls.size)
		val db = DatabaseManager.getDatabase("track.db")!!.getReadableDatabase()
		db.rawQuery("SELECT COUNT(*), MIN(session_id), MAX(session_id), MIN(line_index), MAX(line_index), MAX(latitude), SUM(heading) FROM track_point", null).use {
			it.moveToFirst()
			assertEquals(count, it.getInt(0))
			assertEquals(listOf(7, 7, 3, 3), (1..4).map { c -> it.getInt(c) })
			// latitude is TEXT, so MAX compares strings. The last fix, 39.0 + 100000/1e6, is
			// stored as "39.1" and sorts above every "39.0…" value.
			assertEquals("39.1", it.getString(5))
			// heading holds each fix's bearing of 90.5, so the sum is 90.5 × 100001 = 9050090.5.
			assertEquals(90.5 * count, it.getDouble(6), 1e-6)
		}
	}
}
