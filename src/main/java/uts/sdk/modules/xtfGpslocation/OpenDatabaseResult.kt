package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSObject

/**
 * openDatabase 成功时的结果：已打开的数据库名称
 */
open class OpenDatabaseResult(
    open var name: String
) : UTSObject()
