// Stand-in for the app host's runtime (io.dcloud.uniapp), which no registry serves: the error
// interface that the plug-in's errors implement.
package io.dcloud.uniapp

interface IUniError {
	val errCode: Number
	val errSubject: String
	val errMsg: String
}
