// Stand-in for the app host's runtime (io.dcloud.uts), which no registry serves: the JS Map,
// empty or built from [key, value] pairs.
package io.dcloud.uts

class Map<K, V>() {
	private val entries = LinkedHashMap<K, V>()

	@Suppress("UNCHECKED_CAST")
	constructor(pairs: UTSArray<UTSArray<Any?>>) : this() {
		pairs.forEach { entries[it[0] as K] = it[1] as V }
	}

	fun set(key: K, value: V): Map<K, V> {
		entries[key] = value
		return this
	}

	fun get(key: K): V? = entries[key]

	fun has(key: K): Boolean = entries.containsKey(key)

	fun delete(key: K): Boolean {
		val had = entries.containsKey(key)
		entries.remove(key)
		return had
	}
}
