package com.obnotec.zliot.ui.device.abnormaldiagnosis

/**
 * 下拉的详情item
 * @param label 异常项描述
 * @param suggestion 解决建议描述
 * @param buttonText 动作按钮
 * @property buttonAction 按钮点击处理
 *
 */
data class DiagnosticCheckItem(
    val label: String,
    var suggestion: String? = null,
    var suggestionBlock:Boolean=false,
    var checkStatus:Int =0, //检测状态 0一般正常 1 可能异常 2不正常
    var checkResult:String="-",
    var checkResult2:String?=null,
    var buttonText: String?=null,
    var show: Boolean = true,
    var hideNormalIcon:Boolean = false,
    ) {

    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it; a copy starts again
     * at NONE.
     */
    var buttonAction: ButtonAction = ButtonAction.NONE

    enum class ButtonAction {
        NONE,
        RETEST,             //刷新检测
        AUTHENTICATION,     //实名认证
        RECHARGE,           //充值
        REMACHINE,          //更换设备
        CUSTOMER_SERVICE    //联系客服
    }
}
