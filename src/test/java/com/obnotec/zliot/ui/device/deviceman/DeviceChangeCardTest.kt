/*
 * Exercises DeviceChangeCardViewModel against a fresh TestBackend, with no UI. The first test
 * feeds a three-card status in which cards 1 and 2 are real-named and card 3 is not, plus a
 * product-mode list holding only M9 rather than the device's M1. It then walks through
 * prepareSwitchCardClick, confirmSwitchCard and the switch request. The second test stores a
 * different device in DeviceInfoManager, to show that the IMEI passed to initData is the one that
 * goes into the status request. Both tests call initData before loadCardStatus.
 */
package com.obnotec.zliot.ui.device.deviceman

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** D18: the card list comes from the device's card status; a real-named card is switched to directly when the model has no AI switch. */
@RunWith(RobolectricTestRunner::class)
class DeviceChangeCardTest {

    private val imei = "861234567890123"

    @Test
    fun switchToTheSecondRealNamedCard() {
        val backend = TestBackend.fresh()
        // iccid3RealnameState is 0, so card 3 is the one expected to give SwitchCardUiAction.None.
        // activeCard 1 is read back through vm.activeCard.
        backend.answer(
            "POST", "/iot/device/app/getCardStatusByDevice",
            """{"status":0,"msg":"ok","data":{"deviceImei":"$imei","productMode":"M1","activeCard":1,"onlineState":true,
                "iccid1":"8986001","iccid1Show":"8986001","iccid1RealnameState":1,"iccid1CardState":4,
                "iccid2":"8986002","iccid2Show":"8986002","iccid2RealnameState":1,"iccid2CardState":4,
                "iccid3":"8986003","iccid3Show":"8986003","iccid3RealnameState":0,"iccid3CardState":4}}""",
        )
        backend.answer("POST", "/iot/device/app/getSelectProductMode", """{"status":0,"msg":"ok","data":[{"productMode":"M9"}]}""")
        backend.answer("POST", "/iot/device/app/appSwitchSim", """{"status":0,"msg":"ok","data":true}""")

        val vm = DeviceChangeCardViewModel()
        vm.initData(imei, "随身WiFi")
        vm.loadCardStatus()
        // Loading is asynchronous, so the test waits on the list size. The size 3 matches the
        // three iccid entries in the answer.
        idleUntil { vm.cardList.value.orEmpty().size == 3 }
        assertEquals(1, vm.activeCard.value)

        // A card that is not real-named gives no action; the others switch without a dialog.
        assertEquals(SwitchCardUiAction.None, runBlocking { vm.prepareSwitchCardClick(3) })
        // Card 2 is real-named, so it gives DirectSwitch. Choosing it lets the request below be
        // checked for switchTargetCard 2.
        assertEquals(SwitchCardUiAction.DirectSwitch, runBlocking { vm.prepareSwitchCardClick(2) })
        // confirmSwitchCard takes no card argument, so it acts on the card picked by the preceding
        // prepareSwitchCardClick(2). The two calls must stay in this order.
        vm.confirmSwitchCard()
        idleUntil { vm.toastMessage.value == "切卡成功" }

        // single() also fails if the switch request was sent more than once.
        val sent = backend.requests("/iot/device/app/appSwitchSim").single().bodyText()
        assertTrue(sent, sent.contains("\"switchTargetCard\":2") && sent.contains(imei))
    }

    @Test
    fun cardStatusIsAskedForTheGivenDeviceNotTheStoredOne() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/iot/device/app/getCardStatusByDevice", """{"status":0,"msg":"ok","data":{"deviceImei":"$imei","activeCard":1}}""")
        // This stored device has another IMEI. If the view model fell back to it, the request
        // would carry 869999999999999 instead of the IMEI given to initData.
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d0", imei = "869999999999999", productMode = "M0"))

        val vm = DeviceChangeCardViewModel()
        vm.initData(imei, "随身WiFi")
        vm.loadCardStatus()
        // The test waits only for the request to be sent, not for any state change, since the
        // answer here carries no card list to wait on.
        idleUntil { backend.requests("/iot/device/app/getCardStatusByDevice").isNotEmpty() }

        val sent = backend.requests("/iot/device/app/getCardStatusByDevice").single().bodyText()
        assertTrue(sent, sent.contains(imei))
    }
}
