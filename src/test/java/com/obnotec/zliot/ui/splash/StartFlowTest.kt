/*
 * Robolectric tests that launch SplashActivity on a reset app and follow it through the consent
 * dialog, the login check, the splash advert and push intents. Before each test, fresh() resets
 * state and setUp gives the advert path an empty answer. Each test then builds the splash,
 * sometimes with a push intent, and waits for the request it sends or the activity it starts.
 * Cases that need a stored login call loggedIn() first.
 */
package com.obnotec.zliot.ui.splash

import android.content.Intent
import android.view.*
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.*
import com.obnotec.zliot.core.*
import com.obnotec.zliot.ui.common.WebViewActivity
import com.obnotec.zliot.ui.login.LoginActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** S1-S5: the process start, the privacy consent, the splash and where it leads. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val advertPath = "/content/web/con-agreement-config/pageAdvert"

    @Before
    fun setUp() {
        fresh()
        // An empty record list means there is no advert to show. The advert test answers the same
        // path with one record.
        backend.answer("POST", advertPath, ok("""{"records":[]}"""))
    }

    // setup() runs the activity through create, start and resume. A null intent is a plain launch.
    private fun splash(intent: Intent? = null) = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()

    @Test
    fun s1_s2_firstStartAsksConsentThenStartsSdksAndGoesToLogin() {
        val activity = splash()
        // Until consent is given, the splash sends nothing.
        assertTrue(backend.requests().isEmpty())
        val dialog = activity.supportFragmentManager.findFragmentByTag("privacy_dialog") as DialogFragment
        dialog.requireDialog().findViewById<View>(R.id.btn_agree).performClick()
        assertTrue(PrivacyManager.isPrivacyAgreed())
        assertNotNull(WeChatManager.getApi())
        // The advert request sent after consent asks for showPlace 4.
        assertTrue(waitSent(advertPath).bodyText().contains("\"showPlace\":4"))
        waitStarted(LoginActivity::class.java)
    }

    @Test
    fun s2_refusingConsentClosesTheApp() {
        val activity = splash()
        val dialog = activity.supportFragmentManager.findFragmentByTag("privacy_dialog") as DialogFragment
        dialog.requireDialog().findViewById<View>(R.id.btn_disagree).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(PrivacyManager.isPrivacyAgreed())
    }

    @Test
    fun s2_backLeavesTheConsentOpen() {
        val activity = splash()
        val dialog = activity.supportFragmentManager.findFragmentByTag("privacy_dialog") as DialogFragment
        // Pressing back on the consent dialog must not dismiss it.
        dialog.requireDialog().onBackPressed()
        assertTrue(dialog.requireDialog().isShowing)
    }

    @Test
    fun s3_validTokenGoesHome() {
        loggedIn()
        backend.answer("GET", "/user/app/user/appGetUser", ok("""{"id":"u1"}"""))
        splash()
        waitStarted(MainActivity::class.java)
        assertEquals("id=u1", sent("/user/app/user/appGetUser").last().query)
    }

    @Test
    fun s3_rejectedTokenIsClearedAndGoesToLogin() {
        loggedIn()
        // A failed user lookup clears the stored token and sends the user to login.
        backend.answer("GET", "/user/app/user/appGetUser", failed("用户不存在"))
        splash()
        waitStarted(LoginActivity::class.java)
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun s4_tappingTheSplashAdvertCountsAndOpensItsLink() {
        loggedIn()
        backend.answer("GET", "/user/app/user/appGetUser", ok("""{"id":"u1"}"""))
        backend.answer("POST", advertPath, ok("""{"records":[{"id":"a1","advertUrl":"https://cdn.storage.example/a.png","advertLink":"https://www.cloud.example/promo","status":1}]}"""))
        val activity = splash()
        // Waiting for the skip countdown makes sure the advert is on screen before the tap.
        waitFor("skip countdown") { activity.findViewById<View>(R.id.tv_skip).visibility == View.VISIBLE }
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertTrue(waitSent("/content/web/con-agreement-config/addAdvertClickNumber").bodyText().contains("a1"))
        assertEquals("https://www.cloud.example/promo", waitStarted(WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun s5_notificationWithRichUrlOpensItInAWebPage() {
        loggedIn()
        val push = Intent().putExtra("messageID", "m1").putExtra("rich_url", "https://www.cloud.example/news/1")
        splash(push)
        assertEquals("https://www.cloud.example/news/1", waitStarted(WebViewActivity::class.java).getStringExtra("url"))
    }

    @Test
    fun s5_notificationWithALinkOfAnotherSiteGoesHome() {
        loggedIn()
        val push = Intent().putExtra("messageID", "m2").putExtra("rich_url", "https://news.other.example/1")
        // Apart from the message id, only the link's host differs from the case above. A link to
        // another site is not opened and the app goes home.
        splash(push)
        waitStarted(MainActivity::class.java)
    }
}
