/*
 * Checks My centre's form and display rules by calling helpers, view-model companion functions and
 * a dialog directly: the order in which a new password pair is refused, the password pattern and
 * input filter, the balance text and when the balance item shows, and the discount sum in the
 * pending-order popup. After a refusal the shown toast is read back with toast().
 */
package com.obnotec.zliot.ui.mycenter

import android.app.Activity
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.fresh
import com.obnotec.zliot.toast
import com.obnotec.zliot.ui.mycenter.order.DiscountPopupDialog
import com.obnotec.zliot.ui.mycenter.settings.pwd.CenterPasswordFormHelper
import com.obnotec.zliot.utils.SetPasswordFormHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The rules My centre's jobs rest on: password checks and balance amounts (the SMS countdown runs in the bind-card job). */
@RunWith(RobolectricTestRunner::class)
class MyCenterRulesTest {

    @Before
    fun setUp() = fresh()

    @Test
    fun passwordPairIsCheckedEmptyFirstThenMatchThenStrength() {
        // Passes only when the helper accepts exactly in the cases with no expected toast, and
        // each refusal shows the expected string.
        fun check(new: String, again: String, toastRes: Int?) {
            val ok = CenterPasswordFormHelper.validateNewPasswordPair(app(), new, again)
            assertEquals(toastRes == null, ok)
            if (toastRes != null) assertEquals(app().getString(toastRes), toast())
        }
        // The cases run in the order checked: empty new, empty repeat, mismatch, then strength;
        // letters alone match each other but fail with the strength tip.
        check("", "abc12345", R.string.please_input_new_password)
        check("abc12345", "", R.string.please_input_again_password)
        check("abc12345", "abc12346", R.string.password_not_match)
        check("abcdefgh", "abcdefgh", R.string.set_password_tips)
        check("abc12345", "abc12345", null)
    }

    @Test
    fun passwordIsEightToEighteenLettersAndDigitsAndInputDropsTheRest() {
        // The pattern takes 8 to 18 letters and digits with at least one of each; 7 or 19
        // characters, digits only, or an underscore all fail.
        val rule = CenterPasswordFormHelper.passwordRegex
        assertTrue(rule.matches("a1234567"))
        assertTrue(rule.matches("a" + "1".repeat(17)))
        assertFalse(rule.matches("a123456"))
        assertFalse(rule.matches("a" + "1".repeat(18)))
        assertFalse(rule.matches("12345678"))
        assertFalse(rule.matches("abc_12345"))
        // filterInput keeps only letters and digits and cuts to 18 characters, so 25 letters leave
        // 18.
        assertEquals("abcd1234", SetPasswordFormHelper.filterInput("ab-cd 12#34"))
        assertEquals(18, SetPasswordFormHelper.filterInput("a".repeat(25)).length)
    }

    @Test
    fun balanceShowsZeroWhenBlankAndOnlyWithABoundDevice() {
        // Null or blank balance shows 0, while 12.5 is shown as given.
        assertEquals("0", MyCenterViewModel.formatBalanceDisplayValue(null))
        assertEquals("0", MyCenterViewModel.formatBalanceDisplayValue(" "))
        assertEquals("12.5", MyCenterViewModel.formatBalanceDisplayValue("12.5"))

        // With no current device the item stays hidden even when the first argument is true.
        DeviceInfoManager.clearDeviceInfo()
        assertFalse(MyCenterViewModel.shouldShowBalanceItem(true, "8"))
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = "861234567890123"))
        // With a device, true as the first argument shows the item whatever the balance; false
        // shows it for 0.01 but not for 0.00, and null with an empty balance hides it.
        assertTrue(MyCenterViewModel.shouldShowBalanceItem(true, null))
        assertTrue(MyCenterViewModel.shouldShowBalanceItem(false, "0.01"))
        assertFalse(MyCenterViewModel.shouldShowBalanceItem(false, "0.00"))
        assertFalse(MyCenterViewModel.shouldShowBalanceItem(null, ""))
    }

    @Test
    fun pendingOrderDiscountIsPaidPlusPremiumLessTotal() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The discount is actuallyMoney plus premiumMoney less totalMoney: 90 + 10 − 80 = 20.
        DiscountPopupDialog.show(activity, OrderDetail(actuallyMoney = 90.0, premiumMoney = 10.0, totalMoney = 80.0), {}, {})
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("订单待支付，已享受20元优惠", dialog.findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
