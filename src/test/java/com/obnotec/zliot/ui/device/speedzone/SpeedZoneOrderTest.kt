/*
 * Drives the speed zone page through the real activity and a scripted backend. The first test
 * loads the zone configuration, unticks the live-acceleration plan, chooses the 90-day term and
 * pays through the payment sheet. It then checks the order body, and because order creation is
 * scripted to fail, it expects the failure toast and no combined-pay order afterwards. The second
 * test stores a pending order code on the fragment's view model with no pay type. It cycles the
 * activity through pause and resume and checks that no payment-status query dialog is left
 * showing.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.failed
import com.obnotec.zliot.find
import com.obnotec.zliot.fresh
import com.obnotec.zliot.idleUntil
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.sent
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.payInSheet
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** D26: with live acceleration unticked and the 90-day term chosen, the speed zone orders multi-connection alone. */
@RunWith(RobolectricTestRunner::class)
class SpeedZoneOrderTest {

    @Test
    fun singlePackageIsOrderedForTheChosenDuration() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "dev-1", imei = "861234567890123", iccid = "8986001"))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        backend.answer(
            "POST", "/content/accelerateZone/app/getConf",
            ok("""{"hasAccelerateZone":true,"channelDiscountRati":20,"multiConnName":"多连接加速","multiConnPrice":10.0,"liveAccelName":"直播加速","liveAccelPrice":8.0,
                "accelerateZoneDetailVOList":[{"id":41,"durationMonths":1,"durationDays":30,"multiConnPrice":10.0,"liveAccelPrice":8.0},
                {"id":42,"durationMonths":3,"durationDays":90,"multiConnPrice":27.0,"liveAccelPrice":21.0}]}"""),
        )
        // Order creation fails, so the flow must stop after the create request.
        backend.answer("POST", "/icc/pay/combPay/order/app/createAccelZone", failed("下单失败"))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.toSpeedZone(home.get())
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView
        // The first request of a test JVM also opens the TLS connection, which can be slow on CI.
        idleUntil(30_000) { sent("/content/accelerateZone/app/getConf").isNotEmpty() }
        // The configuration request must carry the current device's imei.
        assertTrue(waitSent("/content/accelerateZone/app/getConf").bodyText().contains("861234567890123"))

        // The user scrolls the plan list down to the second plan.
        val plans = root.findViewById<RecyclerView>(R.id.rvPackages)
        var live: View? = null
        // Scrolling first makes the adapter bind the second row; the parent check limits the match
        // to direct children of the list, and the wait repeats until that row is laid out.
        waitFor("plans") { plans.scrollToPosition(1); live = find(plans) { it.parent === plans && "直播加速" in texts(it) }; live != null }
        // This tap unticks live acceleration, which is why the order below expects type 3 alone.
        live!!.findViewById<View>(R.id.llPackageRoot).performClick()
        // The terms row scrolls sideways: the user swipes to the 90-day term and taps it.
        val times = root.findViewById<RecyclerView>(R.id.rvTimes)
        var term: View? = null
        waitFor("90-day term") { times.scrollToPosition(1); term = find(times) { it.parent === times && "90天" in texts(it) }; term != null }
        term!!.performClick()
        // 27 is the 90-day multiConnPrice from the configuration, so this price shows that only
        // multi-connection is counted for the chosen term.
        waitFor("price of the 90-day multi-connection") { root.findViewById<TextView>(R.id.tvPayMoney).text.contains("27") }
        // The label follows channelDiscountRati 20 from the configuration.
        assertEquals("立减20%", root.findViewById<TextView>(R.id.tvDiscountPercent).text.toString())

        payInSheet(root.findViewById(R.id.btnPay))

        val created = waitSent("/icc/pay/combPay/order/app/createAccelZone").bodyText()
        // accelerateZoneDetailId 42 is the 90-day detail entry and totalMoney 27.0 is its
        // multi-connection price; type 3 is multi-connection.
        assertTrue(
            created,
            listOf("\"type\":3", "\"accelerateZoneDetailId\":42", "\"totalMoney\":27.0", "\"deviceId\":\"dev-1\"", "\"payChannel\":1").all { it in created },
        )
        waitToast("下单失败")
        // A failed create must not be followed by the combined-pay order request.
        assertTrue(sent("/icc/pay/combPay/order/app/createCombPayVaOrder").isEmpty())
        page.destroy()
        home.destroy()
    }

    @Test
    fun pendingOrderWithoutAStoredPayTypeLeavesNoQueryMaskAfterResume() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "dev-1", imei = "861234567890123", iccid = "8986001"))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.toSpeedZone(home.get())
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val fragment = page.get().supportFragmentManager.fragments.filterIsInstance<SpeedZoneFragment>().single()
        // The order code kept for a payment left processing; no pay type is stored.
        fragment.viewModel.setSuccessOrderCode("SZ20240001")
        page.pause().resume()
        // Idling the main looper runs whatever the resume posted, so a dialog shown late would
        // still be caught by the check below.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && "查询支付状态" in texts(it.window!!.decorView) })
        page.destroy()
        home.destroy()
    }
}
