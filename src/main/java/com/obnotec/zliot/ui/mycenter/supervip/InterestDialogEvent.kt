/*
 * Models the dialogs raised while using a benefit in the benefits tab as one sealed type, so a
 * when over an event can be exhaustive. Confirm, Choice and StubbornWarn carry callbacks that
 * return the user's action to whoever raised the event.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperVipVideoProductItem

/**
 * 权益 Tab 使用权益流程的对话框事件
 */
sealed class InterestDialogEvent {
    /**
     * Carries only a title and no callback, so the picked device is not passed back through this
     * event.
     */
    data class PickDevice(val title: String) : InterestDialogEvent()
    /**
     * Because onConfirm is a lambda, two Confirm events are equal only when they share the same
     * lambda instance.
     */
    data class Confirm(
        val message: String,
        val tips: String? = null,
        val onConfirm: () -> Unit,
    ) : InterestDialogEvent()
    data class Choice(
        val title: String,
        val options: List<String>,
        val onSelect: (Int) -> Unit,
    ) : InterestDialogEvent()
    /**
     * 生日权益使用事件。
     * setmealName 为套餐名称；showDevicePicker 为 true 时显示设备选择。
     */
    data class BirthdayUse(
        val setmealName: String,
        val showDevicePicker: Boolean,
    ) : InterestDialogEvent()
    data class TvSelect(
        val products: List<SuperVipVideoProductItem>,
    ) : InterestDialogEvent()
    /** 无套餐时的提示事件 */
    data class NoSetmeal(val message: String) : InterestDialogEvent()
    /** 警告弹窗：确定则执行强制使用 */
    data class StubbornWarn(
        val message: String,
        val onForceUse: () -> Unit,
    ) : InterestDialogEvent()
}
