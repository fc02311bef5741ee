/*
 * Holds per-platform release data (version, download link, notes, update flags) plus a minimum
 * version as one serializable value.
 */
package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * All fields have defaults, so a no-argument instance exists; update types start at 1, force flags
 * at 0.
 */
data class AppDownloadConfig(
    val androidVersion: String = "",         // 安卓版本号
    val androidDownloadUrl: String = "",      // 安卓下载地址
    val androidRemark: String = "",           // 安卓发布说明
    val androidForceUpdate: Int = 0,          // 安卓是否强制更新
    val androidUpdateType: Int = 1,           // 安卓更新类型
    val androidPublishTime: String = "",      // 安卓发布时间
    val iosVersion: String = "",             // iOS版本号
    val iosDownloadUrl: String = "",          // iOS下载地址
    val iosRemark: String = "",               // iOS发布说明
    val iosForceUpdate: Int = 0,              // iOS是否强制更新
    val iosUpdateType: Int = 1,               // iOS更新类型
    val minVersion: String = ""               // 最低版本
) : Serializable
