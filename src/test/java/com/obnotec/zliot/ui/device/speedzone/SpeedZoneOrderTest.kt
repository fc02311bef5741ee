package com.obnotec.zliot.ui.device.speedzone

import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.failed
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.sent
import com.obnotec.zliot.texts
import com.obnotec.zliot.find
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** D26: with one of the two speed packages unticked, the speed zone orders the other one alone. */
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
            ok("""{"hasAccelerateZone":true,"multiConnName":"多连接加速","multiConnPrice":10.0,"liveAccelName":"直播加速","liveAccelPrice":8.0,
                "accelerateZoneDetailVOList":[{"id":41,"durationMonths":1,"durationDays":30,"multiConnPrice":10.0,"liveAccelPrice":8.0}]}"""),
        )
        backend.answer("POST", "/icc/pay/combPay/order/app/createAccelZone", failed("下单失败"))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/speedZone/index")
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView
        assertTrue(waitSent("/content/accelerateZone/app/getConf").bodyText().contains("861234567890123"))
        waitSent("/pay/payment/config/getPaymentConfig")

        var row: View? = null
        waitFor("packages") { row = find(root) { it.parent is androidx.recyclerview.widget.RecyclerView && "直播加速" in texts(it) }; row != null }
        row!!.findViewById<View>(R.id.llPackageRoot).performClick()
        root.findViewById<View>(R.id.btnPay).performClick()
        waitFor("pay dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        val created = waitSent("/icc/pay/combPay/order/app/createAccelZone").bodyText()
        assertTrue(created, listOf("\"type\":3", "\"accelerateZoneDetailId\":41", "\"deviceId\":\"dev-1\"", "\"payChannel\":1").all { it in created })
        assertTrue(sent("/icc/pay/combPay/order/app/createCombPayVaOrder").isEmpty())
        page.destroy()
        home.destroy()
    }
}
