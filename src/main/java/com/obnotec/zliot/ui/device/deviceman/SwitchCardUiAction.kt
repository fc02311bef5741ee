/*
 * Four UI outcomes a caller can act on: a dialog of a given popup type, a toast message, a direct
 * switch, or nothing.
 */
package com.obnotec.zliot.ui.device.deviceman

sealed class SwitchCardUiAction {
    data class ShowDialog(val popupType: Int) : SwitchCardUiAction()
    data class Toast(val message: String) : SwitchCardUiAction()
    data object DirectSwitch : SwitchCardUiAction()
    data object None : SwitchCardUiAction()
}
