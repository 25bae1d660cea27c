/*
 * Typed options for opening a named database, with an optional path and callbacks. The name is
 * annotated as non-null.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class OpenDatabaseOptions(
    @JsonNotNull
    open var name: String,

    open var path: String? = null,

    open var success: ((result: OpenDatabaseResult) -> Unit)? = null,

    open var fail: ((error: DatabaseError) -> Unit)? = null,

    open var complete: ((res: Any?) -> Unit)? = null

) : UTSObject()
