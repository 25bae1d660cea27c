/*
 * UTSJSONObject form of TransactionOptions, with the callbacks held as UTSCallback.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class TransactionOptionsJSONObject : UTSJSONObject() {

    open lateinit var name: String;

    /**
     * Like name, this is lateinit, so reading it before assignment throws.
     */
    open lateinit var operation: UTSCallback;

    open var success: UTSCallback? = null;

    open var fail: UTSCallback? = null;

    open var complete: UTSCallback? = null;

}
