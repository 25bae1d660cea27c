// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the JS array,
// _uA(...) and String.split, with JS semantics.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
	val length: Number get() = size

	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}

	fun <R> map(transform: (E, Number) -> R): UTSArray<R> {
		val result = UTSArray<R>()
		forEachIndexed { index, item -> result.add(transform(item, index)) }
		return result
	}

	fun join(separator: String): String = joinToString(separator)
}

fun <E> _uA(vararg items: E): UTSArray<E> {
	val array = UTSArray<E>()
	array.addAll(items)
	return array
}

fun String.split(separator: String): UTSArray<String> {
	val array = UTSArray<String>()
	// With an empty separator, Kotlin adds an empty string at each end; JS split("") gives only
	// the characters.
	array.addAll(splitToSequence(separator))
	return array
}
