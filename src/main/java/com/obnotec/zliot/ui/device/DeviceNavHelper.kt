package com.obnotec.zliot.ui.device

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 客服联系等与设备上下文相关的导航辅助。
 */
object DeviceNavHelper {

    fun goToCustomerServiceWithDevice(
        activity: FragmentActivity,
        iccid: String,
        trackingEnterCode: Long,
        trackingLeaveCode: Long,
        showLoadingMask: Boolean,
        loadingMask: UniLoadingMaskDialog?,
        categoryId: String
    ) {
        activity.lifecycleScope.launch {
            try {
                // Only the request runs on IO; toasts and navigation resume on the activity's
                // scope.
                val response = withContext(Dispatchers.IO) {
                    Api.getImCustomerByCategoryId(categoryId, iccid)
                }
                if (response.status == 0 && response.data != null) {
                    // Non-String data is treated as a failure, the same as an empty URL.
                    val imUrl = response.data as? String
                    if (!imUrl.isNullOrEmpty()) {
                        navigateToCustomerServiceWebView(activity, imUrl, iccid, trackingEnterCode, trackingLeaveCode)
                    } else {
                        CenterToast.show(activity, "获取客服信息失败", 0)
                    }
                } else {
                    CenterToast.show(activity, response.msg.ifEmpty { "获取客服信息失败" }, 0)
                }
            } catch (e: Exception) {
                // The network-failure toast is shown only when showLoadingMask is false; with a
                // mask, a failed request just dismisses it.
                if (!showLoadingMask) {
                    CenterToast.show(activity, "网络请求失败", 0)
                }
            } finally {
                // Runs after success, failure or cancellation, so a passed-in mask never stays
                // open.
                loadingMask?.dismiss()
            }
        }
    }
}
