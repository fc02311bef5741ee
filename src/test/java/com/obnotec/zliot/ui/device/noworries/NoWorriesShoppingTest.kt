/*
 * Exercises the three free-return calls of NoWorriesShoppingViewModel and the dialogs of
 * NoWorriesDialogHelper. Each view-model call finishes asynchronously, so the tests poll with
 * idleUntil. queryEnableCard is done when hasConnected turns true, preChangeNew reports through
 * its callback, and queryRules fills rulesData. A status 500 answer leaves cardInfo null and makes
 * preChangeNew report -1, so a failed check stays apart from a real status. The dialog test builds
 * each dialog on a bare FragmentActivity and matches its title view against the string resource.
 */
package com.obnotec.zliot.ui.device.noworries

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.app
import com.obnotec.zliot.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D32: the no-worries home loads the device's card, asks whether an exchange may start and shows the rules. */
@RunWith(RobolectricTestRunner::class)
class NoWorriesShoppingTest {

    @Test
    fun cardExchangeCheckAndRulesComeFromTheFreeReturnEndpoints() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/content/app/freeReturn/enable", """{"status":0,"msg":"ok","data":{"id":9,"recordStatus":1}}""")
        backend.answer("POST", "/content/app/freeReturn/preChangeNew", """{"status":0,"msg":"ok","data":{"status":1}}""")
        backend.answer("POST", "/content/app/freeReturn/changeNewRule", """{"status":0,"msg":"ok","data":["规则一","规则二"]}""")

        val vm = NoWorriesShoppingViewModel()
        vm.queryEnableCard("dev-1")
        // hasConnected also turns true in the failure test, so it marks that the call ended, not
        // that it found a card.
        idleUntil { vm.hasConnected.value == true }
        assertEquals(1, vm.cardInfo.value?.recordStatus)
        // The device id must travel in the enable request body; single() also fails if the view
        // model posted more than once.
        assertTrue(backend.requests("/content/app/freeReturn/enable").single().bodyText().contains("dev-1"))

        // 1 = real-name missing: the page offers to go to certification.
        var pre: Int? = null
        vm.preChangeNew("dev-1") { pre = it }
        idleUntil { pre != null }
        assertEquals(1, pre)

        // The rules answer is a plain list of strings, published unchanged and in order.
        vm.queryRules()
        idleUntil { vm.rulesData.value != null }
        assertEquals(listOf("规则一", "规则二"), vm.rulesData.value)
    }

    @Test
    fun failedAnswersReadAsNoCardAndMinusOne() {
        val backend = TestBackend.fresh()
        backend.answer("POST", "/content/app/freeReturn/enable", """{"status":500,"msg":"err","data":null}""")
        backend.answer("POST", "/content/app/freeReturn/preChangeNew", """{"status":500,"msg":"err","data":null}""")
        val vm = NoWorriesShoppingViewModel()
        vm.queryEnableCard("dev-1")
        idleUntil { vm.hasConnected.value == true }
        assertNull(vm.cardInfo.value)
        var pre: Int? = null
        vm.preChangeNew("dev-1") { pre = it }
        idleUntil { pre != null }
        assertEquals(-1, pre)
    }

    @Test
    fun eachNoWorriesDialogShowsItsTitle() {
        // A plain FragmentActivity is enough as the host for all four dialogs.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        mapOf(
            NoWorriesDialogHelper.createExchangeFailDialog(host) to R.string.no_worries_exchange_fail_title,
            NoWorriesDialogHelper.createExchangeInfoDialog(host) to R.string.no_worries_exchange_info_title,
            NoWorriesDialogHelper.createRulesDialog(host) to R.string.no_worries_exchange_rules_title,
            NoWorriesDialogHelper.createLogisticsDialog(host) to R.string.no_worries_logistics_title,
        ).forEach { (dialog, title) ->
            assertEquals(app().getString(title), dialog.findViewById<TextView>(R.id.tv_my_popup_title).text.toString())
        }
    }
}
