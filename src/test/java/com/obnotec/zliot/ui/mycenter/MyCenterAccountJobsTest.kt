/*
 * Runs My centre's wallet, welfare, order and profile jobs the way the app starts them. Each test
 * queues backend replies and asks the app to start a screen, then builds the activity from the
 * recorded intent and drives it by taps. setUp logs in and sets a current device d1 with a known
 * imei and iccid, and several request bodies are checked against them. Each activity built here is
 * kept in opened so tearDown can take it down. Dialogs are located by testing the views they hold
 * rather than by fragment tag.
 */
package com.obnotec.zliot.ui.mycenter

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.sent
import com.obnotec.zliot.tapText
import com.obnotec.zliot.texts
import com.obnotec.zliot.ui.mycenter.balance.BalanceRechargeActivity
import com.obnotec.zliot.ui.mycenter.balance.PaymentSuccessActivity
import com.obnotec.zliot.ui.mycenter.benefits.BenefitsActivity
import com.obnotec.zliot.ui.mycenter.freeTraffic.FreeTrafficFragment
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.ui.mycenter.settings.UserInfoSettingsFragment
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitStarted
import com.obnotec.zliot.waitToast
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** My centre's wallet, welfare, order and profile jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner::class)
class MyCenterAccountJobsTest {

