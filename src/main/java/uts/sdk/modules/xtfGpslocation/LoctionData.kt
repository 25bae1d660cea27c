package uts.sdk.modules.xtfGpslocation

import io.dcloud.uts.UTSObject

/**
 * 定位结果
 */
open class LoctionData(
	/**
	 * 结果说明
	 */
	var msg: String,
	/**
	 * 0 上次的缓存定位 1 实时定位 2 失败或无权限
	 */
	var state: Number,
	/**
	 * 纬度
	 */
	var lat: Number,
	/**
	 * 经度
	 */
	var lng: Number,
	/**
	 * 移动速度
	 */
	var speed: Number,
	/**
	 * 海拔高度
	 */
	var altitude: Number,
	/**
	 * 水平精度
	 */
	var horizontalAccuracy: Number,
	/**
	 * 精度
	 */
	var accuracy: Number,
	/**
	 * 移动方向
	 */
	var bearing: Number,
) : UTSObject()
