/*
 * Shows a closable dialog that lists five fixed reasons why an SMS verification code may not
 * arrive. newInstance puts the tip list into the fragment arguments, and onViewCreated reads it
 * back and adds one row per tip to the tips container through createTipView. In createTipView,
 * every row after the first gets a top margin, and each row's icon key is mapped to a font icon.
 * onStart sets the window width once the dialog is running.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.weiget.IconTextView
import java.util.ArrayList

/**
 * 短信提示弹窗（5条提示）
 */
class SmsTipsDialog : DialogFragment() {
    /**
     * Holds the inflated view from onCreateView until onDestroyView, where it is cleared so the
     * view is not kept after teardown.
     */
    private var rootView: View? = null

    companion object {
        private const val ARG_SMS_TIPS = "sms_tips"
        
        /**
         * Create the dialog through this method rather than the constructor, because the tips
         * travel in the arguments and are restored with the fragment if the system recreates it.
         */
        fun newInstance(): SmsTipsDialog {
            return SmsTipsDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_SMS_TIPS, getSmsTipsList())
                }
            }
        }
        
        /**
         * 获取短信提示列表（5条提示）
         */
        private fun getSmsTipsList(): ArrayList<SmsTipItem> {
            // The order here is the display order. Only position 0 gets no top spacing, and each
            // key must match a branch of the when in createTipView or the row falls back to the
            // first icon.
            return arrayListOf(
                SmsTipItem(
                    "icon-a-1shoujihaocuowu",
                    "1.手机号错误",
                    "请确认手机号是否输入正确"
                ),
                SmsTipItem(
                    "icon-a-2wangluoyanchi",
                    "2.网络延迟",
                    "网络可能存在延迟,请稍等一会或重新获取验证码"
                ),
                SmsTipItem(
                    "icon-a-3yunyingshangpingbi",
                    "3.运营商屏蔽",
                    "如果退订或者向运营商投诉过此类通知短信，使得包含验证码的短信被运营商屏蔽，请拨打运营商电话咨询。"
                ),
                SmsTipItem(
                    "icon-a-4duanxinheimingdan",
                    "4.短信黑名单",
                    "您可能曾经把此类短信加入了黑名单，因此无法收到验证码，您可以从黑名单中移除后重新尝试"
                ),
                SmsTipItem(
                    "icon-a-5duanxincishuxianzhi",
                    "5.短信次数限制",
                    "为避免短信骚扰及资源浪费，每个手机号每天最多发送10条短信，超过此条数，则无法再收到系统发送的短信。您可以改日再试。"
                )
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        // Both tapping outside the dialog and pressing back close it.
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_sms_tips, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置标题
        view.findViewById<TextView>(R.id.tv_my_popup_title).setText(R.string.sms_tips_dialog_title)

        // 关闭按钮
        view.findViewById<ImageView>(R.id.iv_my_popup_close).setOnClickListener {
            dismiss()
        }

        // 获取提示列表
        val tipsList = arguments?.getSerializable(ARG_SMS_TIPS) as? List<*>
        // Without this argument, for example when the dialog is built directly instead of through
        // newInstance, the title and close button still work but the list stays empty.
        if (tipsList == null) {
            return
        }

        // 动态添加提示项
        val container = view.findViewById<LinearLayout>(R.id.tips_container)
        // index > 0 leaves only the first row flush, so with five tips four rows get the extra
        // margin.
        tipsList.forEachIndexed { index, item ->
            val tipView = createTipView(item as SmsTipItem, container, index > 0)
            container.addView(tipView)
        }
    }

    /**
     * 创建提示项视图
     */
    private fun createTipView(tip: SmsTipItem, parent: ViewGroup, addTopSpacing: Boolean): View {
        val tipView = LayoutInflater.from(requireContext())
            .inflate(R.layout.item_sms_tip, parent, false)
        
        // 如果不是第一项，添加顶部间距
        if (addTopSpacing) {
            val topMargin = resources.getDimensionPixelSize(R.dimen.dp_24)
            // Inflating with a LinearLayout parent gives LinearLayout params, which extend
            // MarginLayoutParams, so the cast holds. Reassigning the params makes the view pick up
            // the new margin.
            val params = tipView.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = topMargin
            tipView.layoutParams = params
        }
        
        // 设置图标（使用字体图标）
        val iconView = tipView.findViewById<IconTextView>(R.id.tv_icon)
        // An unknown key falls back to A_1SHOUJIHAOCUOWU, so a row never lacks an icon.
        val icon = when (tip.icon) {
            "icon-a-3yunyingshangpingbi" -> IconFontHelper.Icon.A_3YUNYINGSHANGPINGBI
            "icon-a-1shoujihaocuowu" -> IconFontHelper.Icon.A_1SHOUJIHAOCUOWU
            "icon-a-2wangluoyanchi" -> IconFontHelper.Icon.A_2WANGLUOYANCHI
            "icon-a-5duanxincishuxianzhi" -> IconFontHelper.Icon.A_5DUANXINCISHUXIANZHI
            "icon-a-4duanxinheimingdan" -> IconFontHelper.Icon.A_4DUANXINHEIMINGDAN
            else -> IconFontHelper.Icon.A_1SHOUJIHAOCUOWU
        }
        iconView.setIcon(icon)
        
        tipView.findViewById<TextView>(R.id.tv_title).text = tip.title
        tipView.findViewById<TextView>(R.id.tv_title_sub).text = tip.titleSub
        
        return tipView
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog window exists by then. It passes 0.9 as the
        // width fraction.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.9f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }
}
