/*
 * UTSJSONObject form of Transaction; executeSql is lateinit and must be assigned first.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class TransactionJSONObject : UTSJSONObject() {

    open lateinit var executeSql: UTSCallback

}
