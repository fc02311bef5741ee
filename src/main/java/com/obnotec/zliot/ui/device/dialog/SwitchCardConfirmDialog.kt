/*
 * Shows one of five switch-card confirmation layouts inside a single dialog, chosen by
 * setPopupType, and reports user choices through lambda listeners set by the caller. setPopupType
 * hides every message and button, resets agreement and loading state, then reveals the views for
 * the chosen type. Types 3, 4 and 5 also require the agreement toggle before their confirm button
 * works. setConfirmLoading swaps the visible confirm button for its progress bar and makes
 * confirm, cancel, close and toggle clicks do nothing while it is on. A suppression flag shared by
 * dismiss(), cancel() and the dismiss listener separates programmatic dismissal from user
 * dismissal.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi

class SwitchCardConfirmDialog(context: Context) :
    Dialog(context, R.style.CommonDialogStyle) {

    private lateinit var tvTitle: TextView
    private lateinit var tvMsg1: TextView
    private lateinit var tvMsg2: TextView
    private lateinit var tvMsg3: TextView
    private lateinit var tvMsg4: TextView
    /**
     * rgAgreement is the agreement row shown for types 3 to 5; llRadio, ivAgreeChecked and
     * tvRadioText each toggle agreement.
     */
    private lateinit var rgAgreement: View
    private lateinit var llRadio: View
    private lateinit var ivAgreeChecked: ImageView
    private lateinit var tvRadioText: TextView
    /**
     * Button suffixes name the type that shows them: 1 for type 1, 3 for type 3, and 45 shared by
     * types 4 and 5.
     */
    private lateinit var btnCancel1: TextView
    private lateinit var btnRealname: TextView
    private lateinit var btnService: TextView
    private lateinit var btnCancel3: TextView
    private lateinit var btnConfirm3: TextView
    private lateinit var progressConfirm3: ProgressBar
    private lateinit var btnCancel45: TextView
    private lateinit var btnConfirm45: TextView
    private lateinit var progressConfirm45: ProgressBar

    /**
     * Gates the type 3 and type 4/5 confirm buttons; reset to false on every setPopupType.
     */
    private var riskAgreed: Boolean = false
    /**
     * Set by setConfirmLoading and cleared by setPopupType; while true, every confirm, cancel and
     * toggle click is ignored.
     */
    private var confirmLoading: Boolean = false

    private var onConfirmListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null
    private var onDismissFromUserListener: (() -> Unit)? = null
    /**
     * Set by dismiss() so the dismiss listener skips onDismissFromUserListener; the listener
     * clears it each time it runs.
     */
    private var suppressDismissCallback = false

    /**
     * updateViewsByType toggles these containers, while applyConfirmLoading switches the confirm
     * button and progress bar inside them.
     */
    private lateinit var btnRealnameContainer: View
    private lateinit var btnServiceContainer: View
    private lateinit var btnConfirm3Container: View
    private lateinit var btnConfirm45Container: View

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_switch_card_confirm)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // The back key closes the dialog through cancel() and is reported via
        // onDismissFromUserListener, not onCancelListener; touches outside do nothing.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        initViews()
        initEvents()

        setOnDismissListener {
            // The flag is read and cleared in one step, so one suppressed dismissal never silences
            // the next.
            val suppressed = suppressDismissCallback
            suppressDismissCallback = false
            if (!suppressed) {
                onDismissFromUserListener?.invoke()
            }
        }
    }

    override fun show() {
        // Clears any flag left over so this showing starts by treating dismissals as user closes.
        suppressDismissCallback = false
        super.show()
        // Called after super.show(), with width fraction 0.8 and dim amount 0.49.
        DialogWindowUi.applyCenterWidthFraction(this, 0.8f, dimAmount = 0.49f)
    }

    /** 程序调用关闭弹窗，不视为用户取消。 */
    override fun dismiss() {
        // The dismiss listener reads this flag to skip onDismissFromUserListener and clears it
        // when it runs. The flag is also cleared if super.dismiss() throws, so a later dismissal
        // is not silenced.
        suppressDismissCallback = true
        try {
            super.dismiss()
        } catch (e: Throwable) {
            suppressDismissCallback = false
            throw e
        }
    }

    /** 返回键取消经由 dismiss()，仍视为用户关闭。 */
    override fun cancel() {
        // super.cancel() ends in the overridden dismiss(), which sets the flag; clearing it
        // afterwards lets the dismiss listener treat the close as a user one.
        super.cancel()
        suppressDismissCallback = false
    }

    /**
     * 设置弹窗类型
     * @param type 弹窗类型 1~5
     */
    fun setPopupType(type: Int) {
        // Cleared before the layout change so the button refresh and the cancel buttons see a
        // non-loading state.
        confirmLoading = false
        updateViewsByType(type)
    }

    private fun updateViewsByType(type: Int) {
        // 隐藏所有内容区域
        tvMsg1.visibility = View.GONE
        tvMsg2.visibility = View.GONE
        tvMsg3.visibility = View.GONE
        tvMsg4.visibility = View.GONE
        rgAgreement.visibility = View.GONE

        // 隐藏所有按钮
        btnCancel1.visibility = View.GONE
        btnRealnameContainer.visibility = View.GONE
        btnServiceContainer.visibility = View.GONE
        btnCancel3.visibility = View.GONE
        btnConfirm3Container.visibility = View.GONE
        btnCancel45.visibility = View.GONE
        btnConfirm45Container.visibility = View.GONE

        // Runs while every confirm container is GONE, so only the agreement icon, the riskAgreed
        // flag and onRiskAgreedListener(false) take effect. The next call only re-enables the
        // cancel buttons and the close icon.
        setRiskAgreed(false)
        applyConfirmLoading(false)

        // Example: type 3 shows tvMsg3, the agreement row with the risk text, btnCancel3 and the
        // confirm-3 container. Its confirm button starts at alpha 0.5 and disabled because
        // riskAgreed is false. Values outside 1 to 5 leave everything hidden.
        when (type) {
            1 -> {
                tvMsg1.visibility = View.VISIBLE
                btnCancel1.visibility = View.VISIBLE
                btnRealnameContainer.visibility = View.VISIBLE
            }
            // Type 2 shows no cancel button; only the close icon or the back key leave it.
            2 -> {
                tvMsg2.visibility = View.VISIBLE
                btnServiceContainer.visibility = View.VISIBLE
            }
            3 -> {
                tvMsg3.visibility = View.VISIBLE
                rgAgreement.visibility = View.VISIBLE
                tvRadioText.text = context.getString(R.string.device_change_card_risk_agree)
                btnCancel3.visibility = View.VISIBLE
                btnConfirm3Container.visibility = View.VISIBLE
                // Needed here because the earlier refresh ran while this container was still
                // hidden.
                refreshRiskConfirmButtonState()
            }
            4, 5 -> {
                tvMsg4.visibility = View.VISIBLE
                rgAgreement.visibility = View.VISIBLE
                tvRadioText.text = context.getString(R.string.device_change_card_switch_agree)
                btnCancel45.visibility = View.VISIBLE
                btnConfirm45Container.visibility = View.VISIBLE
                refreshRiskConfirmButtonState()
            }
        }
        // The visible confirm/progress pair is reset now that its container is shown.
        applyConfirmLoading(false)
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_my_popup_title)
        tvTitle.setText(R.string.device_change_card_popup_title)
        tvMsg1 = findViewById(R.id.tvPopupMsg1)
        tvMsg2 = findViewById(R.id.tvPopupMsg2)
        tvMsg3 = findViewById(R.id.tvPopupMsg3)
        tvMsg4 = findViewById(R.id.tvPopupMsg4)
        rgAgreement = findViewById(R.id.rgAgreement)
        llRadio = findViewById(R.id.llRadio)
        ivAgreeChecked = findViewById(R.id.ivAgreeChecked)
        tvRadioText = findViewById(R.id.tvRadioText)
        btnCancel1 = findViewById(R.id.btnPopupCancel1)
        btnRealname = findViewById(R.id.btnPopupRealname)
        btnService = findViewById(R.id.btnPopupService)
        btnCancel3 = findViewById(R.id.btnPopupCancel3)
        btnConfirm3 = findViewById(R.id.btnPopupConfirm3)
        progressConfirm3 = findViewById(R.id.progressPopupConfirm3)
        btnCancel45 = findViewById(R.id.btnPopupCancel45)
        btnConfirm45 = findViewById(R.id.btnPopupConfirm45)
        progressConfirm45 = findViewById(R.id.progressPopupConfirm45)
        btnRealnameContainer = findViewById(R.id.btnPopupRealnameContainer)
        btnServiceContainer = findViewById(R.id.btnPopupServiceContainer)
        btnConfirm3Container = findViewById(R.id.btnPopupConfirm3Container)
        btnConfirm45Container = findViewById(R.id.btnPopupConfirm45Container)
    }

    private fun initEvents() {
        // The lookup is null-checked; a found close icon goes through notifyCancel like the cancel
        // buttons.
        findViewById<ImageView>(R.id.iv_my_popup_close)?.setOnClickListener {
            notifyCancel()
        }

        btnCancel1.setOnClickListener { notifyCancel() }
        btnCancel3.setOnClickListener { notifyCancel() }
        btnCancel45.setOnClickListener { notifyCancel() }

        // Types 1 and 2 confirm without the agreement toggle; only loading blocks them, and the
        // dialog is not closed here.
        btnRealname.setOnClickListener {
            if (confirmLoading) return@setOnClickListener
            onConfirmListener?.invoke()
        }

        btnService.setOnClickListener {
            if (confirmLoading) return@setOnClickListener
            onConfirmListener?.invoke()
        }

        btnConfirm3.setOnClickListener {
            // The riskAgreed check backs up the disabled state set by
            // refreshRiskConfirmButtonState.
            if (confirmLoading || !riskAgreed) return@setOnClickListener
            onConfirmListener?.invoke()
        }

        btnConfirm45.setOnClickListener {
            if (confirmLoading || !riskAgreed) return@setOnClickListener
            onConfirmListener?.invoke()
        }

        // One listener is shared by the row, icon and text, and it is ignored while loading.
        val toggleRiskAgree = View.OnClickListener {
            if (confirmLoading) return@OnClickListener
            setRiskAgreed(!riskAgreed)
        }
        llRadio.setOnClickListener(toggleRiskAgree)
        ivAgreeChecked.setOnClickListener(toggleRiskAgree)
        tvRadioText.setOnClickListener(toggleRiskAgree)
    }

    private fun setRiskAgreed(agreed: Boolean) {
        riskAgreed = agreed
        ivAgreeChecked.setImageResource(
            if (agreed) R.drawable.bg_switch_card_radio_checked else R.drawable.bg_radio_unchecked,
        )
        // Fires on every call, including the reset to false in updateViewsByType, so listeners
        // also see programmatic resets.
        onRiskAgreedListener?.invoke(agreed)
        refreshRiskConfirmButtonState()
    }

    private fun refreshRiskConfirmButtonState() {
        // Example: agreed and not loading gives alpha 1 and enabled; agreed while loading gives
        // alpha 0.5 and disabled. Hidden containers are left untouched.
        val enabled = riskAgreed && !confirmLoading
        if (btnConfirm3Container.visibility == View.VISIBLE) {
            btnConfirm3.alpha = if (enabled) 1f else 0.5f
            btnConfirm3.isEnabled = enabled
        }
        if (btnConfirm45Container.visibility == View.VISIBLE) {
            btnConfirm45.alpha = if (enabled) 1f else 0.5f
            btnConfirm45.isEnabled = enabled
        }
    }

    /** 设备换卡请求中：确认按钮显示转圈且不可点击 */
    fun setConfirmLoading(loading: Boolean) {
        // The flag is set first so the refresh below disables confirm while loading and re-enables
        // it only if agreement still holds.
        confirmLoading = loading
        applyConfirmLoading(loading)
        refreshRiskConfirmButtonState()
    }

    private fun applyConfirmLoading(loading: Boolean) {
        val pairs = listOf(
            Triple(btnConfirm3, progressConfirm3, btnConfirm3Container),
            Triple(btnConfirm45, progressConfirm45, btnConfirm45Container),
        )
        pairs.forEach { (confirm, progress, container) ->
            if (container.visibility != View.VISIBLE) return@forEach
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the button's space in the layout while the progress
            // bar shows.
            confirm.visibility = if (loading) View.INVISIBLE else View.VISIBLE
            confirm.isClickable = !loading
        }
        // The cancel buttons and the close icon are toggled for every type, whether they are
        // visible or not.
        btnCancel3.isEnabled = !loading
        btnCancel45.isEnabled = !loading
        btnCancel1.isEnabled = !loading
        findViewById<ImageView>(R.id.iv_my_popup_close)?.isEnabled = !loading
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirmListener = listener
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    fun setOnDismissFromUserListener(listener: () -> Unit) {
        onDismissFromUserListener = listener
    }

    fun setOnRiskAgreedListener(listener: (Boolean) -> Unit) {
        onRiskAgreedListener = listener
    }

    /**
     * Invoked from setRiskAgreed with the new agreement value.
     */
    private var onRiskAgreedListener: ((Boolean) -> Unit)? = null

    private fun notifyCancel() {
        // Ignored while loading; the dialog is not dismissed here, so the cancel listener decides
        // what happens next.
        if (confirmLoading) return
        onCancelListener?.invoke()
    }
}
