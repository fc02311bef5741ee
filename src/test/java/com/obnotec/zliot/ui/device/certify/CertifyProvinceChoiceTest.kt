/*
 * Follows real-name certification of a YC card, from the home page's entry helper to the carrier's
 * H5 page. Card status and IP info come back with no ICCID, so the guide shows
 * CertifyProvinceDialog. Picking 广东 there sends the lookup with that province code. The ICCID and
 * carrier from the lookup then appear on the page, and a dictionary request follows. The
 * certification dialog's confirm then sends h5Auth, and its returned URL is opened with
 * ACTION_VIEW. All dialogs are children of the guide fragment, found through the dialog helper.
 */
package com.obnotec.zliot.ui.device.certify

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.fresh
import com.obnotec.zliot.idleUntil
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.tapText
import com.obnotec.zliot.texts
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * D20: a YC card has no ICCID until its province is known. Here the user picks the province,
 * the card is looked up in it, and the certification opens the carrier's H5 page for this device.
 */
@RunWith(RobolectricTestRunner::class)
class CertifyProvinceChoiceTest {

    private val imei = "861234567890123"

    /**
     * Waits until the child dialog with this tag exists and its Dialog is showing, then returns
     * the dialog window's decor view, where its buttons and texts live.
     */
    private fun dialog(host: Fragment, tag: String): View {
        var found: DialogFragment? = null
        waitFor(tag) { found = (host.childFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.takeIf { it.dialog?.isShowing == true }; found != null }
        return found!!.requireDialog().window!!.decorView
    }

    @Test
    fun chosenProvinceFindsTheCardAndCertificationOpensItsPage() {
        fresh()
        loggedIn()
        // The card status answer marks the device as YC and gives no ICCID, so the card has to be
        // looked up by province.
        backend.answer(
            "POST", "/iot/device/app/getCardStatusByDevice",
            ok("""{"deviceImei":"$imei","imei":"$imei","deviceName":"随身WiFi","isYc":true,"activeCard":1,"iccidCarrier":4,"iccid1Carrier":4,"iccid1RealnameState":0}"""),
        )
        // popup 1 and the two-entry province list feed the province picker, with 北京 as the preset
        // province.
        backend.answer(
            "POST", "/iot/device/app/getDeviceIpInfo",
            ok("""{"deviceImei":"$imei","realNameStatus":0,"popup":1,"provinceCode":"11","provinceName":"北京","provinceInfoList":[{"code":"11","name":"北京"},{"code":"44","name":"广东"}]}"""),
        )
        // The province lookup answers with the card's ICCID and carrier 3.
        backend.answer("POST", "/iot/device/app/getRealNameStatus", ok("""{"iccid":"89860412345678901234","carrier":3,"realname":false,"isdn":"14400000000"}"""))
        backend.answer("POST", "/icc/web/realNameAuthentication/h5Auth", ok("\"https://h5.cloud.example/realname?token=r1\""))
        val home = Robolectric.buildActivity(FragmentHolderActivity::class.java).setup()
        // What the home page's real-name card calls.
        RealNameEntryHelper.enterRealNameGuide(home.get(), deviceImei = imei)
        val page = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup()
        val root = page.get().window.decorView
        // The dialogs are shown by the guide fragment in fragment_container, so the dialog helper
        // searches its childFragmentManager.
        val guide = page.get().supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The first request of a test JVM also opens the TLS connection, which can be slow on CI.
        idleUntil(30_000) { backend.requests("/iot/device/app/getDeviceIpInfo").isNotEmpty() }
        assertTrue(waitSent("/iot/device/app/getCardStatusByDevice").bodyText().contains(imei))
        assertTrue(waitSent("/iot/device/app/getDeviceIpInfo").bodyText().contains(imei))

        val picker = dialog(guide, "CertifyProvinceDialog")
        // Picks 广东 in place of the preset 北京. Next moves to a confirm step that must show the
        // chosen name before confirming.
        tapText(picker, "广东")
        picker.findViewById<View>(R.id.btnNext).performClick()
        waitFor("confirm screen") { picker.findViewById<TextView>(R.id.tvConfirmProvince).text.toString() == "广东" }
        picker.findViewById<View>(R.id.btnConfirm).performClick()

        val lookup = waitSent("/iot/device/app/getRealNameStatus").bodyText()
        // The lookup carries 广东's code 44 and the device IMEI. The page then shows the province in
        // brackets next to the found ICCID.
        assertTrue(lookup, lookup.contains("\"provinceCode\":\"44\"") && lookup.contains(imei))
        waitFor("card of the province") { texts(root).containsAll(listOf("(广东)", "89860412345678901234")) }
        // The card turned out to be China Mobile's: its tutorial video is asked for.
        assertTrue(waitSent("/icc/app/common/getDictionaryByType").bodyText().contains("RealNameAuthMobileEnum"))

        root.findViewById<View>(R.id.btnCertify).performClick()
        // The certification dialog is another child of the guide, opened by btnCertify, and it
        // shows the camera-permission notice.
        val certification = dialog(guide, "CertificationDialog")
        assertTrue(texts(certification).contains("认证时需要您授权相机等权限，如未授权将无法完成认证"))
        certification.findViewById<View>(R.id.btn_confirm).performClick()
        // The whole h5Auth body is compared, with the device IMEI in the iccid field and
        // authenticationType CMCC.
        assertEquals("""{"iccid":"$imei","authenticationType":"CMCC"}""", waitSent("/icc/web/realNameAuthentication/h5Auth").bodyText())
        // The URL string returned by h5Auth is opened as the data of an ACTION_VIEW intent.
        assertEquals("https://h5.cloud.example/realname?token=r1", waitStarted(Intent.ACTION_VIEW).dataString)
        page.destroy()
        home.destroy()
    }
}
