/*
 * Concrete DatabaseError that stores the given code and chooses its message at construction.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uniapp.UniError

open class DatabaseErrorImpl(errCode: Number, errMsg: String?) : UniError(), DatabaseError
{
    override lateinit var errCode: Number
    init {
        setErrSubject(UniErrorSubject)
        this.errCode = errCode
        // The message is errMsg if given, else the DatabaseErrors entry for errCode, else an empty
        // string.
        setErrMsg(errMsg ?: DatabaseErrors.get(errCode) ?: "")
    }
}
