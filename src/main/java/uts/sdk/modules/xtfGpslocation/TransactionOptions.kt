/*
 * Options for running an operation on a named database. The operation receives a Transaction, and
 * success takes no argument.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class TransactionOptions(
    @JsonNotNull
    open var name: String,

    open var operation: (transaction: Transaction) -> Unit,

    open var success: (() -> Unit)? = null,

    open var fail: ((error: DatabaseError) -> Unit)? = null,

    open var complete: ((res: Any?) -> Unit)? = null

) : UTSObject()
