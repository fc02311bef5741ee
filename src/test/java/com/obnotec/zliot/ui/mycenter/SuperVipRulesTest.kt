/*
 * Checks Super VIP rules through SuperVipViewModel and SuperVipPaymentViewModel on Robolectric,
 * with each test reset by fresh() and the member endpoints answered by the backend helper before a
 * model loads. The loaded helper registers the three page requests, builds the model and blocks
 * until the page reports its data loaded, so every assertion reads settled ui state. Dates are
 * built as local midnights with millis, and the birthday tests place the term's end relative to
 * the current year.
 */
package com.obnotec.zliot.ui.mycenter

import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.fresh
import com.obnotec.zliot.ok
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipPaymentViewModel
import com.obnotec.zliot.ui.mycenter.supervip.SuperVipViewModel
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.waitFor
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules Super VIP's jobs rest on: member status, member prices, birthday terms. */
@RunWith(RobolectricTestRunner::class)
class SuperVipRulesTest {

    @Before
    fun setUp() = fresh()

    /**
     * Read once per test instance; the birthday tests build term ends in this year or the next
     * from it.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Month is 1-based here and shifted for Calendar's 0-based months; clear() first zeroes the
     * time fields, so millis(2026, 6, 1) is local midnight of 1 June 2026.
     */
    private fun millis(year: Int, month: Int, day: Int): Long =
        Calendar.getInstance().apply { clear(); set(year, month - 1, day) }.timeInMillis

    /** The Super VIP page's model once the member info, benefits and plans have loaded. */
    private fun loaded(info: String, config: String = "[]", benefits: String = "{}"): SuperVipViewModel {
        // All three answers go in before the model exists, because loadPageData sends its requests
        // straight away; the defaults give an empty config list and an empty benefits object.
        backend.answer("POST", "/content/app/member/super", ok(info))
        backend.answer("POST", "/content/app/member/benefits/config", ok(config))
        backend.answer("POST", "/content/app/member/super/benefits", ok(benefits))
        return SuperVipViewModel().also { vm ->
            vm.loadPageData()
            // Both flags are required: data loaded and the loading indicator off.
            waitFor("page data") { vm.uiState.value!!.dataLoaded && vm.loadingState.value == false }
        }
    }

