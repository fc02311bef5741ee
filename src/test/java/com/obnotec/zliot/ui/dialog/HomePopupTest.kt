/*
 * Drives the coupon popup from the device tab. The test queues backend replies for the claim call
 * and the not-remind call, then hosts the dialog in a bare FragmentHolderActivity. It taps the
 * claim button and then the not-remind checkbox. Each tap is checked by the body it sends, and the
 * claim is also checked by its success toast.
 */
package com.obnotec.zliot.ui.dialog

import android.content.Intent
import android.view.View
import com.obnotec.zliot.*
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.HomePopupConfig
import com.obnotec.zliot.data.model.PopupCoupon
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

/** S33: the device tab's coupon popup, shown as the device tab shows it. */
@RunWith(RobolectricTestRunner::class)
class HomePopupTest {
    @Test
    fun s33_couponPopupClaimsACouponAndRemembersNotToRemind() {
        fresh()
        loggedIn()
        backend.answer("POST", "/content/coupon/app/getCoupons", ok("\"success\""))
        backend.answer("POST", "/content/app/home/popup/notRemind", ok())
        val host = Robolectric.buildActivity(FragmentHolderActivity::class.java, Intent()).setup().get()
        val coupon = PopupCoupon(id = "88", couponName = "5元流量券", couponMoney = 5.0, couponContent = "满30可用")
        // popupType 5 with a single coupon gives one coupon row. The claim body must carry the
        // coupon id as the number 88 and the iccid 8986001 as the iccids string.
        HomePopupDialog.newInstance(HomePopupConfig(popupRecordId = "p1", popupType = 5, coupons = listOf(coupon)), "8986001")
            .show(host.supportFragmentManager, "home_popup")
        waitFor("popup") { host.supportFragmentManager.findFragmentByTag("home_popup")?.view != null }
        // Views are looked up in the dialog window's decor view, because a DialogFragment's
        // content lives in its own window rather than in the host activity's.
        val dialog = (host.supportFragmentManager.findFragmentByTag("home_popup") as HomePopupDialog).requireDialog().window!!.decorView
        waitFor("coupon row") { dialog.findViewById<View>(R.id.btn_claim) != null }
        dialog.findViewById<View>(R.id.btn_claim).performClick()
        val claim = waitSent("/content/coupon/app/getCoupons").bodyText()
        assertTrue(claim, claim.contains("\"couponId\":88") && claim.contains("\"iccids\":\"8986001\""))
        waitToast(host.getString(R.string.toast_coupon_success))
        dialog.findViewById<View>(R.id.layout_checkbox_not_remind).performClick()
        assertEquals("""{"popupRecordId":"p1","status":1}""", waitSent("/content/app/home/popup/notRemind").bodyText())
    }
}
