/*
 * Holds the same nine nullable settings as LocData, in the UTSJSONObject form. Every field starts
 * as null.
 */
package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSJSONObject

/**
 * Declared open, so other classes may extend it.
 */
open class LocDataJSONObject : UTSJSONObject() {

     /**
      * Title, with no comment of its own; it is nullable and starts as null like the rest.
      */
     var title: String? = null;

    /**
     * 通知栏内容
     */
     var content: String? = null;

    /**
     * 通知栏图标名称(在安卓上的mipmap文件夹下面推荐png格式
     */
     var notifationIconName: String? = null;

    /**
     * 几秒上传一次数据
     */
    var time: Number? = null;

    /**
     * 当【距离上次上传位置>距离的适合】的时候，则会上传位置数据
     */
    var distance: Number? = null;

    /**
     * 蓝量锁·后台保活
     */
    var backgroud: Boolean? = null;

    /**
     * 是否获取上次打开app的最后位置
     */
    var getLastFast: Boolean? = null;

    /**
     * 当后台判断到api上传的sessionId·有变化的情况，则会发送socket告知到后台。
     */
    var sesstionId: Number? = null;

    /**
     * 是我们的路线，当前经过的索引
     */
    var currentLineIndex: Number? = null;

}
