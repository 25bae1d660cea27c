/*
 * Error type handed to fail callbacks, with a mutable numeric errCode.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uniapp.IUniError

interface DatabaseError : IUniError {
    override var errCode: Number
}
