// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the host's
// Android side. The host hands its activity in through setUniActivity; permissions and the
// "main" dispatcher go to Android itself.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

object UTSAndroid {
	private var activity: Activity? = null

	fun setUniActivity(activity: Activity?) {
		this.activity = activity
	}

	fun getUniActivity(): Activity? = activity

	fun getAppContext(): Context? = activity?.applicationContext

	fun checkSystemPermissionGranted(context: Activity, permissions: UTSArray<String>): Boolean =
		permissions.all { isGranted(context, it) }

	private fun isGranted(context: Activity, permission: String): Boolean =
		context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

	// Asks the user through the activity; once the main looper runs again, the grant callback gets
	// the permissions when all of them are held, the refusal callback those still missing.
	fun requestSystemPermission(
		context: Activity,
		permissions: UTSArray<String>,
		grant: (allRight: Boolean, granted: UTSArray<String>) -> Unit,
		refuse: (doNotAskAgain: Boolean, denied: UTSArray<String>) -> Unit
	) {
		context.requestPermissions(permissions.toTypedArray(), 1)
		getDispatcher("main").async({ _ ->
			val denied = UTSArray<String>()
			permissions.filterTo(denied) { !isGranted(context, it) }
			if (denied.isEmpty()) grant(true, permissions) else refuse(false, denied)
		}, null)
	}

	/**
	 * threadName is ignored here and every dispatcher posts to the main looper, while the host
	 * runtime also serves other threads such as io.
	 */
	fun getDispatcher(threadName: String): Dispatcher = Dispatcher(Looper.getMainLooper())

	class Dispatcher(looper: Looper) {
		private val handler = Handler(looper)

		fun async(task: (param: Any?) -> Unit, param: Any?) {
			handler.post { task(param) }
		}
	}
}
