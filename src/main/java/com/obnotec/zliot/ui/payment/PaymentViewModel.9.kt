package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.BalancePackage
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.device.voucher.F04RelatedSetmealDebugHelper

class PaymentViewModel : BaseViewModel() {

    @Volatile
    private var ruleLoading = false

    private var iccid: String = ""

    private var iccid1: String = ""

    private fun buildRelatedSetmealDisplayList(current: SetmealItem, related: SetmealItem): List<SetmealItem> {
        // Collapses to one entry only for a matching non-blank id; two blank ids still give two
        // entries.
        return if (!current.id.isNullOrBlank() && current.id == related.id) {
            listOf(current)
        } else {
            listOf(current, related)
        }
    }

    /**
     * 仅当选中套餐的 comboType 为 1/5/9 且不是 F04 测试套餐时才请求规则接口，否则返回 null。
     */
    internal suspend fun fetchRuleFromApiWhenNeeded(): BaseResponse<SetmealDetailRule>? {
        val current = getSelectedSetmealOrNull()
        // The F04 mock check runs before the comboType check, so a mock setmeal never reaches the
        // rule API even when its comboType is 1, 5 or 9.
        if (F04RelatedSetmealDebugHelper.isDebugMockSetmeal(current)) {
            payDebug("fetchRuleFromApiWhenNeeded: SKIP rule API (F04 debug mock id=${current?.id})")
            return null
        }
        // A missing setmeal or comboType becomes 0, which is outside 1/5/9, so no request is made.
        val ct = current?.comboType ?: 0
        if (ct !in setOf(1, 5, 9)) {
            payDebug("fetchRuleFromApiWhenNeeded: SKIP rule API (comboType=$ct not in 1,5,9)")
            return null
        }
        payDebug("fetchRuleFromApiWhenNeeded: CALL rule API (comboType=$ct)")
        // Reset in finally so a failed or cancelled query never leaves ruleLoading stuck true; it
        // is @Volatile so readers on other threads see both writes.
        ruleLoading = true
        return try {
            queryRuleForSelectedSetmeal()
        } finally {
            ruleLoading = false
        }
    }

    private fun buildFallbackRuleFromSetmeal(setmeal: SetmealItem?): SetmealDetailRule? {
        if (setmeal == null) {
            payDebug("buildFallbackRuleFromSetmeal: setmeal=null → no fallback")
            return null
        }
        payDebug(
            "buildFallbackRuleFromSetmeal: setmealId=${setmeal.setmealId} price=${setmeal.price} " +
                "supportAlipay=${setmeal.supportAlipay} supportWechat=${setmeal.supportWechat} " +
                "supportBalance=${setmeal.supportBalance} supportSignRenewal=${setmeal.supportSignRenewal} " +
                "userRenewalDesc.len=${setmeal.userRenewalDesc?.length ?: 0}"
        )
        return PaymentSetmealRuleMergeHelper.buildFallbackRuleFromSetmeal(setmeal)
    }

    /** 取第一个非空值：入参 iccid1 > SP 的 ICCID1 > 入参 iccid > SP 的 ICCID */
    internal fun resolveBalanceListIccid(): String {
        val spI1 = DeviceInfoManager.iccid1?.trim().orEmpty()
        val spI2 = DeviceInfoManager.iccid?.trim().orEmpty()
        // Whitespace in the SP values is trimmed first, and the result is "" when all four sources
        // are blank.
        val resolved =
            iccid1.takeIf { it.isNotBlank() }
                ?: spI1.takeIf { it.isNotBlank() }
                ?: iccid.takeIf { it.isNotBlank() }
                ?: spI2.takeIf { it.isNotBlank() }.orEmpty()
        payDebug(
            "resolveBalanceListIccid: resolved.len=${resolved.length} " +
                "args/sp iccid1.len=${iccid1.length} currentDeviceIccid1.len=${spI1.length} " +
                "args/sp iccid.len=${iccid.length} currentDeviceIccid.len=${spI2.length}"
        )
        return resolved
    }

    /** 当前设备的 [DeviceInfoManager.currentDeviceDisplayName]；空则占位「设备」 */
    private fun resolvePaymentDeviceDisplayName(): String {
        val n = DeviceInfoManager.currentDeviceDisplayName.orEmpty().trim()
        return n.ifBlank { "设备" }
    }

    /**
     * 余额组合下单用的 ICCID：入参 iccid1 → 当前设备的 ICCID1 → [resolveBalanceListIccid]。
     */
    private fun resolveBalanceCombinationOrderIccid(): String =
        iccid1.trim().ifBlank { null }
            ?: DeviceInfoManager.iccid1?.trim().orEmpty().ifBlank { null }
            ?: resolveBalanceListIccid()

    private fun balancePackageSpreadForCombinationOrder(pkg: BalancePackage): Map<String, Any?> =
        buildMap {
            pkg.createby?.let { put("createby", it) }
            pkg.createtime?.let { put("createtime", it) }
            pkg.updateby?.let { put("updateby", it) }
            pkg.updatetime?.let { put("updatetime", it) }
            pkg.sort?.let { put("sort", it) }
            put("freeMoney", initNum(pkg.freeMoney))
            put("id", pkg.id)
            put("packageMoney", initNum(pkg.packageMoney))
            pkg.packageName?.let { put("packageName", it) }
            // A zero originalMoney or discount is left out, while freeMoney and packageMoney are
            // always sent, even at zero.
            if (pkg.originalMoney != 0.0) put("originalMoney", initNum(pkg.originalMoney))
            if (pkg.discount != 0.0) put("discount", initNum(pkg.discount))
            pkg.description?.takeIf { it.isNotBlank() }?.let { put("description", it) }
        }

    /**
     * comboGroup wins over id. For example, a blank selected comboGroup and a saved comboGroup "G"
     * give "G" even when the selected item has an id. The result is "" if all four are blank.
     */
    private fun resolveMonthlySetmealDetailId(selected: SetmealItem?, savedOrderInfo: SetmealItem?): String {
        return selected?.comboGroup?.trim().orEmpty()
            .ifBlank { savedOrderInfo?.comboGroup?.trim().orEmpty() }
            .ifBlank { selected?.id?.trim().orEmpty() }
            .ifBlank { savedOrderInfo?.id?.trim().orEmpty() }
    }
}
