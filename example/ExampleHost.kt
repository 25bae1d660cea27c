// The host's part, run by Robolectric as the Android host: hands its activity to the plug-in,
// lets the user allow fine location, and surveys two fixes into track.db.
package example

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.xtfGpslocation.LocDataJSONObject
import uts.sdk.modules.xtfGpslocation.LoctionData
import uts.sdk.modules.xtfGpslocation.OpenDatabaseOptions
import uts.sdk.modules.xtfGpslocation.TransactionOptions
import uts.sdk.modules.xtfGpslocation.getLastLocationsByJs
import uts.sdk.modules.xtfGpslocation.openDatabase
import uts.sdk.modules.xtfGpslocation.startsByJs
import uts.sdk.modules.xtfGpslocation.stopByJs
import uts.sdk.modules.xtfGpslocation.transaction

/**
 * Prints every LoctionData the plug-in hands back, prefixed with name so the last-fix lines and
 * the survey lines can be told apart; args[0] must be a LoctionData or the cast throws.
 */
class Printer(private val name: String) : UTSCallback() {
	override fun invoke(vararg args: Any?) {
		val data = args[0] as LoctionData
		println("$name: ${data.msg} state=${data.state} lat=${data.lat} lng=${data.lng} speed=${data.speed} altitude=${data.altitude} accuracy=${data.accuracy} bearing=${data.bearing}")
	}
}

@RunWith(RobolectricTestRunner::class)
class ExampleHost {
	/**
	 * Nanosecond stamp shared by all fixes. Each fix adds 5 s to it, so the first three fixes
	 * carry 5, 10 and 15 s of elapsed realtime, and the stamps only ever grow.
	 */
	private var elapsed = 0L

	private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
		latitude = lat
		longitude = lng
		speed = 1.25f
		altitude = 43.5
		accuracy = 3f
		bearing = 180f
		time = System.currentTimeMillis()
		elapsed += 5_000_000_000L
		elapsedRealtimeNanos = elapsed
	}

	@Test
	fun run() {
		val app = RuntimeEnvironment.getApplication()
		// The activity goes in first, because the plug-in gets its context from it: without it,
		// openDatabase fails with 9000009. Fine location is granted before any call that needs it.
		UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
		val gps = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.908722, 116.397499))
		// Fixes, permission answers and other callbacks are posted to the main looper, so each
		// idle() below is what delivers them.
		val looper = shadowOf(Looper.getMainLooper())

		openDatabase(OpenDatabaseOptions(name = "track.db", path = "_doc"))
		// The table must exist before the survey stores points. IF NOT EXISTS lets a second run
		// reuse the file that "_doc" placed under the document directory.
		transaction(TransactionOptions(name = "track.db", operation = { tx ->
			tx.executeSql("CREATE TABLE IF NOT EXISTS track_point (session_id INTEGER, latitude TEXT, longitude TEXT, altitude REAL, speed REAL, time TEXT, line_index INTEGER, horizontalAccuracy REAL, accuracy REAL, verticalAccuracy REAL, heading REAL)")
		}))

		getLastLocationsByJs(Printer("last"))
		looper.idle()
		// sesstionId and currentLineIndex become the session_id and line_index of every stored
		// row.
		startsByJs(LocDataJSONObject().apply { time = 5; getLastFast = false; sesstionId = 1; currentLineIndex = 0 }, Printer("survey"))
		looper.idle()
		for (position in listOf(fix(39.9087654321, 116.3975678912), fix(39.9091234567, 116.3981234567))) {
			gps.simulateLocation(position)
			looper.idle()
		}
		stopByJs(true)
		println("stopped")
	}
}
