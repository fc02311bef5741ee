/*
 * Opens the package upgrade page through DeviceNavHelper.openUniPagePath. The path's query holds
 * the old package id, order code, IMEI and ICCID. The started FragmentHolderActivity is then built
 * as a second activity. Picking the listed upgrade and paying through the sheet sends
 * upgradesCreate with the old id and order code, and with the chosen setmealId as comboId. The
 * failed answer's text then shows as a toast. Both activities are destroyed at the end.
 */
package com.obnotec.zliot.ui.device.mypackage

import android.app.Dialog
import android.view.View
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.failed
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.tapText
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.payInSheet
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D24: the upgrade page lists the higher packages of an order; the chosen one is ordered against the old order. */
@RunWith(RobolectricTestRunner::class)
class PackageUpgradeOrderTest {

    @Test
    fun chosenPackageIsOrderedAsAnUpgradeOfTheOldOrder() {
        fresh()
        loggedIn()
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        backend.answer(
            "POST", "/content/con-setmeal/getAppSetmealUpgrades",
            ok("""[{"id":"g2","setmealId":"s2","showName":"100G升级包","price":30.0,"orderDeductionMoney":10.0,"supportAlipay":1,"supportWechat":1}]"""),
        )
        // The create call is answered as a failure, so the last check is that its message reaches
        // a toast.
        backend.answer("POST", "/icc/pay/app/order/upgradesCreate", failed("库存不足"))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/packageUpgrade?id=p1&orderCode=oc1&deviceImei=861234567890123&iccid=8986001")
        // waitStarted returns the intent the page was started with. The test builds that activity
        // by hand because Robolectric does not launch started activities itself.
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView
        tapText(root, "100G升级包")
        payInSheet(root.findViewById(R.id.tvUpgrade))

        val created = waitSent("/icc/pay/app/order/upgradesCreate").bodyText()
        // comboId takes the setmealId s2, not the row id g2. id and originOrderCode come from the
        // path's id and orderCode.
        assertTrue(created, listOf("\"id\":\"p1\"", "\"originOrderCode\":\"oc1\"", "\"comboId\":\"s2\"", "\"deviceImei\":\"861234567890123\"").all { it in created })
        // The upgrade list is asked for with the old package id p1 from the path.
        assertTrue(waitSent("/content/con-setmeal/getAppSetmealUpgrades").bodyText().contains("p1"))
        waitToast("库存不足")
        // The page is destroyed before the home activity that opened it.
        page.destroy()
        home.destroy()
    }
}
