// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the JS side of a
// callback. The host subclasses it; the plug-in keeps its Kotlin form in fnJS.
package io.dcloud.uts

abstract class UTSCallback {
	var fnJS: Any? = null

	abstract fun invoke(vararg args: Any?)
}
