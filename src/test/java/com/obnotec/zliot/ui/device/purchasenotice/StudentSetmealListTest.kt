/*
 * Checks that StudentSetmealViewModel fetches a channel's package list on the first show and not
 * again after a hide and a show. Each package in the answer must be stamped with the channel id,
 * the current device's iccid and imei, and comboType 1. The channel id is set and the current
 * device registered in DeviceInfoManager before onPageShow, since both end up in the request and
 * in the items.
 */
package com.obnotec.zliot.ui.device.purchasenotice

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D31: a channel's package list is loaded once per page and its packages carry the channel and device. */
@RunWith(RobolectricTestRunner::class)
class StudentSetmealListTest {

    private val path = "/content/con-setmeal/getAPPSetmealDetail"

    @Test
    fun channelPackagesLoadOnceAndCarryTheChannel() {
        val backend = TestBackend.fresh()
        backend.answer(
            "POST", path,
            """{"status":0,"msg":"ok","data":{"setmealGroup":[{"id":"g1","title":"学生套餐","conStoreSetmealDetailList":[{"id":"s1","setmealId":"m1","price":19.9,"type":1,"timeValue":30}]}]}}""",
        )
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", iccid = "8986001"))
        val vm = StudentSetmealViewModel()
        vm.setRechargeCenterId("ch-7")
        vm.onPageShow()
        idleUntil { vm.packageList.value.orEmpty().isNotEmpty() && vm.isLoading.value == false }
        vm.onPageHide()
        // A second show after a hide must reuse the loaded list; requests(path).single() below
        // fails if it posts again.
        vm.onPageShow()

        val item = vm.packageList.value!!.single().conStoreSetmealDetailList!!.single()
        assertEquals(listOf("ch-7", "8986001", "861234567890123"), listOf(item.rechargeCenterId, item.iccid, item.imei))
        assertEquals(1, item.comboType)
        val sent = backend.requests(path).single().bodyText()
        assertTrue(sent, sent.contains("ch-7") && sent.contains("861234567890123"))
    }
}
