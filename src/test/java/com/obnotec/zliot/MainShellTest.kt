package com.obnotec.zliot

import android.content.Intent
import android.view.*
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alipay.sdk.app.PayTask
import com.obnotec.zliot.core.*
import com.obnotec.zliot.manager.AppUpdateManager
import com.obnotec.zliot.ui.login.LoginActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** S7, S8, S20-S23, S25, S26: the five-tab shell and what runs under it. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @Before
    fun setUp() {
        fresh()
        loggedIn()
        backend.answer("POST", "/iot/device/app/page", ok("{\"records\":[]}"))
    }

    private var shell: ActivityController<MainActivity>? = null

    @After
    fun tearDown() { shell?.pause()?.stop()?.destroy() }

    /** The shell as the app opens it (on the device tab), then the tab the user taps. */
    private fun main(tab: Int? = null) = Robolectric.buildActivity(MainActivity::class.java).also { shell = it }.setup().get().also { if (tab != null) it.findViewById<View>(tab).performClick() }

    private fun MainActivity.tab(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!

    private fun MainActivity.page() = tab("main_tab_store").requireView()

    @Test
    fun s7_tabsTakeTheRemoteNamesAndSwitch() {
        backend.answer("POST", "/content/web/app/icon/appQueryIconV2", ok("""{"nav":[{"iconCode":"discovery","iconName":"探索"}],"navActive":[]}"""))
        val home = main()
        assertFalse(home.tab("main_tab_device").isHidden)
        assertEquals("""{"type":"3"}""", waitSent("/content/web/app/icon/appQueryIconV2").bodyText())
        waitFor("remote tab name") { home.findViewById<TextView>(R.id.tv_find_text).text == "探索" }
        assertTrue(waitSent("/user/api/user-info/updateVersion").bodyText().contains("3.3.4"))
        home.findViewById<View>(R.id.tab_customer_service).performClick()
        waitFor("service tab") { !home.tab("main_tab_customer_service").isHidden && home.tab("main_tab_device").isHidden }
    }

    @Test
    fun s8_forcedUpdateDownloadsAndInstallsTheApk() {
        TokenManager.isTipsUpdate = false
        AppUpdateManager.resetCheckState()
        shadowOf(app().packageManager).setCanRequestPackageInstalls(true)
        backend.answer("POST", "/content/web/con-agreement-config/getAppDownloadConfig",
            ok("""{"androidVersion":"3.5.0","androidDownloadUrl":"https://www.cloud.example/app/zliot.apk","androidForceUpdate":1,"androidUpdateType":1,"minVersion":"3.4.0"}"""))
        backend.answerBytes("GET", "/app/zliot.apk", 200, "application/vnd.android.package-archive", ByteArray(2048) { it.toByte() })
        val home = main()
        lateinit var dialog: DialogFragment
        waitFor("update dialog") { (home.supportFragmentManager.findFragmentByTag("AppUpdateDialog") as? DialogFragment)?.also { dialog = it } != null }
        assertEquals(View.VISIBLE, dialog.requireDialog().findViewById<View>(R.id.btnExit).visibility)
        dialog.requireDialog().findViewById<View>(R.id.btnUpdate).performClick()
        val install = waitStarted(Intent.ACTION_VIEW)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun s20_expiredSessionLogsOutToLogin() {
        backend.answerBytes("POST", "/content/web/app/icon/appQueryIconV2", 401, "application/json", "{}".toByteArray())
        main()
        waitStarted(LoginActivity::class.java)
        assertFalse(TokenManager.isLoggedIn())
        waitToast("登录已失效，请重新登录")
    }

    @Test
    fun s1_s21_appStartAndPageEventsAreSentOnceATrackingIdComes() {
        MyApp.trackingId = null
        MyApp.lastUuidAttemptAt = 0L
        MyApp.isFetchingTrackingId = false
        backend.answer("POST", "/tracking/web/tracking/uuid", ok("\"trk-1\""))
        Robolectric.buildActivity(LoginActivity::class.java).setup()
        assertEquals("""{"userId":"u1","iccid":""}""", waitSent("/tracking/web/tracking/uuid").bodyText())
        listOf("1011010012001", "1021020011001").forEach { code -> waitFor(code) { sent("/tracking/web/tracking/data").any { it.bodyText().contains(code) } } }
    }

    @Test
    fun s22_storeTabLoadsTheShopWithTheUserAndObeysThePage() {
        val home = main(R.id.tab_store)
        val web = webView(home.page())
        waitFor("store url") { shadowOf(web).lastLoadedUrl?.startsWith("https://h5.cloud.example/onlineStoreH5?token=tk1") == true }
        assertTrue(shadowOf(web).lastLoadedUrl!!.contains("userId=u1"))
        postFromPage(home.page(), """{"data":{"type":"hideTabBar"}}""")
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottom_navigation_container).visibility)
        postFromPage(home.page(), """{"data":{"type":"backApp"}}""")
        waitFor("device tab") { !home.tab("main_tab_device").isHidden }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottom_navigation_container).visibility)
    }

    @Test
    fun s23_payFromTheStorePageReportsCancelThenSuccess() {
        val home = main(R.id.tab_store)
        val web = webView(home.page())
        val pay = """{"data":{"type":"pay","orderCode":"o1","payType":"ALIPAY","prePayOrderInfo":"biz=1"}}"""
        postFromPage(home.page(), pay)
        waitFor("fail callback") { shadowOf(web).lastEvaluatedJavascript == "msgFromApp(\"fail\")" }
        PayTask.setNextResult(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        postFromPage(home.page(), pay)
        waitFor("success callback") { shadowOf(web).lastEvaluatedJavascript == "msgFromApp(\"o1\")" }
    }

    @Test
    fun s25_s37_findTabListsArticlesWithTheBottomAdAndOpensOne() {
        backend.answer("POST", "/content/web/con-agreement-config/getConContentTypeList", ok("""[{"id":"t1","contentType":"攻略"}]"""))
        backend.answer("POST", "/content/web/con-agreement-config/pageAppRecommendContent",
            ok("""[{"contentTypeId":"t1","contentType":"攻略","contentList":[{"id":"c1","title":"流量卡怎么选"}]}]"""))
        val find = main(R.id.tab_find).tab("main_tab_find").requireView()
        waitFor("bottom ad") { find.findViewById<ViewGroup>(R.id.adPlaceholder).childCount > 0 }
        tapText(find, "流量卡怎么选")
        val args = waitStarted(FragmentHolderActivity::class.java).getBundleExtra("arguments")!!
        assertTrue(args.getString("url")!!.startsWith("https://h5.cloud.example/article/c1?token=tk1"))
    }

    @Test
    fun s26_serviceTabPlaysAHelpVideoShowsTheFaqAndOpensAnAnswer() {
        backend.answer("GET", "/content/using/instruction/display-position", ok("""[{"id":"q1","title":"如何实名认证？"}]"""))
        backend.answer("GET", "/content/web/app/user/manual/home", ok("""[{"id":"m1","code":"bind","videoUrl":"https://oss.cloud.example/v/bind.mp4"}]"""))
        val home = main(R.id.tab_customer_service)
        val service = home.tab("main_tab_customer_service") as com.obnotec.zliot.ui.home.CustomerServiceFragment
        waitFor("video menu") { service.viewModel.menuItems.value?.any { it.videoUrl != null } == true }
        service.requireView().findViewById<View>(R.id.menuBind).performClick()
        waitFor("video dialog") { (service.childFragmentManager.findFragmentByTag("CustomerServiceVideoDialog") as? DialogFragment)?.view?.findViewById<View>(R.id.fl_video_panel)?.layoutParams?.width?.let { it > 0 } == true }
        tapText(home.tab("main_tab_customer_service").requireView(), home.getString(R.string.customer_service_faq_index_format, 1, "如何实名认证？"))
        assertEquals("displayPosition=2", sent("/content/using/instruction/display-position").last().query)
        assertTrue(waitStarted(FragmentHolderActivity::class.java).getStringExtra("fragment_class")!!.endsWith("InstructionDetailFragment"))
    }

    @Test
    fun s26_noDeviceServiceDialogClosesWhenItsLookupFailsAfterTheAppIsLeft() {
        backend.answer("POST", "/iot/deviceproduct/page", failed("系统繁忙"))
        val home = main(R.id.tab_customer_service)
        val service = home.tab("main_tab_customer_service")
        service.requireView().findViewById<View>(R.id.btnConsultService).performClick()
        // The user leaves the app before the device types come back.
        shell!!.pause().stop()
        waitToast("系统繁忙")
        waitFor("dialog closed") { service.childFragmentManager.findFragmentByTag("NoDeviceImDialog") == null }
        shell!!.restart().resume()
    }
}
