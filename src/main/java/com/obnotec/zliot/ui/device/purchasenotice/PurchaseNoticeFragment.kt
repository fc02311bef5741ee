/*
 * Shows a purchase notice screen in one of two modes picked by the "type" argument. Type 2 shows
 * only the balance rules view and no footer buttons. Any other type fetches the agreement list,
 * picks the entry matching AGREEMENT_TYPE_PURCHASE_NOTICE and renders its HTML in a WebView. The
 * loading flag and fromType together decide footer visibility, so arguments must be read before
 * any visibility update runs. Footer clicks open further screens using the channel ids given to
 * newInstance, and the lifecycle callbacks report page enter and leave with the stay time.
 */
package com.obnotec.zliot.ui.device.purchasenotice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentPurchaseNoticeBinding
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import kotlinx.coroutines.launch

/**
 * 产品购买须知 Fragment
 *
 * type=1: 显示协议内容和底部按钮（联系客服 + 已阅读并知晓）
 * type=2: 仅显示余额购买规则文案，不显示底部按钮
 */
class PurchaseNoticeFragment : BaseFragment<FragmentPurchaseNoticeBinding, PurchaseNoticeFragment.PurchaseNoticeViewModel>() {

    /**
     * The view model is a bare BaseViewModel subclass with no state of its own; all screen state
     * lives in the fragment fields below.
     */
    override val viewModel by lazy { PurchaseNoticeViewModel() }

    class PurchaseNoticeViewModel : BaseViewModel()

    companion object {
        private const val TAG = "PurchaseNoticeFragment"
        private const val AGREEMENT_TYPE_PURCHASE_NOTICE = 13

        fun newInstance(
            type: Int = 1,
            hideChannelId: String? = null,
            newUserChannelId: String? = null
        ) = PurchaseNoticeFragment().apply {
            // These keys must match the ones read in initView. A null channel id is stored as null
            // and reads back as null.
            arguments = Bundle().apply {
                putInt("type", type)
                putString("hide_channelId", hideChannelId)
                putString("new_user_channelId", newUserChannelId)
            }
        }
    }

    /**
     * Any value other than 2, including a missing argument, is treated as the agreement mode.
     */
    private var fromType: Int = 1
    private var hideChannelId: String? = null
    private var newUserChannelId: String? = null
    /**
     * While true, both footer buttons are hidden, so the user cannot act before the agreement
     * fetch ends.
     */
    private var loading: Boolean = false

    // 页面停留时间追踪
    private var initPageTime: Long = 0

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPurchaseNoticeBinding.inflate(inflater, container, false)

    override fun initView() {
        LogUtils.d(TAG, "initView")
        fromType = arguments?.getInt("type", 1) ?: 1
        hideChannelId = arguments?.getString("hide_channelId")
        newUserChannelId = arguments?.getString("new_user_channelId")
        LogUtils.d(TAG, "fromType=$fromType, hideChannelId=$hideChannelId, newUserChannelId=$newUserChannelId")

        updateContentVisibility()

        // Type 2 never fetches, so setLoading is never called. Footer visibility is applied
        // directly here, and it hides both buttons.
        if (fromType == 2) {
            applyFooterVisibility()
            return
        }

        fetchAgreementContent()
    }

    override fun initObserver() {
    }

