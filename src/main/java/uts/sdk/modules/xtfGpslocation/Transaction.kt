/*
 * Wraps the executeSql function given to a transaction's operation callback.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSObject

open class Transaction(
    open var executeSql: (sql: String) -> Unit

) : UTSObject()
