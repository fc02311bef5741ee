/*
 * Covers the step between tapping a package and paying for it. In the first test, the student
 * package list is opened through a uni page path and holds a package with showDetailPage 1.
 * Tapping that package must post the comparison request for it and start SetmealDetailFragment. In
 * the second test, the detail fragment is started directly with detailId s1 and the comparison is
 * scripted to fail. The next activity started must then host PaymentFragment.
 */
package com.obnotec.zliot.ui.device.voucher

import android.os.Bundle
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.failed
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.tapText
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.voucher.detail.SetmealDetailFragment
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D30: a package with a detail page opens the compare page after the server's comparison, not the payment. */
@RunWith(RobolectricTestRunner::class)
class SetmealDetailCompareTest {

    @Test
    fun packageTapOpensTheComparePageForIt() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", iccid = "8986001"))
        backend.answer(
            "POST", "/content/con-setmeal/getAPPSetmealDetail",
            ok("""{"setmealGroup":[{"id":"g1","title":"学生套餐","conStoreSetmealDetailList":[{"id":"s1","setmealId":"m1","showName":"学生月卡","price":19.9,"type":1,"timeValue":30,"showDetailPage":1}]}]}"""),
        )
        // The comparison answers with result 0, an image and 12 months, and under this answer the
        // detail page is expected to start.
        backend.answer("POST", "/content/con-setmeal/getCompareSetmealDetail", ok("""{"result":0,"images":"https://img.example/c.png","totalMonths":12}"""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        DeviceNavHelper.openUniPagePath(home.get(), "/pages/purchaseNotice/studentSetmeal?channelId=ch-7")
        val list = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        // The tap goes to the package's showName, the text the list renders for it.
        tapText(list.get().window.decorView, "学生月卡")

        // The package id may travel in the body or the query, so both are joined before searching
        // for s1.
        assertTrue(waitSent("/content/con-setmeal/getCompareSetmealDetail").let { it.bodyText() + it.query }.contains("s1"))
        val detail = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        // Exactly one detail fragment must be hosted, so a doubled navigation fails here.
        assertEquals(1, detail.get().supportFragmentManager.fragments.filterIsInstance<SetmealDetailFragment>().size)
        detail.destroy()
        list.destroy()
        home.destroy()
    }

    @Test
    fun refusedComparisonGoesOnToPayment() {
        fresh()
        loggedIn()
        backend.answer("POST", "/content/con-setmeal/getCompareSetmealDetail", failed("暂无对比"))
        FragmentHolderActivity.start(app(), SetmealDetailFragment::class.java, Bundle().apply { putString("detailId", "s1") })
        val detail = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()

        // The fragment_class extra of the next started intent names the hosted fragment; a refused
        // comparison must lead to PaymentFragment.
        assertEquals(PaymentFragment::class.java.name, waitStarted(FragmentHolderActivity::class.java).getStringExtra("fragment_class"))
        detail.destroy()
    }
}
