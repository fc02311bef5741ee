/*
 * Shows one refund record that arrives as a JSON string argument. newInstance serializes a
 * RefundDetail by hand under "detail_json", initData hands that string to the view model's
 * parseDetail, and the observed detail drives updateUI. updateUI fills five text rows, then uses
 * the RefundStatusConfig chosen by returnStatus to draw a three-step progress bar, the tip line
 * and the cancel/confirm buttons. Button taps go to the view model, whose loading flags disable
 * the buttons and swap their labels. The confirm label depends on both confirmLoading and the
 * current detail, so both the loading observer and updateButtons recompute it.
 */
package com.obnotec.zliot.ui.mycenter.refund

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.RefundDetail
import com.obnotec.zliot.data.model.RefundStatusConfig
import com.obnotec.zliot.data.model.RefundStep
import com.obnotec.zliot.databinding.FragmentRefundDetailBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.TimeUtils

/**
 * 退款详情 Fragment
 *
 * 功能：展示退款详情信息，支持取消退款、确认退款等操作
 */
class RefundDetailFragment : BaseFragment<FragmentRefundDetailBinding, RefundDetailViewModel>() {

    override val viewModel: RefundDetailViewModel by lazy { RefundDetailViewModel() }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentRefundDetailBinding {
        return FragmentRefundDetailBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // 设置标题栏左侧点击事件
        binding.titleBar.setOnLeftClickListener {
            // If there are back stack entries, this pops one; otherwise it finishes the host
            // activity, so the title bar still closes the screen when this fragment is the root.
            val fragmentManager = requireActivity().supportFragmentManager
            if (fragmentManager.backStackEntryCount > 0) {
                fragmentManager.popBackStack()
            } else {
                requireActivity().finish()
            }
        }
    }

    override fun initObserver() {
        // 观察退款详情数据
        observeSafe(viewModel.detail) { detail ->
            if (detail != null) {
                updateUI(detail)
            }
        }

        // 观察取消退款加载状态
        observeSafe(viewModel.cancelLoading) { isLoading ->
            binding.btnCancel.isEnabled = isLoading != true
            // A null loading value counts as not loading, so the button stays enabled and keeps
            // its normal label.
            binding.btnCancel.text = if (isLoading == true) "处理中..." else "取消退款"
        }

        // 观察确认退款加载状态
        observeSafe(viewModel.confirmLoading) { isLoading ->
            binding.btnConfirm.isEnabled = isLoading != true
            // The label is delegated rather than set here because, when not loading, it also
            // depends on the detail's returnStatus.
            updateConfirmButtonText(isLoading == true)
        }

        // 观察操作结果
        observeSafe(viewModel.operationResult) { result ->
            result?.let { (_, message) ->
                toast(message)
            }
        }

        // 观察联系客服事件
        observeSafe(viewModel.goToCustomerServiceEvent) {
            // The handler ignores the emitted value; only the event's arrival triggers navigation.
            goToCustomerService(requireContext())
        }
    }

    override fun initEvent() {
        // 取消退款按钮
        binding.btnCancel.setOnClickListener {
            viewModel.cancelRefund()
        }

        // 确认退款/联系客服按钮
        binding.btnConfirm.setOnClickListener {
            viewModel.confirmRefund(requireContext())
        }
    }

    override fun initData() {
        // 从 arguments 获取传递过来的 RefundDetail（以 JSON 字符串形式传递）
        arguments?.getString("detail_json")?.let { detailJson ->
            viewModel.parseDetail(detailJson)
        }
    }

    /**
     * 更新 UI 显示
     */
    private fun updateUI(detail: RefundDetail) {
        // 更新基本信息
        val typeText = detail.getTypeText()
        val productName = detail.getDisplayName()
        // A null order code is shown as an empty row rather than the text "null".
        val orderNo = detail.orderCode ?: ""
        val createTime = TimeUtils.formatTime(detail.createtime, "yyyy-MM-dd HH:mm:ss")
        // The amount is rounded to two decimals, for example 12.5 becomes "¥12.50". String.format
        // uses the default locale, so the decimal separator follows the device settings.
        val refundAmount = "¥${String.format("%.2f", detail.returnMoney)}"

        binding.tvValue1.text = typeText
        binding.tvValue2.text = productName
        binding.tvValue3.text = orderNo
        binding.tvValue4.text = createTime
        binding.tvValue5.text = refundAmount

        // The status config supplies the step list, the optional tip text and the cancel/confirm
        // flags used below.
        val config = RefundStatusConfig.getConfig(detail.returnStatus)

        // 更新进度条
        updateProgress(config.list)

        // 更新提示信息（没有提示则隐藏）
        if (config.tips.isNullOrEmpty()) {
            binding.tvTips.visibility = View.GONE
        } else {
            binding.tvTips.visibility = View.VISIBLE
            binding.tvTips.text = config.tips
        }

        // 更新按钮显示
        updateButtons(detail, config)
    }

