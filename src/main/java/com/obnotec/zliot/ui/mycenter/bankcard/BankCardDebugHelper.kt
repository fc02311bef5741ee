/*
 * Supplies mock data for debugging the bank card renewal screens without a backend.
 * buildMockBankCardInfo makes a card whose renewal sign has paid, failed and unpaid instalments,
 * and mockContinueRenewal simulates a payment after a delay. The two share
 * renewalPaymentSucceeded: once a mock payment succeeds, later mock cards built with the default
 * argument leave out the failed row, until resetMockState clears the flag.
 */
package com.obnotec.zliot.ui.mycenter.bankcard

import com.obnotec.zliot.data.model.BankCardInfo
import com.obnotec.zliot.data.model.RenewalSign
import com.obnotec.zliot.data.model.RenewalSignDetail
import kotlinx.coroutines.delay

/**
 * 银行卡管理（续费详情）Debug 模拟：mock 数据、续费成功、续费失败，方便单独调试。
 */
object BankCardDebugHelper {

    /** 是否为 DEBUG 构建 */
    fun isDebugBuild(): Boolean = false

    /** 续签详情 mock 条目数 */
    const val MOCK_DETAIL_ROW_COUNT = 36

    private const val MOCK_BANK_CARD_ID = "debug-bank-card-id"
    private const val MOCK_SIGN_ID = "debug-renewal-sign-id"
    private const val MOCK_FAIL_RENEWAL_SIGN_ID = "debug-fail-renewal-sign-id"

    /** 本次模拟会话内是否已模拟续费成功 */
    @Volatile
    private var renewalPaymentSucceeded = false

    /** 重置 mock 状态 */
    fun resetMockState() {
        renewalPaymentSucceeded = false
    }

    /**
     * 构建 mock 银行卡信息（数据模拟）。
     * @param detailCount 续费详情条数
     * @param showRenewalButton 是否显示「续费详情」按钮（含一条续费失败的详情）；默认在已模拟续费成功后隐藏
     */
    fun buildMockBankCardInfo(
        detailCount: Int = MOCK_DETAIL_ROW_COUNT,
        showRenewalButton: Boolean = !renewalPaymentSucceeded
    ): BankCardInfo {
        val now = System.currentTimeMillis()
        // Counts below 1 still give one row, and the failed row sits in the middle but never
        // before row 1: 36 rows put it at row 18, and 1 to 3 rows put it at row 1.
        val rowCount = detailCount.coerceAtLeast(1)
        val failRowIndex = (rowCount / 2).coerceAtLeast(1)
        // Rows before failRowIndex get status 1 and the rest status 0, so with 36 rows, rows 1 to
        // 17 are paid; row 18 gets the fail id and failNumber 1 only when showRenewalButton is
        // true. Each row is dated index days before now, and its price steps by 10 over a cycle of
        // five, so index 3 gives 49.9.
        val details = (1..rowCount).map { index ->
            val isFailedRenewal = showRenewalButton && index == failRowIndex
            RenewalSignDetail(
                renewalSignId = if (isFailedRenewal) MOCK_FAIL_RENEWAL_SIGN_ID else "${MOCK_SIGN_ID}_$index",
                issueNumber = index,
                status = if (!isFailedRenewal && index < failRowIndex) 1 else 0,
                price = 19.9 + (index % 5) * 10.0,
                updateTime = now - index * 24L * 60 * 60 * 1000,
                failNumber = if (isFailedRenewal) 1 else 0
            )
        }
        val renewalSign = RenewalSign(
            status = 1,
            id = MOCK_SIGN_ID,
            deviceImei = "860123456789012",
            comboShowName = "连续包月-50G流量套餐（DEBUG模拟）",
            totalIssueNumber = rowCount.toString(),
            createTime = now - 180L * 24 * 60 * 60 * 1000,
            renewalSignDetailList = details
        )
        return BankCardInfo(
            bankName = "招商银行",
            bankCardNo = "8888",
            renewalSign = renewalSign,
            id = MOCK_BANK_CARD_ID
        )
    }

    /**
     * 模拟续费成功（仅 DEBUG、数据模拟）。
     * 延迟后若 signId 非空视为成功并设置 mock 状态，否则抛出续费失败。
     */
    suspend fun mockContinueRenewal(signId: String) {
        // Outside a debug build this throws IllegalStateException at once, before any delay.
        if (!isDebugBuild()) error("仅 DEBUG 可用")
        delay(MOCK_RENEWAL_DELAY_MS)
        // The delay runs before this check, so a blank signId still waits the full 1500 ms before
        // failing.
        if (signId.isBlank()) error("续费失败，请稍后重试")
        // A successful mock payment sets the shared flag, so later default calls to
        // buildMockBankCardInfo hide the failed row.
        renewalPaymentSucceeded = true
    }

    private const val MOCK_RENEWAL_DELAY_MS = 1500L
}
