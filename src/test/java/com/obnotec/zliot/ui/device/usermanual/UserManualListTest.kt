/*
 * Checks the filtering in UserManualViewModel.loadManualList against one fixed manual home answer
 * of five entries. A logged-in user whose device has product type 2 and no SIM switching sees only
 * bind and realname. A product type 1 device with SIM switching also sees swtich and view. The
 * entry with code unknown is dropped in both cases, and the kept entries follow the server's
 * order.
 */
package com.obnotec.zliot.ui.device.usermanual

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D36: the user manual shows only this version's entries that fit the user's device. */
@RunWith(RobolectricTestRunner::class)
class UserManualListTest {

    private val home = """{"status":0,"msg":"ok","data":[
        {"id":"1","code":"bind","title":"绑定设备"},
        {"id":"2","code":"unknown","title":"新功能"},
        {"id":"3","code":"swtich","title":"切换SIM卡"},
        {"id":"4","code":"view","title":"查看","needSelfDeviceShow":1},
        {"id":"5","code":"realname","title":"实名认证"}]}"""

    /**
     * Each call resets the backend, waits for manualList to be non-null and returns the entry
     * codes in display order.
     */
    private fun load(): List<String?> {
        TestBackend.fresh().answer("GET", "/content/web/app/user/manual/home", home)
        val vm = UserManualViewModel()
        vm.loadManualList()
        idleUntil { vm.manualList.value != null }
        return vm.manualList.value!!.map { it.code }
    }

    @Test
    fun loggedInUserWithAnOtherDeviceWithoutSimSwitchSeesTheCommonEntries() {
        TokenManager.accessToken = "token"
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", productType = 2, switchSim = false))
        assertEquals(listOf("bind", "realname"), load())
    }

    @Test
    fun ownSimSwitchingDeviceSeesEverythingOfThisVersion() {
        TokenManager.accessToken = "token"
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(imei = "861234567890123", productType = 1, switchSim = true))
        assertEquals(listOf("bind", "swtich", "view", "realname"), load())
    }
}
