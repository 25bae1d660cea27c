// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the base classes
// of the plug-in's option and result objects, the annotation on their required fields, and _uO().
package io.dcloud.uts

open class UTSObject

open class UTSJSONObject

annotation class JsonNotNull

fun _uO(): UTSJSONObject = UTSJSONObject()
