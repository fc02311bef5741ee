/*
 * Forwards the certification dialogs' window sizing to DialogWindowUi: one method for centered
 * match-parent width minus margins, one for a width fraction.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import com.obnotec.zliot.ui.dialog.DialogWindowUi

/** 实名认证相关页 Dialog 用居中窗口宽度，见 [com.obnotec.zliot.ui.dialog.DialogWindowUi]。 */
object CertifyMyPopupWindowUi {

    /** 居中、宽度 matchParent 减左右边距（见 [com.obnotec.zliot.ui.dialog.DialogWindowUi.applyCenterMatchParentHorizontalMargin]） */
    fun applyCenterFullWidthHorizontalMargin(dialog: Dialog?) {
        DialogWindowUi.applyCenterMatchParentHorizontalMargin(dialog)
    }

    /**
     * The default of 0.8 is the value CertificationAfterDialog.onStart relies on.
     */
    fun applyCenterWidthFraction(dialog: Dialog?, fraction: Float = 0.8f) {
        DialogWindowUi.applyCenterWidthFraction(dialog, fraction)
    }
}
