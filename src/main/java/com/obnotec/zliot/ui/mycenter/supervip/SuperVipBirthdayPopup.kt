/*
 * Builds and shows two centred confirmation dialogs for the birthday benefit, one to confirm a
 * chosen birthday and one to claim a named package. Both inflate a layout, fill in its text, wire
 * the shared confirm/cancel footer and size the window through DialogWindowUi with a transparent,
 * unpadded decor view. The set-confirm message uses spans to either highlight the birthday or warn
 * with the membership end date, and it is sized to a fraction of the screen width after show. The
 * claim dialog is made full-screen transparent, with a fixed-size centred card, before show.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.weiget.IconTextView

/**
 * 生日设置/领取弹窗（设置确认弹窗宽度约为屏宽 72.8%）。
 */
internal object SuperVipBirthdayPopup {
    private const val POPUP_WIDTH_FRACTION = 0.728f

    fun showSetConfirm(
        context: Context,
        birthdayText: String,
        warnCannotClaim: Boolean,
        vipEndTimeMillis: Long?,
        onConfirm: () -> Unit
    ) {
        val dialog = Dialog(context, R.style.CommonDialogStyle)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_super_vip_birthday_set, null, false)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        // The warning path shows the formatted end date instead of birthdayText. A null
        // vipEndTimeMillis is formatted as 0L.
        tvMessage.text = if (warnCannotClaim) {
            val expireDate = TimeUtils.formatTime(
                vipEndTimeMillis ?: 0L,
                "yyyy年MM月dd日"
            )
            buildWarnMessage(context, expireDate)
        } else {
            buildNormalMessage(context, birthdayText)
        }
        // Only the warning text is left-aligned; the normal message keeps the layout's own
        // gravity.
        if (warnCannotClaim) {
            tvMessage.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }
        bindFooter(view, dialog, onConfirm)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Here window sizing runs after show, while showGet applies its window before show.
        applyWindow(dialog)
    }

    fun showGet(
        context: Context,
        setmealName: String,
        onConfirm: () -> Unit
    ) {
        val dialog = Dialog(context, R.style.CommonDialogStyle)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_super_vip_birthday_get, null, false)
        view.findViewById<TextView>(R.id.tvSetmealName).text = setmealName
        bindBirthdayGetChrome(view, context)
        view.findViewById<IconTextView>(R.id.ivFlowIcon).setIcon(IconFontHelper.Icon.FULIZHONGXIN_LIULIANGBAO)
        bindFooter(view, dialog, onConfirm)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        // findViewById on android.R.id.content works here because setContentView has already run,
        // so the inflated view is its first child.
        applyBirthdayGetWindow(dialog, context)
        dialog.show()
    }

    /** 生日图标垂直居中于卡片顶部边缘 */
    private fun bindBirthdayGetChrome(content: View, context: Context) {
        val card = content.findViewById<View>(R.id.layoutCard)
        val icon = content.findViewById<ImageView>(R.id.ivBirthdayIcon)
        val iconHeight = context.resources.getDimension(R.dimen.super_vip_birthday_popup_icon_size)
        // Posted so that card.top is read after layout. For example, a card top of 90px and a 60px
        // icon give translationY 90-30=60px, which is half the icon height above the card's top.
        card.post {
            icon.translationY = card.top - iconHeight / 2f
        }
    }

    private fun bindFooter(content: View, dialog: Dialog, onConfirm: () -> Unit) {
        // onConfirm runs before dismiss, so the callback runs while the dialog is still showing.
        // Cancel only dismisses.
        content.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            onConfirm()
            dialog.dismiss()
        }
        content.findViewById<View>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun applyBirthdayGetWindow(dialog: Dialog, context: Context) {
        DialogWindowUi.applyFullScreenTransparent(dialog)
        dialog.window?.decorView?.let { decor ->
            decor.setBackgroundColor(0x00000000)
            decor.setPadding(0, 0, 0, 0)
        }
        val contentHost = dialog.findViewById<FrameLayout>(android.R.id.content)
        contentHost?.getChildAt(0)?.let { child ->
            val width = context.resources.getDimensionPixelSize(R.dimen.super_vip_popup_content_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.dp_375)
            child.layoutParams = FrameLayout.LayoutParams(width, height, Gravity.CENTER)
        }
    }

    private fun applyWindow(dialog: Dialog) {
        DialogWindowUi.applyCenterWidthFraction(
            dialog,
            widthFraction = POPUP_WIDTH_FRACTION
        )
        dialog.window?.decorView?.let { decor ->
            decor.setBackgroundColor(0x00000000)
            decor.setPadding(0, 0, 0, 0)
        }
    }

    private fun buildNormalMessage(context: Context, birthdayText: String): CharSequence {
        val prefix = context.getString(R.string.super_vip_birthday_confirm_prefix)
        val suffix = "\n${context.getString(R.string.super_vip_birthday_confirm_suffix)}"
        val full = "$prefix$birthdayText$suffix"
        val span = SpannableString(full)
        val highlightColor = ContextCompat.getColor(context, R.color.warning)
        // The highlight covers exactly the birthday text. For example, a 4-char prefix and a
        // 5-char birthday give span [4, 9). The suffix starts on a new line.
        val start = prefix.length
        val end = start + birthdayText.length
        span.setSpan(
            ForegroundColorSpan(highlightColor),
            start,
            end,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }

    private fun buildWarnMessage(context: Context, endTimeText: String): CharSequence {
        val prefix = "您的会员将在 "
        val middle = "失效，此生日在当前会员期间无法领取，是否确认为此生日？"
        val suffix = context.getString(R.string.super_vip_birthday_cannot_modify)
        val full = "$prefix$endTimeText$middle$suffix"
        val span = SpannableString(full)
        // The underline covers the date: the prefix is 7 chars, so an 11-char yyyy年MM月dd日 date
        // spans [7, 18). The warning colour then runs from 18 plus the 27-char middle, that is 45,
        // to the end, so it covers only the suffix resource string.
        val start = prefix.length
        val end = start + endTimeText.length
        span.setSpan(
            UnderlineSpan(),
            start,
            end,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.warning)),
            start + endTimeText.length + middle.length,
            full.length,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return span
    }
}
