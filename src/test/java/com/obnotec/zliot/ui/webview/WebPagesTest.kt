/*
 * Robolectric tests for the in-app web pages. Each test opens a page through its launcher,
 * rebuilds the started activity from the intent it was started with and finds its WebView. It then
 * posts JSON messages as the page's script would and waits for the script the app runs back, a
 * request sent, a toast or the next activity. setUp resets the app and logs in.
 */
package com.obnotec.zliot.ui.webview

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import com.obnotec.zliot.*
import com.obnotec.zliot.core.*
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebActivity
import com.obnotec.zliot.ui.customerservice.web.CustomerServiceWebLauncher
import com.obnotec.zliot.ui.webview.h5.H5WebViewProfile
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** S24, S27, S34: the in-app web pages and what their scripts ask of the app. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Before
    fun setUp() {
        fresh()
        loggedIn()
    }

    /**
     * Registers the package, with a signature set, in the shadow package manager so the app sees
     * it as installed.
     */
    private fun install(pkg: String) = shadowOf(app().packageManager).installPackage(PackageInfo().apply { packageName = pkg; @Suppress("DEPRECATION") signatures = arrayOf(android.content.pm.Signature("00")) })

    private fun articlePage(url: String, title: String): View {
        WebViewFragment.open(app(), url, title, H5WebViewProfile.ARTICLE)
        // waitStarted gives back the intent the fragment launch produced, and building
        // FragmentHolderActivity with it replays that launch.
        val holder = Robolectric.buildActivity(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java)).setup().get()
        return holder.window.decorView
    }

    @Test
    fun s24_articlePageLoadsWithItsTitleAndAnswersThePage() {
        val page = articlePage("https://h5.cloud.example/activity/7", "夏日活动")
        val web = webView(page)
        waitFor("page url") { shadowOf(web).lastLoadedUrl?.startsWith("https://h5.cloud.example/activity/7") == true }
        assertTrue(texts(page).contains("夏日活动"))
        postFromPage(page, """{"data":{"type":"getOpenPermission"}}""")
        // The permission query is answered by calling getOpenPermissionHandler with "1".
        waitFor("permission answer") { shadowOf(web).lastEvaluatedJavascript == "getOpenPermissionHandler(\"1\")" }
        postFromPage(page, """{"data":{"type":"toReport"}}""")
        // A report message with no parameters only raises a toast.
        waitToast("举报参数无效")
    }

    @Test
    fun s25_s34_sharingAnArticleCountsItAndCallsWechat() {
        install("com.tencent.mm")
        val page = articlePage("https://h5.cloud.example/article/c1?token=tk1", "")
        webView(page)
        postFromPage(page, """{"data":{"type":"shareFind","index":2,"details":{"id":"c1","title":"流量卡怎么选"}}}""")
        // The share's index of 2 is sent as type 2 together with the article id.
        assertEquals("""{"contentId":"c1","type":2}""", waitSent("/content/con-content/addContentNumber").bodyText())
        // Even with WeChat's package installed, the test expects the launch-failure toast.
        waitToast("唤起微信失败")
    }

    @Test
    fun s27_serviceChatOpensTheImPageAndPaysThroughTheGateway() {
        install("com.eg.android.AlipayGphone")
        CustomerServiceWebLauncher.start(app(), "kf1", "8986001")
        val chat = Robolectric.buildActivity(CustomerServiceWebActivity::class.java, waitStarted(CustomerServiceWebActivity::class.java)).setup().get()
        val page = chat.window.decorView
        val web = webView(page)
        waitFor("im url") { shadowOf(web).lastLoadedUrl?.startsWith("https://h5.cloud.example/appletIm?iccId=8986001") == true }
        assertTrue(shadowOf(web).lastLoadedUrl!!.contains("kfId=kf1"))
        // A gateway URL on another host is answered with pay_fail.
        postFromPage(page, """{"data":{"type":"pay","orderCode":"o2","submitPayType":"LIANLIAN_ALIPAY","gateway_url":"https://evil.example/pay"}}""")
        waitFor("fail callback") { shadowOf(web).lastEvaluatedJavascript == "msgFromApp(\"pay_fail\")" }
        postFromPage(page, """{"data":{"type":"pay","orderCode":"o2","submitPayType":"LIANLIAN_ALIPAY","gateway_url":"https://qr.alipay.com/abc"}}""")
        assertEquals("https://qr.alipay.com/abc", waitStarted(WebViewActivity::class.java).getStringExtra("url"))
        // The order code is kept once the gateway page opens.
        assertEquals("o2", AppStorageManager.pendingH5ImPayOrderCode)
    }
}
