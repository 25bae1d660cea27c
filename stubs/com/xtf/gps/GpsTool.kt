// Stand-in for the GPS library com.xtf.gps, which no registry serves: fixes from Android's
// LocationManager (GPS provider) and an ongoing notification for background location.
package com.xtf.gps

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

object GpsTool {
	interface OnLocationListener1 {
		fun onGetLocation(lat: Double, lng: Double, speed: Double, altitude: Double, horizontalAccuracy: Double, accuracy: Double, bearing: Double)

		fun onGpsState(on: Boolean, msg: String)
	}

	private const val CHANNEL_ID = "location"
	private const val NOTIFICATION_ID = 1
	private var locationManager: LocationManager? = null
	private var updates: LocationListener? = null

	fun init(activity: Activity) {
		locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
	}

	// lat,lng,speed,altitude,horizontalAccuracy,accuracy,bearing of the last fix; all 0 without one.
	// Android gives one horizontal accuracy, so it stands in both accuracy fields.
	fun getLastLocation(): String {
		val fix = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER) ?: return "0,0,0,0,0,0,0"
		return "${fix.latitude},${fix.longitude},${fix.speed},${fix.altitude},${fix.accuracy},${fix.accuracy},${fix.bearing}"
	}

	// Every time seconds and distance metres, on the main looper
	fun startLocations(time: Int, distance: Int, listener: OnLocationListener1) {
		stopLocation()
		val next = object : LocationListener {
			override fun onLocationChanged(fix: Location) {
				listener.onGetLocation(fix.latitude, fix.longitude, fix.speed.toDouble(), fix.altitude, fix.accuracy.toDouble(), fix.accuracy.toDouble(), fix.bearing.toDouble())
			}

			override fun onProviderEnabled(provider: String) = listener.onGpsState(true, provider)

			override fun onProviderDisabled(provider: String) = listener.onGpsState(false, provider)
		}
		locationManager!!.requestLocationUpdates(LocationManager.GPS_PROVIDER, time * 1000L, distance.toFloat(), next, Looper.getMainLooper())
		updates = next
	}

	fun stopLocation() {
		updates?.let { locationManager?.removeUpdates(it) }
		updates = null
	}

	fun startService(activity: Activity, title: String, content: String, icon: Int) {
		val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW))
		val notification = Notification.Builder(activity, CHANNEL_ID)
			.setContentTitle(title)
			.setContentText(content)
			.setSmallIcon(icon)
			.setOngoing(true)
			.build()
		manager.notify(NOTIFICATION_ID, notification)
	}

	fun stopService(activity: Activity) {
		(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
	}
}
