/*
 * Checks two small rules of the core layer against fixed inputs. The first is when an Alipay SDK
 * result counts as paid. The second is when the stored times for a closed benefits tip and a
 * device recovery fall out of their windows. The time checks write through AppStorageManager and
 * read back through its own checks, one minute on either side of each boundary.
 */
package com.obnotec.zliot.core

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun alipaySdkCountsAsPaidOnlyWith9000AndTradeCode10000() {
        // The body carries trade code 10000; the failed-trade case below reuses it with only that
        // code swapped.
        val paid = """{"alipay_trade_app_pay_response":{"code":"10000","msg":"Success"},"sign":"x"}"""
        assertTrue(PaymentManager.parseAlipaySdkConsideredSuccessful(paid, "9000", ""))
        // Processing, cancel and a failed trade code are not paid; neither is a result that is not JSON.
        assertFalse(PaymentManager.parseAlipaySdkConsideredSuccessful(paid, "8000", "处理中"))
        assertFalse(PaymentManager.parseAlipaySdkConsideredSuccessful(paid, "6001", "用户中途取消"))
        assertFalse(PaymentManager.parseAlipaySdkConsideredSuccessful(paid.replace("10000", "40004"), "9000", ""))
        assertFalse(PaymentManager.parseAlipaySdkConsideredSuccessful("success=true", "9000", ""))
    }

    @Test
    fun closedTipsAndFactoryResetsExpireAfterTheirWindows() {
        val now = System.currentTimeMillis()
        // The key suffix 3 matches the argument to isBenefitsTipsExpired. Twelve hours minus one
        // minute ago is still inside the window, and twelve hours plus one minute is past it.
        AppStorageManager.putLong("closeBenefitsTips3", now - 12 * 3_600_000L + 60_000)
        assertFalse(AppStorageManager.isBenefitsTipsExpired(3))
        AppStorageManager.putLong("closeBenefitsTips3", now - 12 * 3_600_000L - 60_000)
        assertTrue(AppStorageManager.isBenefitsTipsExpired(3))

        // The same IMEI is written twice, so each check reads only the latest time: four minutes
        // ago is inside the five-minute window, six minutes is outside.
        AppStorageManager.setRecoverTime("860000000000001", now - 4 * 60_000)
        assertTrue(AppStorageManager.isRecoverTimeWithin5Minutes("860000000000001"))
        AppStorageManager.setRecoverTime("860000000000001", now - 6 * 60_000)
        assertFalse(AppStorageManager.isRecoverTimeWithin5Minutes("860000000000001"))
    }
}