    /**
     * The device imei set in setUp. Recharge and free data requests are checked for it.
     */
    private val imei = "860000000000001"
    /**
     * Activity controllers built in a test, in build order, for tearDown.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        fresh()
        loggedIn()
        DeviceInfoManager.setCurrentDeviceInfo(CurrentDeviceInfo(id = "d1", imei = imei, iccid = "8986001", deviceName = "我的WiFi"))
        AppStorageManager.deviceList = """[{"id":"d1","deviceName":"我的WiFi"}]"""
    }

    @After
    fun tearDown() = opened.asReversed().forEach { it.pause().stop().destroy() }

    /** Runs the screen the app just asked for. */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = waitStarted(cls)): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /**
     * Waits until a showing dialog's decor view passes test and returns the last such view.
     * Dialogs no longer showing are skipped.
     */
    private fun shownDialog(test: (View) -> Boolean): View {
        var hit: View? = null
        waitFor("dialog") {
            hit = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.lastOrNull(test)
            hit != null
        }
        return hit!!
    }

    @Test
    fun m2_rechargingTheBalancePaysThePickedAmountWithAlipay() {
        // The phone and nickname set here, and the imei and iccid put into shared preferences,
        // must all reappear in the order body.
        TokenManager.setUserInfo(UserData(id = "u1", token = "tk1", phone = "13800000000", nick = "小明"))
        SharedPreferencesUtils.setDeviceImei(app(), imei)
        SharedPreferencesUtils.setDeviceIccid(app(), "8986001")
        // The page shows balance 12.5 and totalBalance 14.5, which is balance 12.5 plus free 2.0.
        backend.answer("POST", "/pay/app/balance/account/queryAccountBalance", ok("""{"balance":12.5,"free":2.0,"totalBalance":14.5}"""))
        backend.answer("POST", "/content/app/con-balancepackage/getAPPBalanceList",
            ok("""[{"id":11,"packageName":"充50","packageMoney":50.0,"freeMoney":5.0},{"id":12,"packageName":"充100","packageMoney":100.0}]"""))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        BalanceRechargeActivity.start(app())
        val page = open(BalanceRechargeActivity::class.java).window.decorView
        // packageMoney 50.0 is shown with two decimals as 50.00元, and freeMoney 5.0 appears as its
        // own bonus line.
        waitFor("balance and packages") { texts(page).containsAll(listOf("¥12.5", "14.5", "50.00元", "送5.0元", "100.00元")) }
        val recharge = page.findViewById<View>(R.id.btn_recharge)
        // Recharge stays disabled until a package is picked.
        assertFalse(recharge.isEnabled)

        backend.answer("POST", "/icc/pay/app/balancerechange/order/create", ok("""{"orderCode":"B1","succ":{"orderCode":"B1"}}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/balancerechange/order/submit", ok("""{"prePayOrderInfo":"biz=B1"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        backend.answer("POST", "/pay/app/payment/trade/submitBalanceTrade", ok())
        // The Alipay PayTask is given its next result before any payment starts.
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        tapText(page, "50.00元")
        waitFor("recharge enabled") { recharge.isEnabled }
        recharge.performClick()
        // The confirm popup must show the picked amount as 50, without decimals.
        val popup = shownDialog { it.findViewById<TextView>(R.id.tv_amount)?.text == "50" }
        popup.findViewById<View>(R.id.btn_confirm).performClick()

        val order = waitSent("/icc/pay/app/balancerechange/order/create").bodyText()
        // comboId goes out as the string 11, although the package id is the number 11. price goes
        // out as 50.0 and payChannel as 1, beside the device and user fields.
        assertTrue(order, listOf("\"comboId\":\"11\"", "\"price\":50.0", "\"payChannel\":1", "\"imei\":\"$imei\"", "\"iccid\":\"8986001\"", "\"userPhone\":\"13800000000\"", "\"nickName\":\"小明\"").all { it in order })
        // The success page carries order B1, and a balance trade for B1 with the amount 50.0 is
        // also submitted.
        assertTrue(waitStarted(PaymentSuccessActivity::class.java).extras.toString().contains("B1"))
        val trade = waitSent("/pay/app/payment/trade/submitBalanceTrade").bodyText()
        assertTrue(trade, trade.contains("\"orderCode\":\"B1\"") && trade.contains("\"actuallyMoney\":50.0"))
    }

    @Test
    fun m5_watchingAnAdEarnsEnergyThatIsExchangedForAFlowPack() {
        // The one flow gear costs energyNum 30 and is exchanged by its adWelfareGearsId 70, not by
        // its id 7.
        backend.answer("POST", "/content/app/adWelfare/getAdWelfareGearList", ok("""{"rules":"<p>规则</p>","adWelfares":[{"welfareName":"流量福利","welfareType":1,
            "conAdWelfareGearVOS":[{"id":7,"adWelfareGearsId":70,"welfareType":1,"welfareFlowName":"1GB流量","welfareFlowType":1,"energyNum":30}]}]}"""))
        // The energy query gets two replies: 20 first, then 30 for the query made after the ad.
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareEnergy", ok("""{"totalEnergy":20}"""), ok("""{"totalEnergy":30}"""))
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareData", ok("""{"todayViewNum":0,"maxViewNum":3,"availableTimes":0}"""))
        backend.answer("POST", "/content/app/adWelfare/getAdWelfareResult", ok("""{"addEnergyNum":10,"adResultTip":"获得10能量"}"""))
        backend.answer("POST", "/content/app/adWelfare/exchangeAdWelfare", ok())
        BenefitsActivity.start(app())
        val page = open(BenefitsActivity::class.java).window.decorView
        val energy = page.findViewById<TextView>(R.id.tvEnergy)
        waitFor("energy 20") { energy.text.toString() == "我的能量：20" && texts(page).contains("看广告领福利") }
        tapText(page, "1GB流量")
        // With 20 energy against the 30 needed, tapping the gear opens no dialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        page.findViewById<View>(R.id.btnWatchAd).performClick()
        waitToast("获得10能量")
        val asked = waitSent("/content/app/adWelfare/getAdWelfareResult").bodyText()
        // The result request carries only activeAdId, a number of 6 to 9 digits.
        assertTrue(asked, asked.matches(Regex("""\{"activeAdId":\d{6,9}}""")))
        // The ad's 10 energy brings 20 up to 30, as the refreshed query reports, so the same tap
        // now opens the confirm dialog.
        waitFor("energy 30") { energy.text.toString() == "我的能量：30" }

        tapText(page, "1GB流量")
        shownDialog { it.findViewById<View>(R.id.btnConfirm) != null }.findViewById<View>(R.id.btnConfirm).performClick()
        // The exchange body holds the current device d1, gear 70 and effectiveType 1.
        assertEquals("""{"deviceId":"d1","adWelfareGearsId":70,"effectiveType":1}""", waitSent("/content/app/adWelfare/exchangeAdWelfare").bodyText())
        waitToast("兑换成功")
    }

    @Test
    fun m6_freeDataIsEarnedByAdTimesAndExchangedForTheDevice() {
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareData", ok("""{"todayViewNum":1,"maxViewNum":3,"availableTimes":1}"""))
        // The gear needs num 2 exchange times while only 1 is available, so the first tap on it
        // gives the not-enough toast.
        backend.answer("POST", "/content/app/adWelfare/appAdWelfareSetmealDetail", ok("""{"rule":"<p>规则</p>","availableTimes":1,
            "gearList":[{"id":5,"num":2,"showFlow":"10","timeValue":1,"timeType":2,"price":"9.9","showSetmealName":"10G月包","adWelfareGearsId":50}]}"""))
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareAdTimes", ok("""{"todayViewNum":1,"maxViewNum":3,"availableTimes":1}"""))
        backend.answer("POST", "/content/app/adWelfare/getAdWelfareTimesResult", ok("""{"adTimes":1,"adResultTip":"获得1次兑换机会"}"""))
        backend.answer("POST", "/content/app/adWelfare/exchangeAdWelfareSetmeal", ok())
        FragmentHolderActivity.start(app(), FreeTrafficFragment.newInstance())
        val page = open(FragmentHolderActivity::class.java).window.decorView
        val times = page.findViewById<TextView>(R.id.tvEnergyCount)
        // showFlow 10 is shown as 10G, and timeValue 1 with timeType 2 is shown as 1月. The count
        // text comes from availableTimes.
        waitFor("gear") { times.text == "1" && texts(page).containsAll(listOf("10G", "1月", "看广告领流量")) }
        // The detail request is made for the current device's imei.
        assertTrue(waitSent("/content/app/adWelfare/appAdWelfareSetmealDetail").bodyText().contains(imei))
        tapText(page, "10G")
        waitToast("当前不足以兑换")

        // The ad-times reply is replaced before the ad is watched, so the refresh after it reports
        // 2 times, which meets the gear's num of 2.
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareAdTimes", ok("""{"todayViewNum":2,"maxViewNum":3,"availableTimes":2}"""))
        page.findViewById<View>(R.id.btnWatchAd).performClick()
        waitToast("获得1次兑换机会")
        waitFor("two times") { times.text == "2" }
        tapText(page, "10G")
        val popup = shownDialog { it.findViewById<TextView>(R.id.tvComboName)?.text == "10G月包" }
        popup.findViewById<View>(R.id.btnConfirm).performClick()
        // The exchange body is only device d1 and gear 50.
        assertEquals("""{"deviceId":"d1","adWelfareGearsId":50}""", waitSent("/content/app/adWelfare/exchangeAdWelfareSetmeal").bodyText())
        waitToast("兑换成功")
    }

    @Test
    fun m6_theExchangePopupClosesWhenTheScreenIsRecreated() {
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareData", ok("""{"todayViewNum":1,"maxViewNum":3,"availableTimes":2}"""))
        backend.answer("POST", "/content/app/adWelfare/appAdWelfareSetmealDetail", ok("""{"availableTimes":2,
            "gearList":[{"id":5,"num":2,"showFlow":"10","timeValue":1,"timeType":2,"price":"9.9","showSetmealName":"10G月包","adWelfareGearsId":50}]}"""))
        backend.answer("POST", "/content/app/adWelfare/getUserAdWelfareAdTimes", ok("""{"todayViewNum":1,"maxViewNum":3,"availableTimes":2}"""))
        FragmentHolderActivity.start(app(), FreeTrafficFragment.newInstance())
        // Built here rather than through open because the test needs the controller itself to
        // recreate the activity. It is still added to opened for tearDown.
        val screen = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).also { opened += it }.setup()
        val page = screen.get().window.decorView
        waitFor("gear") { page.findViewById<TextView>(R.id.tvEnergyCount).text == "2" && texts(page).contains("10G") }
        tapText(page, "10G")
        shownDialog { it.findViewById<TextView>(R.id.tvComboName)?.text == "10G月包" }

        // The activity is recreated while the popup shows, and the main looper is drained.
        // Afterwards no FreeTrafficPopupDialog fragment may exist in the new activity.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("FreeTrafficPopupDialog"))
    }

    @Test
    fun m9_aPendingOrderOpensItsPayPopupAndPaysWithAlipay() {
        val created = System.currentTimeMillis().toString()
        // orderStatus 1, opened with showPay 1, is a pending order. The page shows the pay button
        // and brings up the pay popup without any tap.
        backend.answer("POST", "/icc/pay/app/order/info", ok("""{"orderCode":"O9","orderStatus":1,"comboType":1,"comboId":42,"comboName":"月包30G",
            "totalMoney":29.9,"actuallyMoney":29.9,"supportAlipay":1,"supportWechat":1,"imei":"$imei","iccid":"8986001","createtime":"$created"}"""))
        backend.answer("POST", "/pay/payment/config/getPaymentConfig", ok("""{"alipay_payment_switch":"on","wechat_payment_switch":"on"}"""))
        backend.answer("POST", "/content/con-setmeal/getAPPSetmealDetailRule", ok("""{"id":"101","setmealId":"42","hasBuyRule":false}"""))
        backend.answer("POST", "/icc/pay/order/preSubmit", ok("""{"payType":"ALIPAY"}"""))
        backend.answer("POST", "/icc/pay/app/order/submit", ok("""{"prePayOrderInfo":"biz=O9"}"""))
        backend.answer("POST", "/pay/app/payment/trade/queryTradeResult", ok("""{"tradeStatus":"TRADE_SUCCESS"}"""))
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        // As the order centre opens an order waiting for payment.
        OrderDetailsActivity.start(app(), orderCode = "O9", orderType = 1, showPay = 1, detailType = 1)
        val page = open(OrderDetailsActivity::class.java).window.decorView
        waitFor("pending order") { texts(page).containsAll(listOf("等待支付", "月包30G", "¥29.9")) && page.findViewById<View>(R.id.btn_pay).isShown }
        // Order info is asked for with orderCode in the query, not in the body.
        assertEquals("orderCode=O9", waitSent("/icc/pay/app/order/info").query)
        val popup = shownDialog { it.findViewById<TextView>(R.id.tv_amount)?.text == "29.9" }
        popup.findViewById<View>(R.id.btn_confirm).performClick()

        val submit = waitSent("/icc/pay/app/order/submit").bodyText()
        // The submit body carries the order code, the payType from the preSubmit reply and the
        // amount 29.9.
        assertTrue(submit, submit.contains("\"orderCode\":\"O9\"") && submit.contains("\"payType\":\"ALIPAY\"") && submit.contains("\"actuallyMoney\":29.9"))
        val success = waitStarted(PaymentSuccessActivity::class.java)
        assertEquals("O9", success.getStringExtra(PaymentSuccessActivity.KEY_ORDER_CODE))
        assertEquals("unpaid", success.getStringExtra(PaymentSuccessActivity.KEY_PAGE_FORM))
    }

    @Test
    fun m13_changingTheNicknameAndGenderSendsThemAndShowsThem() {
        backend.answer("POST", "/user/app/user/updateUser", ok("""{"popup":false}"""))
        // As My centre's "complete your profile" banner opens it.
        FragmentHolderActivity.start(app(), UserInfoSettingsFragment.newInstance())
        val page = open(FragmentHolderActivity::class.java).window.decorView

        page.findViewById<View>(R.id.item_nickname).performClick()
        val nickDialog = shownDialog { it.findViewById<View>(R.id.et_nickname) != null }
        // A single space counts as empty: the hint toast shows and no updateUser request is sent.
        nickDialog.findViewById<EditText>(R.id.et_nickname).setText(" ")
        nickDialog.findViewById<View>(R.id.btn_my_popup_confirm).performClick()
        waitToast(app().getString(R.string.user_settings_update_nickname_hint))
        assertTrue(sent("/user/app/user/updateUser").isEmpty())
        nickDialog.findViewById<EditText>(R.id.et_nickname).setText("小红")
        nickDialog.findViewById<View>(R.id.btn_my_popup_confirm).performClick()
        val nick = waitSent("/user/app/user/updateUser").bodyText()
        // The nickname update sends id, nick and isComplete 2, and no gender field.
        assertTrue(nick, nick.contains("\"id\":\"u1\"") && nick.contains("\"nick\":\"小红\"") && nick.contains("\"isComplete\":2") && !nick.contains("gender"))
        waitToast("用户信息更新成功")
        waitFor("nickname shown") { page.findViewById<TextView>(R.id.tv_nickname).text == "小红" }

        page.findViewById<View>(R.id.item_gender).performClick()
        val genderDialog = shownDialog { it.findViewById<View>(R.id.ll_gender_female) != null }
        genderDialog.findViewById<View>(R.id.ll_gender_female).performClick()
        genderDialog.findViewById<View>(R.id.btn_my_popup_confirm).performClick()
        // The gender change is the second updateUser request. It sends gender 女 without nick, and
        // the page then shows the new gender.
        waitFor("gender sent") { sent("/user/app/user/updateUser").size == 2 }
        val gender = sent("/user/app/user/updateUser").last().bodyText()
        assertTrue(gender, gender.contains("\"gender\":\"女\"") && !gender.contains("\"nick\""))
        waitFor("gender shown") { page.findViewById<TextView>(R.id.tv_gender).text == "女" }
    }
}
