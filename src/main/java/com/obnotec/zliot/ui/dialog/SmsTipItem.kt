package com.obnotec.zliot.ui.dialog

import java.io.Serializable

/**
 * 短信条款数据类
 */
data class SmsTipItem(
    val icon: String,       // 图标
    val title: String,      // 条款名
    val titleSub: String    // 条款详情
) : Serializable
