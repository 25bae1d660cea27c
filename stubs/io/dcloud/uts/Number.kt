// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: JS number
// conversions and comparisons on Kotlin's Number, and console.log.
package io.dcloud.uts

import java.math.BigDecimal
import java.math.RoundingMode

object UTSNumber {
	// Number(string): blank is 0, anything else that is not a number is NaN
	fun from(value: String): Number {
		val text = value.trim()
		// Hex text such as 0x1A gives NaN here, while JS Number() reads it as 26.
		return if (text.isEmpty()) 0 else text.toDoubleOrNull() ?: Double.NaN
	}
}

private val floatPrefix = Regex("^[+-]?(Infinity|(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)")

// parseFloat: the longest leading number, NaN when there is none
fun parseFloat(value: String): Number {
	val match = floatPrefix.find(value.trimStart()) ?: return Double.NaN
	return match.value.toDouble()
}

fun numberEquals(a: Number?, b: Number?): Boolean {
	if (a == null || b == null) return a == null && b == null
	return a.toDouble() == b.toDouble()
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

fun Number.toFixed(digits: Number): String {
	val value = toDouble()
	if (!value.isFinite()) return value.toString()
	// From 1e21 up, JS toFixed switches to exponent notation; this stub always prints plain
	// digits.
	return BigDecimal(value).setScale(digits.toInt(), RoundingMode.HALF_UP).toPlainString()
}

// Integers in any radix; fractions in base 10 only
fun Number?.toString(radix: Number): String {
	if (this == null) return "null"
	val value = toDouble()
	if (!value.isFinite()) return value.toString()
	if (value == Math.rint(value) && Math.abs(value) < 1e18) return java.lang.Long.toString(value.toLong(), radix.toInt())
	return BigDecimal(value.toString()).stripTrailingZeros().toPlainString()
}

object console {
	fun log(vararg args: Any?) {
		println(args.joinToString(" "))
	}
}