    @Test
    fun expiredNoticeNamesTheExpiryInvalidTheEndActiveNoneAndALapsedRenewalCountsFromToday() {
        val expiry = millis(2026, 6, 1)
        val end = millis(2026, 7, 1)
        // Status 2 is expected to name expirationTime (1 June) in the notice, status 3 below names
        // endTime (1 July) instead, and status 1 gives no notice at all.
        val expired = loaded("""{"status":2,"expirationTime":$expiry,"endTime":$end}""").uiState.value!!
        assertFalse(expired.isSuperVip)
        assertTrue(expired.vipDisabledText.toString(), expired.vipDisabledText.toString().startsWith("您的会员已于2026年06月01日已过期"))
        val invalid = loaded("""{"status":3,"expirationTime":$expiry,"endTime":$end}""").uiState.value!!
        assertTrue(invalid.vipDisabledText.toString(), invalid.vipDisabledText.toString().startsWith("您的会员已于2026年07月01日已失效"))
        assertNull(loaded("""{"status":1,"expirationTime":$expiry,"endTime":$end}""").uiState.value!!.vipDisabledText)

        // Paying after the term lapsed gives a year from today, not from the old expiry.
        backend.answer("POST", "/content/app/member/super", ok("""{"status":2,"expirationTime":$expiry,"price":99.0}"""))
        // The payment model reads the member reply above (status 2, expiry 1 June 2026) and the
        // pay config; its rule text is awaited rather than read at once.
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on"}"""))
        val pay = SuperVipPaymentViewModel().apply { loadPage() }
        // The expected end is today plus one calendar year in the same pattern, so the check fails
        // if the renewal counts from the old expiry.
        val nextYear = TimeUtils.formatTime(Calendar.getInstance().apply { add(Calendar.YEAR, 1) }.timeInMillis, "yyyy年MM月dd日")
        waitFor("renewal rule") { pay.uiState.value!!.purchaseRule.contains("有效期延长至$nextYear") }
    }

    @Test
    fun memberPriceIs88PercentSavingThe12AndBuyingNeedsADeviceAndADiscount() {
        val plans = """{"setmealGroups":[{"id":"g1","title":"月包","conStoreSetmealDetailList":[{"id":"101","setmealId":"42","price":19.9}]}]}"""
        val vm = loaded("""{"status":1,"discount":0}""", benefits = plans)
        val plan = vm.uiState.value!!.setmealDisplays.single().items.single()
        // 19.9 × 0.88 = 17.512, shown as 17.51; the saving 19.9 × 0.12 = 2.388 rounds to 2.39, and
        // the two add back to 19.90. A delta of 0.0 requires exact doubles.
        assertEquals(17.51, plan.vipPrice, 0.0)
        assertEquals(2.39, plan.salePrice, 0.0)

        // With no current device the first pick stops at the bind-device toast; once a device is
        // set, the member reply's discount of 0 stops it at the discount-limit toast, and no
        // payment navigation is emitted.
        vm.selectSetmeal(plan)
        assertEquals(app().getString(R.string.super_vip_bind_device_first), vm.toastEvent.value)
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123"))
        vm.selectSetmeal(plan)
        assertEquals(app().getString(R.string.super_vip_discount_limit), vm.toastEvent.value)
        assertNull(vm.navigatePaymentEvent.value)
    }

    @Test
    fun birthdayGiftIsClaimableOnlyWithinTheTerm() {
        val gift = """[{"id":8,"claimStatus":1,"memberBenefitsId":"mb8"}]"""
        // Before the term's last year the gift opens once this year's birthday has come: 1 January always has.
        val early = loaded("""{"status":1,"endTime":${millis(year + 1, 6, 30)},"birthday":${millis(2000, 1, 1)}}""", gift).uiState.value!!
        // The term ends on 30 June next year and the birthday is 1 January, so the button is
        // expected to read claim-now and be enabled.
        assertEquals(app().getString(R.string.super_vip_claim_now) to true, early.birthdayButtonText to early.birthdayButtonEnabled)

        // In the term's last year a birthday after the end date can't be claimed.
        val vm = loaded("""{"status":1,"endTime":${millis(year, 3, 1)},"birthday":${millis(2000, 6, 1)}}""", gift)
        // With the term ending on 1 March this year and a birthday on 1 June, the button is
        // disabled and shows the birthday's month and day.
        assertEquals("06月01日后可领取" to false, vm.uiState.value!!.birthdayButtonText to vm.uiState.value!!.birthdayButtonEnabled)
        // Picking a birthday after the term's end sets the warning in the confirmation. 1 March,
        // the end day itself, gets none, so a birthday on the end date still counts as within the
        // term.
        vm.onBirthdayPicked(millis(2000, 6, 1))
        assertTrue(vm.showBirthdayConfirmEvent.value!!.warnCannotClaim)
        vm.onBirthdayPicked(millis(2000, 3, 1))
        assertFalse(vm.showBirthdayConfirmEvent.value!!.warnCannotClaim)
    }

    @Test
    fun inTheTermsLastYearTheBirthdayGiftWaitsForTheBirthday() {
        val today = Calendar.getInstance()
        // On the last day of the year there is no later day, and a 31 December birthday would
        // already have come, so the test is skipped then.
        assumeFalse("no later day this year", today.get(Calendar.DAY_OF_YEAR) == today.getActualMaximum(Calendar.DAY_OF_YEAR))
        val gift = """[{"id":8,"claimStatus":1,"memberBenefitsId":"mb8"}]"""
        // A birthday on 31 December, in a term that ends that day.
        val state = loaded("""{"status":1,"endTime":${millis(year, 12, 31)},"birthday":${millis(2000, 12, 31)}}""", gift).uiState.value!!
        // On any earlier day the 31 December birthday has not come, so the button waits with that
        // date and stays disabled.
        assertEquals("12月31日后可领取" to false, state.birthdayButtonText to state.birthdayButtonEnabled)
    }
}
