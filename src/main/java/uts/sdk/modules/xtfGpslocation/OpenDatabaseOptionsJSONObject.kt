/*
 * UTSJSONObject form of OpenDatabaseOptions, with the callbacks held as UTSCallback.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class OpenDatabaseOptionsJSONObject : UTSJSONObject() {

    /**
     * This is lateinit, so reading name before it is assigned throws.
     */
    open lateinit var name: String;

    open var path: String? = null;

    open var success: UTSCallback? = null;

    open var fail: UTSCallback? = null;

    open var complete: UTSCallback? = null;

}
