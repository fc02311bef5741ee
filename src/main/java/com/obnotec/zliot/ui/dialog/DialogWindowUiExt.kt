package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import androidx.annotation.StyleRes
import com.obnotec.zliot.R

/** [DialogWindowUi.applyBottom] 的扩展写法 */
fun Dialog.applyBottom(
    @StyleRes windowAnimations: Int = R.style.BottomSheetAnimation,
    dimAmount: Float? = null
) = DialogWindowUi.applyBottom(this, windowAnimations, dimAmount)

/** [DialogWindowUi.applyCenterWidthFraction] 的扩展写法 */
fun Dialog.applyCenterWidthFraction(
    widthFraction: Float = 0.8f,
    @StyleRes windowAnimations: Int = 0,
    dimAmount: Float? = null
) = DialogWindowUi.applyCenterWidthFraction(this, widthFraction, windowAnimations, dimAmount)
