package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.ui.webview.h5.CustomerServiceWebUrl
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.UniLoadingMaskDialog

/**
 * 咨询客服：根据品类获取对应的客服信息，并跳转到 H5 客服页面。
 *
 * 流程：
 * 1. 调用 Api.getImCustomerByCategoryId 获取客服数据
 * 2. 用返回数据、ICCID 与点击快照构建客服 URL
 * 3. 通过 CustomerServiceWebLauncher 打开客服页面
 *
 * 错误处理：
 * - 异常：打印堆栈
 * - 业务错误或数据为空：显示 toast 提示
 * 结束时始终关闭加载蒙层。
 *
 * @param categoryId       品类 ID。
 * @param iccId            SIM 卡 ICCID。
 * @param clickStartSnapshot 点击开始的快照状态（用于客服 URL 参数）。
 * @param fragment         [AbnormalDiagnosisFragment] 实例，用于获取 Context。
 * @param loadingMask      加载蒙层，用于在结束时关闭。
 */
suspend fun consultCustomerService(
    categoryId: String,
    iccId: String,
    clickStartSnapshot: String,
    fragment: AbnormalDiagnosisFragment,
    loadingMask: UniLoadingMaskDialog
) {
    try {
        val customerResp = Api.getImCustomerByCategoryId(categoryId, iccId)
        if (customerResp.status != 0) {
            // The server message is shown when present; an empty message falls back to the default
            // text.
            CenterToast.show(fragment.requireContext(), customerResp.msg.ifEmpty { "获取客服信息失败" }, 0)
            return
        }

        // Blank data counts as missing, so an empty agent value never reaches the URL builder.
        val extractedAgentUrn = customerResp.data?.takeIf { it.isNotBlank() }
        if (extractedAgentUrn.isNullOrBlank()) {
            CenterToast.show(fragment.requireContext(), customerResp.msg.ifEmpty { "获取客服信息失败" }, 0)
            return
        }
        val customerServiceUrl = CustomerServiceWebUrl.build(
            extractedAgentUrn,
            iccId,
            clickStartSnapshot
        )
        CustomerServiceWebLauncher.startWithUrl(
            fragment.requireContext(),
            customerServiceUrl,
            trackingEnterCode = 1031030081021L,
            trackingLeaveCode = 1031030081022L
        )
    } catch (e: Exception) {
        // Exceptions are only printed, with no toast; the finally block still closes the mask.
        e.printStackTrace()
    } finally {
        // This runs on every path, including both early returns and caught exceptions, so the mask
        // never stays open.
        loadingMask.dismiss()
    }
}