    /**
     * 更新进度条显示
     *
     * @param steps 进度步骤列表（从状态配置获取）
     */
    private fun updateProgress(steps: List<RefundStep>) {
        // Only the first three steps are drawn. With fewer than three the progress views are left
        // as they were, and any extra steps are ignored.
        if (steps.size < 3) return

        // 步骤1
        updateStep(
            finishIcon = binding.ivStep1Finish,
            activeDot = binding.vStep1Active,
            errorIcon = binding.ivStep1Error,
            label = binding.tvStep1,
            step = steps[0]
        )

        // 步骤2
        updateStep(
            finishIcon = binding.ivStep2Finish,
            activeDot = binding.vStep2Active,
            errorIcon = binding.ivStep2Error,
            label = binding.tvStep2,
            step = steps[1]
        )

        // 步骤3
        updateStep(
            finishIcon = binding.ivStep3Finish,
            activeDot = binding.vStep3Active,
            errorIcon = binding.ivStep3Error,
            label = binding.tvStep3,
            step = steps[2]
        )

        // 更新连接线颜色
        binding.vLine1.setBackgroundColor(
            if (steps[1].isPending()) getColorByRes(R.color.uni_border_color)
            else getColorByRes(R.color.uni_color_primary)
        )
        binding.vLine2.setBackgroundColor(
            if (steps[2].isPending()) getColorByRes(R.color.uni_border_color)
            else getColorByRes(R.color.uni_color_primary)
        )
    }

    /**
     * 更新单个步骤的显示
     */
    private fun updateStep(
        finishIcon: View,
        activeDot: View,
        errorIcon: View?,
        label: TextView,
        step: RefundStep
    ) {
        // 更新标签文字
        label.text = step.label

        // 更新标签颜色
        label.setTextColor(
            when {
                // Only a pending step, one that is neither finished, active nor in error, gets the
                // dimmer tertiary label colour.
                step.isFinished() || step.isActive() || step.hasError() ->
                    getColorByRes(R.color.text_primary)
                else -> getColorByRes(R.color.text_tertiary)
            }
        )

        // 更新错误标记
        errorIcon?.visibility = if (step.hasError()) View.VISIBLE else View.INVISIBLE

        // 更新完成/进行中标记
        val finishIconView = finishIcon as? ImageView
        // Error and active steps both hide the finish icon: an error step shows errorIcon instead,
        // and an active step shows activeDot. Every branch resets the drawable and clears any
        // colour filter, so a view redrawn for a new status never keeps the previous image or
        // tint.
        if (step.hasError()) {
            finishIcon.visibility = View.INVISIBLE
            finishIconView?.apply {
                clearColorFilter()
                setImageResource(R.drawable.ic_refund_step_finish)
            }
        } else if (step.isActive()) {
            finishIcon.visibility = View.INVISIBLE
            // 进行中显示小圆点（已在 activeDot 可见）
            finishIconView?.apply {
                clearColorFilter()
                setImageResource(R.drawable.ic_refund_step_finish)
            }
        } else if (step.isFinished()) {
            finishIcon.visibility = View.VISIBLE
            finishIconView?.apply {
                clearColorFilter()
                setImageResource(R.drawable.ic_refund_step_finish)
            }
        } else {
            // 待处理：显示未完成的图标
            finishIcon.visibility = View.VISIBLE
            // A pending step shows a visible icon, but with the pending drawable instead of the
            // finished one.
            finishIconView?.apply {
                clearColorFilter()
                setImageResource(R.drawable.ic_refund_step_finish_pending)
            }
        }

        // 更新进行中小圆点
        if (step.isActive()) {
            // The dot is shown only for an active step. INVISIBLE rather than GONE keeps its
            // space, so the step layout does not shift between states.
            activeDot.visibility = View.VISIBLE
            (activeDot as? ImageView)?.clearColorFilter()
        } else {
            activeDot.visibility = View.INVISIBLE
            (activeDot as? ImageView)?.clearColorFilter()
        }
    }

