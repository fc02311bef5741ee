/*
 * Drives PaymentFragment end to end on Robolectric: each test opens the page through
 * DeviceNavHelper from a holder activity, taps real views and dialogs, and checks the JSON bodies
 * and queries the page sends to the backend helper. openPayPage resets state, lets a test register
 * extra answers, sets the signed-in user, an online network, the device IMEI and ICCID and the
 * current order, then waits until the order card is visible and the pay button enabled. Rule
 * variants are made by splicing fields in front of the "hasBuyRule" key of the base rule JSON.
 * Every activity opened is tracked so @After can tear them down, and turn() recreates the last one
 * to test rotation.
 */
package com.obnotec.zliot.ui.payment

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.*
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentPaymentBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.mycenter.freeTraffic.FreeTrafficFragment
import com.obnotec.zliot.ui.payment.exitretention.ExitRetentionDialog
import com.obnotec.zliot.ui.payment.failurerecovery.PaymentFailureRecoveryActivity
import com.obnotec.zliot.utils.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The package pay page as the device home opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class PaymentPageTest {

    /**
     * The base plan has price 30.0 and setmealId "42", which order requests are expected to send
     * as comboId 42.
     */
    private val plan = SetmealItem(
        id = "101", setmealId = "42", setmealName = "100G 月卡", showName = "100G 月卡", price = 30.0,
        type = 1, comboType = 1, supportAlipay = 1, supportWechat = 1, rechargeCenterId = "9",
    )
    /**
     * This is the rule reply for that plan. Tests that need more fields insert them before
     * "hasBuyRule" with replace, so the JSON stays valid as long as each inserted piece ends in a
     * comma.
     */
    private val rule = """{"id":"101","setmealId":"42","setmealName":"100G 月卡","price":30.0,"supportAlipay":1,"supportWechat":1,"hasBuyRule":false}"""

    /**
     * Set by openPayPage and read by tests that reach the view model or the page's child fragment
     * manager.
     */
    private lateinit var fragment: PaymentFragment

    /** Opens the pay page the way the device home does and waits until its rule has loaded. */
    private fun openPayPage(plan: SetmealItem = this.plan, rule: String = this.rule, group: List<SetmealItem>? = null, answers: () -> Unit = {}): FragmentPaymentBinding {
        // fresh() runs before answers() so a test's extra replies survive the reset and are in
        // place before the page's first requests.
        fresh()
        answers()
        TokenManager.setUserInfo(UserData(id = "u1", token = "tk1", phone = "13800000000"))
        // The phone is online: the active network offers internet.
        val cm = app().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        SharedPreferencesUtils.setDeviceImei(app(), "860000000000001")
        SharedPreferencesUtils.setDeviceIccid(app(), "89860000000000000001")
        // The page takes its plan and group from CurrentOrderManager; with no group passed, the
        // group holds only the single plan.
        CurrentOrderManager.orderInfo = plan
        CurrentOrderManager.setmealGroupInfo = SetmealGroupItem(id = "7", conStoreSetmealDetailList = group ?: listOf(plan), rechargeCenterId = "9")
        backend.answer("POST", "/content/con-setmeal/getAPPSetmealDetailRule", ok(rule))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        // The first holder stands for the device home. toPayment gets group id "7" only when a
        // group list is passed, matching the group's id set above.
        val home = open(FragmentHolderActivity::class.java, null)
        DeviceNavHelper.toPayment(home, "42", group?.let { "7" })
        // The intent the home started is replayed into a second holder, which must host exactly
        // one PaymentFragment.
        val page = open(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java))
        fragment = page.supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().single()
        // A visible order card plus an enabled pay button is the sign that the rule and the pay
        // config have both been applied.
        waitFor("pay page") { fragment.binding.orderInfoView.visibility == View.VISIBLE && fragment.binding.btnPayMain.isEnabled }
        return fragment.binding
    }

    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * setup() moves the activity through create, start and resume before get() returns it.
     */
    private fun <T : android.app.Activity> open(cls: Class<T>, intent: android.content.Intent?): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /**
     * Reversed so the newest activity, the pay page, goes down before the home that started it.
     */
    @After
    fun closeActivities() = opened.asReversed().forEach { it.pause().stop().destroy() }

    @Test
    fun p1p7_openThePlanAndPayWithAlipay() {
        val page = openPayPage()
        // The rule request is expected to carry the stored IMEI and the setmeal id as the number
        // 42, not a string.
        val ruleAsked = sent("/content/con-setmeal/getAPPSetmealDetailRule").last().bodyText()
        assertTrue(ruleAsked, ruleAsked.contains("\"deviceImei\":\"860000000000001\"") && ruleAsked.contains("\"setmealId\":42"))
        assertEquals("确认支付", page.btnPayMain.text.toString())
        assertTrue(texts(page.root).toString(), texts(page.root).contains("100G 月卡"))

        // Order create, pre-submit, submit and trade query are all answered before the tap, so the
        // whole chain can run without pausing.
        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o7","actuallyMoney":30.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("""{"prePayOrderInfo":"biz=o7"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        // Queues the result that the next PayTask call returns; the page then goes on to the trade
        // query.
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        page.btnPayMain.performClick()

        val created = waitSent("/icc/pay/app/order/create").bodyText()
        // Alipay is sent as payChannel 1, against 3 for balance in p8; actuallyMoney mirrors the
        // 30.0 price.
        assertTrue(created, created.contains("\"comboId\":42") && created.contains("\"actuallyMoney\":30.0") && created.contains("\"payChannel\":1"))
        val result = waitStarted(PaymentSuccessActivity::class.java)
        // The trade query carries the order code from create and the channel from the pre-submit
        // reply's payType.
        assertEquals("orderCode=o7&tradeChannel=ALIPAY", sent("/pay/app/payment/trade/queryTradeResult").first().query)
        assertTrue(result.extras.toString(), result.extras.toString().contains("o7"))
    }

    @Test
    fun p8_payWithTheBalanceAfterConfirming() {
        // Both the plan and its rule default to balance pay, so the main button pays from the
        // balance.
        val page = openPayPage(
            plan.copy(supportBalance = 1, defaultPayWay = "supportBalance"),
            rule.replace("\"hasBuyRule\"", "\"supportBalance\":1,\"defaultPayWay\":\"supportBalance\",\"hasBuyRule\""),
        ) {
            // A balance of 50 covers the 30 price, so no top-up comes in.
            backend.answer("POST", "/pay/app/balance/account/queryAccountBalance", ok("""{"totalBalance":50.0}"""))
            backend.answer("POST", "/content/app/con-balancepackage/getAPPBalanceList", ok("[]"))
        }
        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o8","actuallyMoney":30.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"BALANCE"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("{}"))
        page.btnPayMain.performClick()

        // The order create is awaited only after this confirmation, which shows the amount, has
        // been tapped.
        val confirm = waitDialog("请确认是否使用余额支付¥30")
        tapText(confirm, "确认")
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        assertTrue(created, created.contains("\"payChannel\":3"))
        assertTrue(waitStarted(PaymentSuccessActivity::class.java).extras.toString().contains("o8"))
        // A balance payment reaches the success page without any trade query.
        assertTrue(sent("/pay/app/payment/trade/queryTradeResult").isEmpty())
    }

    @Test
    fun p8_topUpPaidButTheCreditFailsLeavesThePageUp() {
        val page = openPayPage(
            plan.copy(supportBalance = 1, defaultPayWay = "supportBalance"),
            rule.replace("\"hasBuyRule\"", "\"supportBalance\":1,\"defaultPayWay\":\"supportBalance\",\"hasBuyRule\""),
        ) {
            // Registered in answers() so the balance and package replies are in place before the
            // page opens.
            backend.answer("POST", "/pay/app/balance/account/queryAccountBalance", ok("""{"totalBalance":5.0}"""))
            backend.answer("POST", "/content/app/con-balancepackage/getAPPBalanceList", ok("""[{"id":1,"packageName":"充10元","packageMoney":10.0}]"""))
        }
        // The top-up uses its own create and submit routes, then the same pre-submit and trade
        // query as a plan order.
        backend.answer("POST", "/icc/pay/app/balancerechange/order/create", ok("""{"orderCode":"b8","actuallyMoney":10.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/balancerechange/order/submit", ok("""{"prePayOrderInfo":"biz=b8"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        // The balance and the package fall short, so the page tops up first; the credit request then fails.
        page.btnPayMain.performClick()
        // The first dialog is the top-up confirmation, then comes the pay-choice dialog, which is
        // ready once its Alipay row is visible.
        waitDialog("确认").findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("pay choices") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_alipay)?.visibility == View.VISIBLE }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        // No answer is registered for submitBalanceTrade in this test; the test waits for that
        // request and then for the credit-failure toast.
        waitSent("/pay/app/payment/trade/submitBalanceTrade")
        waitToast("余额充值入账失败，请稍后重试")
    }

    @Test
    fun p12_unpaidOrderOpensTheFailureRecoveryPage() {
        // Turns the recovery config on with one custom reason.
        val page = openPayPage {
            backend.answer("POST", "/content/con-setmeal-recharge-center/getAppSetmealInfo",
                ok("""{"switchFlag":true,"customConfigList":[{"rowKey":"too_expensive","name":"太贵了"}]}"""))
        }
        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o12","actuallyMoney":30.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("""{"prePayOrderInfo":"biz=o12"}"""))
        // The trade query reports the order as still awaiting payment.
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"WAIT_BUYER_PAY"}"""))
        // The Alipay stand-in answers "cancelled": the page asks the server, which has no payment.
        page.btnPayMain.performClick()
        // The same route also serves the retention config, so the wait looks for the request whose
        // body names PAYMENT_FAILURE; the last request is expected to carry order o12.
        waitFor("failure config") { sent("/content/con-setmeal-recharge-center/getAppSetmealInfo").any { it.bodyText().contains("PAYMENT_FAILURE") } }
        val asked = sent("/content/con-setmeal-recharge-center/getAppSetmealInfo").last().bodyText()
        assertTrue(asked, asked.contains("o12"))
        waitStarted(PaymentFailureRecoveryActivity::class.java)
    }

    @Test
    fun p13_freeExchangeOpensTheFreeDataPage() {
        val page = openPayPage()
        // The free-exchange button shows for the base plan and opens FreeTrafficFragment in a new
        // holder activity, named by the fragment_class extra.
        assertEquals(View.VISIBLE, page.btnFreeExchange.visibility)
        page.btnFreeExchange.performClick()
        assertEquals(FreeTrafficFragment::class.java.name, waitStarted(FragmentHolderActivity::class.java).getStringExtra("fragment_class"))
    }

    @Test
    fun p3_dualChannelAddsItsPremiumAndLeavingItAsksToStay() {
        // Two channel options, the second adding a 3.0 premium; the string ends in a comma so it
        // can be spliced before hasBuyRule.
        val channels = """"channelConfigList":[{"type":1,"name":"单通道","premium":0.0},{"type":2,"name":"双通道","premium":3.0}],"""
        val page = openPayPage(rule = rule.replace("\"hasBuyRule\"", channels + "\"hasBuyRule\""))
        tapCard(page.aisleView, "双通道")
        // The switch to dual is read from the view model's active aisle, not from the view.
        waitFor("dual channel") { fragment.viewModel.resolveActiveAisle()?.type == 2 }
        tapCard(page.aisleView, "单通道")
        // The first switch back to single asks once; the user stays on dual.
        tapText(waitDialog("双通道"), "双通道")

        // Only order create is answered; the test ends at checking its body.
        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o3","actuallyMoney":33.0}"""))
        page.btnPayMain.performClick()
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        // 33.0 is the 30.0 price plus the 3.0 dual-channel premium.
        assertTrue(created, created.contains("\"supportDoubleChannel\":1") && created.contains("\"premiumMoney\":3.0") && created.contains("\"price\":33.0"))
    }

    /** Turns the phone: the system rebuilds the pay page's activity, its fragments and their dialogs. */
    private fun turn(): FragmentHolderActivity =
        (opened.last().recreate().get() as FragmentHolderActivity).also { shadowOf(android.os.Looper.getMainLooper()).idle() }

    /**
     * Exactly one PaymentFragment is expected in the recreated activity.
     */
    private fun FragmentHolderActivity.payPage() = supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().single()

    @Test
    fun p3_turningThePhoneWhileTheDualChannelDialogShowsClosesIt() {
        val channels = """"channelConfigList":[{"type":1,"name":"单通道","premium":0.0},{"type":2,"name":"双通道","premium":3.0}],"""
        val page = openPayPage(rule = rule.replace("\"hasBuyRule\"", channels + "\"hasBuyRule\""))
        tapCard(page.aisleView, "双通道")
        waitFor("dual channel") { fragment.viewModel.resolveActiveAisle()?.type == 2 }
        tapCard(page.aisleView, "单通道")
        waitDialog("双通道")
        // The dual-channel dialog lives in the pay page's child fragment manager, so it is looked
        // for there after recreation.
        assertNull(turn().payPage().childFragmentManager.findFragmentByTag("DualChannelRetentionDialog"))
    }

    /** Taps the clickable card whose own name (not its neighbour's mirror) is [name]. */
    private fun tapCard(root: View, name: String) {
        // Recursion stops at the first clickable view on each branch, so a card's inner clickable
        // views are not listed separately.
        fun cards(v: View): List<View> = if (v.hasOnClickListeners()) listOf(v) else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { cards(v.getChildAt(it)) } else emptyList()
        // Matching on the first non-blank text keeps a card from being picked just because it also
        // shows the other card's name further down.
        cards(root).first { texts(it).firstOrNull { t -> t.isNotBlank() } == name }.performClick()
    }

    /** The decor of the showing dialog that shows [text]. */
    private fun waitDialog(text: String): View {
        // Set from inside the wait so the matching decor can be returned once the wait succeeds.
        var hit: View? = null
        waitFor("dialog $text") {
            // Only dialogs still showing count, and a dialog matches when one of its texts equals
            // text exactly.
            hit = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.firstOrNull { texts(it).contains(text) }
            hit != null
        }
        return hit!!
    }

    @Test
    fun p5_useACouponOnThePurchase() {
        val page = openPayPage {
            backend.answer("POST", "/content/coupon/app/availableCouponlist", ok(
                """[{"id":1,"couponId":11,"couponCode":"C11","couponMoney":5.0,"discontValue":20.0,"couponName":"满20减5",
                   "invaildTime":"2099-12-31","useCouponTimeIndex":2,"productMode":"1","iccids":"1"}]"""))
        }
        // The coupon list request sends setmealId as the string "42", unlike the number in the
        // rule request.
        assertTrue(waitSent("/content/coupon/app/availableCouponlist").bodyText().contains("\"setmealId\":\"42\""))
        waitFor("coupon row") { page.paymentCouponView.visibility == View.VISIBLE }
        page.paymentCouponView.findViewById<View>(R.id.llCouponRoot).performClick()
        // Tapping the coupon's name in the selector applies it; the coupon row then shows the 5
        // off.
        tapText(waitDialog("满20减5"), "满20减5")
        waitFor("coupon applied") { texts(page.paymentCouponView).contains("-5元") }

        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o5","actuallyMoney":25.0}"""))
        page.btnPayMain.performClick()
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        // 25.0 is the 30.0 price less the 5.0 coupon.
        assertTrue(created, created.contains("\"couponCode\":\"C11\"") && created.contains("\"couponMoney\":5.0") && created.contains("\"price\":25.0"))
    }

    @Test
    fun p5_turningThePhoneWhileTheCouponListShowsClosesIt() {
        val page = openPayPage {
            backend.answer("POST", "/content/coupon/app/availableCouponlist", ok(
                """[{"id":1,"couponId":11,"couponCode":"C11","couponMoney":5.0,"discontValue":20.0,"couponName":"满20减5",
                   "invaildTime":"2099-12-31","useCouponTimeIndex":2,"productMode":"1","iccids":"1"}]"""))
        }
        waitFor("coupon row") { page.paymentCouponView.visibility == View.VISIBLE }
        page.paymentCouponView.findViewById<View>(R.id.llCouponRoot).performClick()
        waitDialog("满20减5")
        // The coupon selector is looked up in the activity's own fragment manager, unlike the
        // dual-channel dialog in the page's child manager.
        assertNull(turn().supportFragmentManager.findFragmentByTag("CouponSelectorDialog"))
    }

    @Test
    fun p11_leavingThePageOffersTheRetentionDiscountOncePerDay() {
        openPayPage {
            // Group id 7 matches the group set by openPayPage, and reductionMoney 5.0 is the
            // amount the retention dialog is expected to show.
            backend.answer("POST", "/content/con-setmeal-recharge-center/getAppSetmealInfo",
                ok("""{"switchFlag":true,"conStoreSetmealGroup":{"id":"7","exitRetentionDto":{"reductionMoney":5.0}}}"""))
        }
        waitFor("retention config") { fragment.viewModel.exitRetentionConfig.applicable }
        // Back goes through the dispatcher, so the page's callback can show the retention dialog
        // instead of finishing.
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        waitFor("retention dialog") { ExitRetentionDialog.isShowing(fragment.childFragmentManager) }
        assertTrue(texts(waitDialog("100G 月卡")).contains("5"))
        assertFalse(fragment.requireActivity().isFinishing)
        // The shown-today mark is keyed by the stored IMEI and the group id.
        assertTrue(AppStorageManager.hasExitRetainShownToday("860000000000001", "7"))
    }

    /**
     * Rule for a plan with signed renewal and no bound card, used by the quick-pay and agreement
     * tests.
     */
    private val quickRule = rule.replace("\"hasBuyRule\"", "\"supportSignRenewal\":true,\"userRenewalVo\":{\"bindCard\":0},\"hasBuyRule\"")

    @Test
    fun p2_pickAnotherPlanOfTheGroup() {
        // A second plan in the same group, with ids 102 and 43 and a price of 80.0.
        val year = plan.copy(id = "102", setmealId = "43", setmealName = "300G 季卡", showName = "300G 季卡", price = 80.0)
        val page = openPayPage(group = listOf(plan, year))
        waitFor("group list") { page.setmealGroupView.visibility == View.VISIBLE }
        // The next rule reply is rewritten by string replacement to carry the second plan's ids,
        // name and price.
        backend.answer("POST", "/content/con-setmeal/getAPPSetmealDetailRule", ok(rule.replace("101", "102").replace("42", "43").replace("100G 月卡", "300G 季卡").replace("30.0", "80.0")))
        // Counted before the tap so the wait can tell the new plan's pay config request apart from
        // the first one.
        val loads = sent("/pay/payment/config/getPaymentConfig").size
        tapText(page.setmealGroupView, "300G 季卡")
        waitFor("rule of the new plan") { sent("/content/con-setmeal/getAPPSetmealDetailRule").last().bodyText().contains("\"setmealId\":43") }
        // The page asks for the pay config once the new plan's rule has come back.
        waitFor("new plan loaded") {
            sent("/pay/payment/config/getPaymentConfig").size > loads && texts(page.orderInfoView).any { it.contains("300G 季卡") } && page.btnPayMain.isEnabled
        }

        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o2","actuallyMoney":80.0}"""))
        page.btnPayMain.performClick()
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        // comboId 43 and a price of 80.0 show the order uses the newly picked plan.
        assertTrue(created, created.contains("\"comboId\":43") && created.contains("\"price\":80.0"))
    }

    @Test
    fun p4_takeEffectNextMonth() {
        // Type 2 with showEffTime in the rule brings up the effective-date card; hasSameFlow 1 and
        // the start date are answered before the page loads.
        val page = openPayPage(plan.copy(type = 2), rule.replace("\"hasBuyRule\"", "\"type\":2,\"showEffTime\":true,\"hasBuyRule\"")) {
            backend.answer("POST", "/icc/app/deviceFlow/hasSameFlow", ok("""{"hasSameFlow":1}"""))
            backend.answer("POST", "/icc/app/deviceFlow/getEffectiveDate", ok("""{"effectiveDateStart":"2027-01-01 00:00:00"}"""))
        }
        waitFor("effective card") { page.effectivePickerView.visibility == View.VISIBLE }
        assertTrue(waitSent("/icc/app/deviceFlow/hasSameFlow").bodyText().contains("42"))
        // Choosing deferred effect is expected to send effectiveType as the string "2".
        page.effectivePickerView.findViewById<View>(R.id.llDeferredEffect).performClick()

        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o4","actuallyMoney":30.0}"""))
        page.btnPayMain.performClick()
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        assertTrue(created, created.contains("\"effectiveType\":\"2\""))
    }

    @Test
    fun p6_addTheLimitedGiftSpeedVipAndTheAddOn() {
        // Fields spliced into the rule: buy 3 get 1, a 3.0 speed option and a 5.0 add-on.
        val extras = "\"hasBuyGive\":1,\"buyMonths\":3,\"giveMonths\":1,\"hasSpeed\":1,\"speedPrice\":3.0,\"hasAddBuy\":1,\"addBuyPrice\":5.0,"
        val page = openPayPage(rule = rule.replace("\"hasBuyRule\"", extras + "\"hasBuyRule\""))
        waitFor("extras") { page.speedVipView.visibility == View.VISIBLE && page.limitedTimeGiftView.visibility == View.VISIBLE }
        assertTrue(texts(page.speedVipView).contains("¥3.00元"))
        // Both toggles are tapped so the gift and speed choices reach the order along with the
        // add-on.
        page.limitedTimeGiftView.performClick()
        page.speedVipView.findViewById<View>(R.id.llSpeedVipToggle).performClick()

        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o6","actuallyMoney":98.0}"""))
        page.btnPayMain.performClick()
        // The add-on is offered when paying: 30 × 3 months + speed 3 + add-on 5.
        waitDialog("超值加价购").findViewById<View>(R.id.btn_confirm).performClick()
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        // The 98.0 price counts only the 3 bought months; the 1 given month adds nothing.
        assertTrue(created, listOf("\"hasBuyGive\":1", "\"buyMonths\":3", "\"hasSpeed\":1", "\"hasAddBuy\":1", "\"price\":98.0").all { it in created })
    }

    @Test
    fun p9_addACardThenPayByQuickPay() {
        val page = openPayPage(rule = quickRule)
        // Adding a card goes through an agreement dialog whose box must be ticked before confirm.
        page.payMethodsView.findViewById<View>(R.id.llAddBankCard).performClick()
        waitFor("bind agreement") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val agreement = ShadowDialog.getLatestDialog().window!!.decorView
        agreement.findViewById<View>(R.id.checkbox_agree).performClick()
        agreement.findViewById<View>(R.id.btn_confirm).performClick()
        // The bind-card screen is opened with extra_from_payment set to true.
        assertTrue(waitStarted(com.obnotec.zliot.ui.mycenter.bankcard.BindBankCardActivity::class.java).getBooleanExtra("extra_from_payment", false))

        page.payMethodsView.findViewById<View>(R.id.llMethodQuick).performClick()
        waitFor("quick pay button") { page.btnPayQuick.visibility == View.VISIBLE }
        page.btnPayQuick.performClick()
        // Quick pay without the auto-renewal agreement ticked stops at a toast, so the order
        // answers are registered only after the box is ticked.
        waitToast("请先勾选自动续费协议")
        page.ivAgreementCheck.performClick()
        backend.answer("POST", "/icc/pay/app/order/create", ok("""{"orderCode":"o9","actuallyMoney":30.0}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"LIANLIAN_QUICK_PAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("{}"))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        page.btnPayQuick.performClick()
        // supportSignRenewal goes out as 1 in the order, although the rule gives it as true.
        val created = waitSent("/icc/pay/app/order/create").bodyText()
        assertTrue(created, created.contains("\"supportSignRenewal\":1"))
        // The trade query follows the submit, so it is awaited before its query string is read.
        waitFor("trade query") { sent("/pay/app/payment/trade/queryTradeResult").isNotEmpty() }
        assertEquals("orderCode=o9&tradeChannel=LIANLIAN_QUICK_PAY", sent("/pay/app/payment/trade/queryTradeResult").first().query)
    }

    @Test
    fun p10_readTheAutoRenewalAgreementAndAgree() {
        val page = openPayPage(rule = quickRule) {
            // The agreement comes back with type 7.0, matching the codeType "7" the request is
            // expected to send.
            backend.answer("POST", "/content/web/con-agreement-config/getAgreementConfig",
                ok("""[{"type":7.0,"title":"","content":"<p>续费条款</p>"}]"""))
        }
        page.payMethodsView.findViewById<View>(R.id.llMethodQuick).performClick()
        waitFor("agreement row") { page.llRenewalAgreement.visibility == View.VISIBLE }
        val text = page.tvAgreementTips.text as android.text.Spanned
        // The span is found by its start offset at the agreement title and clicked directly, since
        // a click on the view would not reach a particular span.
        text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java)
            .first { text.getSpanStart(it) == text.indexOf("《自动续费服务协议》") }.onClick(page.tvAgreementTips)
        assertTrue(waitSent("/content/web/con-agreement-config/getAgreementConfig").bodyText().contains("\"codeType\":\"7\""))
        val dialog = waitDialog("自动续费服务协议")
        assertTrue(texts(dialog).toString(), texts(dialog).any { it.contains("续费条款") })
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        // Confirming the agreement dialog counts as agreeing, which shows the tick icon.
        waitFor("agreed") { page.tvAgreementIcon.visibility == View.VISIBLE }
    }

    @Test
    fun p14_resultPageShowsGiftCouponsAndOpensTheOrder() {
        fresh()
        // This test opens the result page directly, so it resets state itself instead of going
        // through openPayPage.
        backend.answer("GET", "/content/coupon/app/buyGiveCoupon", ok("""[{"id":3,"couponId":33,"couponMoney":5.0,"couponName":"满20减5"}]"""))
        val result = open(PaymentSuccessActivity::class.java, PaymentSuccessActivity.createIntent(app(), "o14"))
        // The gift-coupon request is a GET with the order code in its query string.
        assertEquals("orderCode=o14", waitSent("/content/coupon/app/buyGiveCoupon").query)
        waitFor("gift coupon") { texts(result.window.decorView).contains("满20减5") }
        result.findViewById<View>(R.id.btn_order_detail).performClick()
        assertEquals("o14", waitStarted(com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity::class.java).getStringExtra("orderCode"))
        // Opening the order detail also finishes the result page.
        assertTrue(result.isFinishing)
    }
}
