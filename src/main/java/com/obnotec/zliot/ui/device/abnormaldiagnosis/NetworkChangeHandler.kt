package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.R
import com.obnotec.zliot.utils.CenterToast

/**
 * 网络状态变化回调处理。
 *
 * 页面仍可见时：
 * 1. 重置页面状态
 * 2. 显示 toast 提示用户网络已断开
 *
 * @param fragment [AbnormalDiagnosisFragment] 实例。
 */
fun onNetworkChanged(fragment: AbnormalDiagnosisFragment) {
    // Without this guard, requireContext and getString would throw on a detached fragment.
    if (!fragment.isAdded || fragment.view == null) return
    fragment.resetPage()
    CenterToast.show(fragment.requireContext(), fragment.getString(R.string.network_disconnected_toast), 0)
}
