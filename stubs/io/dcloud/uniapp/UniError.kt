// Stand-in for the app host's runtime (io.dcloud.uniapp), which no registry serves: the base
// class of the plug-in's errors. Subject and message are read-only and set through the functions.
package io.dcloud.uniapp

open class UniError : IUniError {
	override var errCode: Number = 0
	private var subject: String = ""
	private var message: String = ""
	override val errSubject: String get() = subject
	override val errMsg: String get() = message

	fun setErrSubject(errSubject: String) {
		subject = errSubject
	}

	fun setErrMsg(errMsg: String) {
		message = errMsg
	}

	override fun toString(): String = "$subject $errCode: $message"
}