    override fun initEvent() {
        LogUtils.d(TAG, "initEvent")
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
        binding.tvContactService.setOnClickListener {
            onCustomerServiceClick()
        }
        binding.tvConfirmNotice.setOnClickListener {
            onConfirmNoticeClick()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume")
        // The start time is reset on every resume, so each visible period is timed separately.
        initPageTime = System.currentTimeMillis()
        // ✅ 埋点：进入购买须知页
        TrackingUtil.trackPageEnter(1031030181149L, "103018")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d(TAG, "onPause")
        sendPageLeaveTracking()
    }

    override fun onDestroyView() {
        LogUtils.d(TAG, "onDestroyView")
        // 防止 onPause 未触发时的兜底上报
        if (initPageTime > 0) {
            sendPageLeaveTracking()
        }
        super.onDestroyView()
    }

    private fun updateContentVisibility() {
        if (fromType == 2) {
            binding.scrollBalanceRules.isVisible = true
            binding.layoutPurchaseNotice.isVisible = false
        } else {
            binding.scrollBalanceRules.isVisible = false
            binding.layoutPurchaseNotice.isVisible = true
        }
    }

    private fun fetchAgreementContent() {
        setLoading(true)
        // The view lifecycle scope cancels the request if the view is destroyed before the
        // response arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = Api.getAgreementConfig(emptyMap())
                // Only status 0 with data is used. On any other status, an exception or empty
                // content, the WebView stays hidden and no error is shown; only the footer is
                // restored.
                if (response.status == 0 && response.data != null) {
                    val content = findAgreementContent(
                        response.data,
                        AGREEMENT_TYPE_PURCHASE_NOTICE
                    )
                    if (!content.isNullOrEmpty() && isAdded) {
                        AgreementHtmlFormatter.loadIntoWebView(binding.wvAgreement, content, true)
                        binding.wvAgreement.isVisible = true
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "获取协议配置失败", e)
            } finally {
                // The isAdded check guards the binding access after a late response.
                if (isAdded) {
                    setLoading(false)
                }
            }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        loading = isLoading
        binding.layoutLoading.isVisible = isLoading
        applyFooterVisibility()
    }

    private fun applyFooterVisibility() {
        // For example, with fromType 1, loading false and newUserChannelId blank, the contact
        // button shows and the confirm button stays hidden.
        val showFooter = fromType != 2 && !loading
        binding.tvContactService.isVisible = showFooter
        binding.tvConfirmNotice.isVisible = showFooter
            && !newUserChannelId.isNullOrBlank()
    }

    /**
     * Expects the data to be a list of maps. The first map whose type matches wins, and blank
     * content returns null, the same as no match.
     */
    private fun findAgreementContent(data: Any?, type: Int): String? {
        val items = data as? List<*> ?: return null
        val target = items.firstOrNull { item ->
            item is Map<*, *> && agreementTypeFromPayload(item["type"]) == type
        } as? Map<*, *> ?: return null
        return target["content"]?.toString()?.takeIf { it.isNotBlank() }
    }

    /**
     * Both 13 and "13" give 13. Non-numeric strings and other types give -1, which never matches a
     * real agreement type.
     */
    private fun agreementTypeFromPayload(type: Any?): Int {
        return when (type) {
            is Number -> type.toInt()
            is String -> type.toIntOrNull() ?: -1
            else -> -1
        }
    }

    private fun onCustomerServiceClick() {
        LogUtils.d(TAG, "onCustomerServiceClick")
        // A blank or missing id only logs and leaves the user on this screen.
        val channelId = hideChannelId?.trim().orEmpty()
        if (channelId.isEmpty()) {
            LogUtils.d(TAG, "系统异常，缺少渠道id")
            return
        }
        FragmentHolderActivity.start(
            requireContext(),
            HideRechargeFragment.newInstance(channelId)
        )
    }

    private fun onConfirmNoticeClick() {
        LogUtils.d(TAG, "onConfirmNoticeClick")
        // Without a channel id the click does nothing, although applyFooterVisibility already
        // hides this button in that case.
        val channelId = newUserChannelId?.trim().orEmpty()
        if (channelId.isEmpty()) return
        FragmentHolderActivity.start(
            requireContext(),
            NewUserBenefitsFragment::class.java,
            Bundle().apply { putString("channelId", channelId) }
        )
    }

    private fun sendPageLeaveTracking() {
        if (initPageTime > 0) {
            // Integer division truncates, so a stay of 2999 ms reports 2 seconds.
            val stayTime = (System.currentTimeMillis() - initPageTime) / 1000
            LogUtils.d(TAG, "Page leave tracking: stayTime=${stayTime}s")
            TrackingUtil.trackPageLeave(1031030181150L, stayTime, "103018")
            initPageTime = 0  // 重置时间，防止重复上报
        }
    }
}
