/*
 * Checks the rules behind paying from the order details and the welfare energy bar directly on
 * their view models and dialog, without opening the screens that use them. The order test sets
 * _orderDetail and then calls checkShowPayButton, so each case reads showPayButton, errorMessage
 * and the order status from one view model. The energy test loads the benefits view model against
 * scripted tier, view-count and energy answers and reads the progress string of its only section.
 */
package com.obnotec.zliot.ui.mycenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.backend
import com.obnotec.zliot.data.model.OrderDetail
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.sent
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsViewModel
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsViewModel
import com.obnotec.zliot.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the order-details pay and the welfare energy jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class MyCenterPayRulesTest {

    @Before
    fun setUp() {
        fresh()
        loggedIn()
    }

    @Test
    fun orderDetailsOffersPayOnlyForAPendingOrderItsBuyRuleAllows() {
        // cancelOrder is answered because each refusing rule below must cancel the order on the
        // server.
        backend.answer("POST", "/icc/pay/app/order/cancelOrder", ok())
        val pending = OrderDetail(orderCode = "O1", orderStatus = 1, comboType = 1, payChannel = "支付宝")
        // Builds a new view model per case, sets the order, then applies the rule; apply returns
        // the model so its state can be read.
        fun check(detail: OrderDetail, rule: SetmealDetailRule) = OrderDetailsViewModel().apply {
            _orderDetail.value = detail
            checkShowPayButton(rule)
        }
        // A pending order (status 1) whose buy rule shows 2 paid of a limit of 3 gets the pay
        // button.
        assertEquals(true, check(pending, SetmealDetailRule(hasBuyRule = true, payedSum = 2, canBuyNum = 3)).showPayButton.value)
        // Status 2 hides the pay button even with an empty rule.
        assertEquals(false, check(pending.copy(orderStatus = 2), SetmealDetailRule()).showPayButton.value)
        // An order paid by card with auto-renewal is paid by the renewal, not here.
        assertEquals(false, check(pending.copy(payChannel = "银行卡"), SetmealDetailRule(supportSignRenewal = true)).showPayButton.value)

        // A rule that forbids buying again cancels the pending order here and on the server.
        val now = System.currentTimeMillis().toString()
        // Each refusal pairs an order and rule with the toast it must raise: a one-time buy with
        // hasCanBuy 0, a monthly limit with a buy time of now, and a paid count at its limit of 3
        // of 3.
        listOf(
            pending to SetmealDetailRule(hasBuyRule = true, buyOnlyOne = 1, hasCanBuy = 0) to "该套餐仅限购一次",
            pending.copy(comboType = 5) to SetmealDetailRule(hasBuyRule = true, oneBuyMonthly = true, buyTime = now) to "该套餐月限购1次，请下个月再来",
            pending to SetmealDetailRule(hasBuyRule = true, payedSum = 3, canBuyNum = 3) to "该套餐购买次数已达上限",
        ).forEach { (case, toast) ->
            val vm = check(case.first, case.second)
            // Each refusal must set the toast, move the order to status 3 in the view model and
            // hide the pay button.
            assertEquals(toast, vm.errorMessage.value)
            assertEquals(3, vm.orderDetail.value!!.orderStatus)
            assertFalse(vm.showPayButton.value!!)
        }
        // The cancel requests go out asynchronously, one per case, so the test waits for three,
        // each with the query orderCode=O1.
        waitFor("cancel requests") { sent("/icc/pay/app/order/cancelOrder").size == 3 }
        assertTrue(sent("/icc/pay/app/order/cancelOrder").all { it.query == "orderCode=O1" })

        // After a pay query, these states count as paid.
        assertEquals(listOf(2, 9, 10, 11), (0..12).filter { OrderDetailsViewModel().isOrderPaidForPayResult(it) })
    }

    @Test
    fun payPopupOpenedWhileLoadingConfirmsOnceLoadingEnds() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var paid: PayPopupDialog.PayType? = null
        // The popup opens in the loading state; after setPayLoading(false) the confirm tap must
        // reach onPayClick, and with no choice made the type is Alipay.
        val popup = PayPopupDialog(host, 29.9, payLoading = true, onPayClick = { paid = it })
        popup.show()
        popup.setPayLoading(false)
        popup.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(PayPopupDialog.PayType.ALIPAY, paid)
    }

    @Test
    fun energyProgressFillsEachTierInAnEqualShare() {
        // Three tiers at 30, 60 and 90 energy, each filling a third of the bar.
        backend.answer("POST", "/content/app/adWelfare/getAdWelfareGearList", ok("""{"rules":"","adWelfares":[{"welfareName":"流量福利","welfareType":1,
            "conAdWelfareGearVOS":[{"id":1,"welfareType":1,"energyNum":30},{"id":2,"welfareType":1,"energyNum":60},{"id":3,"welfareType":1,"energyNum":90}]}]}"""))
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareData", ok("""{"todayViewNum":0,"maxViewNum":3,"availableTimes":0}"""))
        // Each call answers the energy request again and builds a new view model; observeForever
        // keeps uiState active without a lifecycle owner.
        fun progress(energy: Int): String {
            backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareEnergy", ok("""{"totalEnergy":$energy}"""))
            val vm = BenefitsViewModel().apply { uiState.observeForever {} }
            vm.loadBenefitsData()
            waitFor("sections") { vm.uiState.value?.sections?.isNotEmpty() == true }
            return vm.uiState.value!!.sections.single().progress!!
        }
        // As the tiers are 30 apart, a third per tier equals energy over 90: 15 gives 16.67%,
        // shown truncated as 16%; 45 gives 50%; 60 gives 66.67%, shown as 66%; and 120 caps at
        // 100%.
        assertEquals("16%", progress(15))
        assertEquals("50%", progress(45))
        assertEquals("66%", progress(60))
        assertEquals("100%", progress(120))
    }
}
