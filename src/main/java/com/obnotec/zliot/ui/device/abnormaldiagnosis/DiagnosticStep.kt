package com.obnotec.zliot.ui.device.abnormaldiagnosis

/**
 * 一级检测项目
 */
data class DiagnosticStep(
    val key: String,
    val title: String,
    val subtitle: String?=null,
    val iconName: String,
    val child: MutableList<DiagnosticCheckItem>,
    var expand:Boolean=true,
    var detectionStatus:Int=1,    //检测状态 1检测中 2检测完成
    var exceptionCount:Int = 0 ,
    )