    /**
     * 更新按钮显示
     */
    private fun updateButtons(detail: RefundDetail, config: RefundStatusConfig) {
        // 取消按钮：使用配置控制
        val showCancel = config.cancel && !detail.clearSetmeal
        // Cancel is hidden whenever clearSetmeal is true, even if the status config allows it.
        binding.btnCancel.visibility = if (showCancel) View.VISIBLE else View.GONE

        // 确认按钮：使用配置控制
        val showConfirm = config.confirm
        binding.btnConfirm.visibility = if (showConfirm) View.VISIBLE else View.GONE

        // 更新确认按钮文本
        updateConfirmButtonText(viewModel.confirmLoading.value == true)

        // 调整左间距：如果两个按钮都显示，确认按钮左边有间距；如果只显示确认按钮，没有间距
        val leftMargin = if (showCancel && showConfirm) {
            // The 10dp gap is applied only when both buttons are visible. A lone confirm button
            // gets zero margin.
            resources.getDimensionPixelSize(R.dimen.dp_10)
        } else {
            0
        }

        // 直接修改 LayoutParams 的 marginStart
        val layoutParams = binding.btnConfirm.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let { params ->
            if (params.marginStart != leftMargin) {
                // The layout params are reassigned so the button picks up the new margin. Doing
                // this only when the value differs avoids requesting a layout on every detail
                // update.
                params.marginStart = leftMargin
                binding.btnConfirm.layoutParams = params
            }
        }
    }

    /**
     * 更新确认按钮文本
     *
     * @param isLoading 是否正在加载
     */
    private fun updateConfirmButtonText(isLoading: Boolean) {
        binding.btnConfirm.text = when {
            // Loading takes priority over status, so a status-5 detail shows "处理中..." while a
            // request is running.
            isLoading -> "处理中..."
            // 退款状态为 5 时按钮改为联系客服
            viewModel.detail.value?.returnStatus == 5 -> "联系客服"
            else -> "确认退款"
        }
    }

    /**
     * 跳转到客服页面
     */
    private fun goToCustomerService(context: Context) {
        // Both values come from DeviceInfoManager. The fourth argument is true only when the iccid
        // is non-null and non-empty.
        val categoryId = DeviceInfoManager.getCategoryId()
        val iccid = DeviceInfoManager.getIccid()
        DeviceNavHelper.toCustomerService(
            requireActivity(),
            categoryId,
            iccid,
            !iccid.isNullOrEmpty(),
            1031030081021L,
            1031030081022L,
            true
        )
    }

    /**
     * 获取颜色（使用资源 ID）
     */
    private fun getColorByRes(colorRes: Int): Int {
        // This resolves against the current theme through requireContext, so it must only be
        // called while the fragment is attached.
        return requireContext().getColor(colorRes)
    }

    companion object {
        /**
         * 创建 Fragment 实例
         *
         * @param detail 退款详情对象
         */
        fun newInstance(detail: RefundDetail): RefundDetailFragment {
            // The JSON is stored in arguments before the instance is returned, so it is still
            // there when initData reads it after the fragment is recreated.
            return RefundDetailFragment().apply {
                val detailJson = detailToJson(detail)
                arguments = Bundle().apply {
                    putString("detail_json", detailJson)
                }
            }
        }

        /**
         * 将 RefundDetail 转换为 JSON 字符串（手动序列化）
         */
        private fun detailToJson(detail: RefundDetail): String {
            // String fields are wrapped in quotes and written as literal null when absent. Numbers
            // and booleans are appended raw, so type, returnMoney, returnStatus and clearSetmeal
            // appear unquoted.
            val json = buildString {
                append("{")
                append("\"type\":${detail.type}")
                append(",\"productName\":${detail.productName?.let { "\"$it\"" } ?: "null"}")
                append(",\"comboName\":${detail.comboName?.let { "\"$it\"" } ?: "null"}")
                append(",\"orderCode\":${detail.orderCode?.let { "\"$it\"" } ?: "null"}")
                append(",\"createtime\":${detail.createtime?.let { "\"$it\"" } ?: "null"}")
                append(",\"returnMoney\":${detail.returnMoney}")
                append(",\"returnStatus\":${detail.returnStatus}")
                append(",\"returnOrderCode\":${detail.returnOrderCode?.let { "\"$it\"" } ?: "null"}")
                append(",\"clearSetmeal\":${detail.clearSetmeal}")
                append("}")
            }
            // This strips every newline and space from the whole string, including those inside
            // values. For example, a product name "A B" is serialized as "AB".
            return json
                .replace("\n", "")
                .replace(" ", "")
        }
    }
}
