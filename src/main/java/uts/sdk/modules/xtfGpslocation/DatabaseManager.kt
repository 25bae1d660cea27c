/*
 * Keeps a registry of DatabaseWrapper instances by name. The map sits in a companion object, so
 * every caller in the process shares one map.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.Map

class DatabaseManager {
    companion object{
        private var databases:Map<String, DatabaseWrapper> = Map()

        fun addDatabase(name: String, wrapper: DatabaseWrapper) {
            // Setting a name that is already present replaces the earlier wrapper without closing
            // it.
            databases.set(name,wrapper)
        }

        fun getDatabase(name: String): DatabaseWrapper?  {
            return databases.get(name)
        }

        fun removeDatabase(name: String): Boolean {
            // Returns false when the name was not registered; the removed wrapper is not closed
            // here.
            return databases.delete(name)
        }

        fun hasDatabase(name: String): Boolean {
            return databases.has(name)
        }
    }
}
