/*
 * Walks the login page and each screen it leads to, acting as a user would. Tests queue backend
 * replies, type into fields and tap views, then check the exact request bodies or queries sent,
 * the activity started next and what TokenManager holds. setUp resets state and accepts the
 * privacy terms before each test, so screens open past the privacy step. The SMS pages share
 * smsStep, which asks for a code, waits for the countdown and submits. Each page passes its own
 * type, which must appear in the code request's query.
 */
package com.obnotec.zliot.ui.login

import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.*
import com.google.gson.Gson
import com.obnotec.zliot.*
import com.obnotec.zliot.core.*
import com.obnotec.zliot.ui.login.changepwd.ChangePasswordActivity
import com.obnotec.zliot.ui.login.forgot.ForgotPasswordActivity
import com.obnotec.zliot.ui.login.smslogin.SmsLoginActivity
import com.obnotec.zliot.ui.login.userinfo.SetUserHobbiesFragment
import com.obnotec.zliot.ui.login.userinfo.SetUserInfoActivity
import com.obnotec.zliot.ui.login.wxlogin.WxBindPhoneActivity
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.widget.input.PasswordInputView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** S9-S18: the login page and the screens it leads to. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val userApi = "/user/web/app/user"

    @Before
    fun setUp() {
        fresh()
        PrivacyManager.agreePrivacy()
    }

    // setup() takes the activity through create, start, resume and visible in one call, so its
    // views are ready when the helper returns.
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    // PasswordInputView is set through its text property, while plain EditText fields go through
    // type.
    private fun Activity.password(id: Int, text: String) { findViewById<PasswordInputView>(id).text = text }

    // Retries until the view exists and performClick reports that a click listener handled it.
    // Taps on views that appear late, such as after a page switch, still land.
    private fun Activity.tap(id: Int) = waitFor("view $id") { findViewById<View>(id)?.performClick() == true }

    // Builds the user object the backend returns. The token is always t- plus the id, so a test
    // can check TokenManager.accessToken against the id it chose: u9 gives t-u9.
    private fun userJson(id: String, hasCollect: Int?, passwd: String? = null) =
        Gson().toJson(mapOf("id" to id, "token" to "t-$id", "phone" to "13900000000", "hasCollect" to hasCollect, "passwd" to passwd))

    /** Asks for a code and sends it, as each SMS page has the user do. */
    private fun Activity.smsStep(type: String) {
        backend.answer("GET", "$userApi/smsVerification", ok())
        this.type(R.id.et_phone, "13900000000")
        tap(R.id.tv_get_code)
        // The query must carry the typed phone and this page's type, for example forget on the
        // forgotten-password page.
        assertEquals("phone=13900000000&type=$type", waitSent("$userApi/smsVerification").query)
        // The button text ending in s is taken as the countdown having started, which shows the
        // code request went through before the code is typed.
        waitFor("countdown") { findViewById<TextView>(R.id.tv_get_code).text.endsWith("s") }
        this.type(R.id.et_code, "123456")
        tap(R.id.btn_submit)
    }

    @Test
    fun s9_passwordLoginKeepsTheTokenAndGoesHome() {
        backend.answer("POST", "$userApi/login", ok(userJson("u9", 1)))
        val login = open(LoginActivity::class.java)
        login.type(R.id.et_phone, "13900000000")
        login.password(R.id.password_input, "abc12345")
        // The agreement box is ticked before login is tapped. The login body is then exactly phone
        // and passwd, with no other fields.
        login.tap(R.id.agreement_container)
        login.tap(R.id.btn_login)
        waitStarted(MainActivity::class.java)
        assertEquals("""{"phone":"13900000000","passwd":"abc12345"}""", sent("$userApi/login").single().bodyText())
        assertEquals("t-u9", TokenManager.accessToken)
    }

    @Test
    fun s9_aPasswordLongerThanTheFieldIsCutToItsLength() {
        val login = open(LoginActivity::class.java)
        // A 40-character value (abc12345 five times) must come back as its first 32 characters, so
        // the field caps input at 32.
        login.password(R.id.password_input, "abc12345".repeat(5))
        assertEquals("abc12345".repeat(4), login.findViewById<PasswordInputView>(R.id.password_input).text)
    }

    @Test
    fun s9_theKeyboardsDoneActionReachesThePasswordFieldsListener() {
        val login = open(LoginActivity::class.java)
        var done = false
        // The listener records whether it got IME_ACTION_DONE with a null event, which is what
        // onEditorAction passes.
        login.findViewById<PasswordInputView>(R.id.password_input).setOnEditorActionListener { actionId, event ->
            done = actionId == android.view.inputmethod.EditorInfo.IME_ACTION_DONE && event == null
            true
        }
        // The action is fired on the inner et_password EditText, which checks that
        // PasswordInputView forwards it to the listener set on the outer view.
        login.findViewById<EditText>(R.id.et_password).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertTrue(done)
    }

    @Test
    fun s10_visitorModeOpensHomeWithoutLogin() {
        open(LoginActivity::class.java).tap(R.id.tv_visitor_mode)
        waitStarted(MainActivity::class.java)
        assertTrue(TokenManager.isVisitorMode())
        // Visitor mode must not call the login endpoint at all.
        assertTrue(backend.requests("$userApi/login").isEmpty())
    }

    @Test
    fun s11_s12_firstWechatLoginBindsAPhone() {
        // A wxLogin reply with status 2 and no token is the first-login case. Its openid and
        // requestId must reappear later in the bindPhone body.
        backend.answer("POST", "$userApi/wxLogin", ok("""{"status":2,"openid":"o1","unionid":"un1","requestId":"r1"}"""))
        // The WeChat result arrives as intent extras, error code 0 and code c1, and the page sends
        // the code on as the whole wxLogin body.
        open(LoginActivity::class.java, Intent().putExtra("wx_err_code", 0).putExtra("wx_code", "c1"))
        assertEquals("""{"code":"c1"}""", waitSent("$userApi/wxLogin").bodyText())
        waitStarted(WxBindPhoneActivity::class.java)

        backend.answer("POST", "$userApi/checkPhoneCode", ok(userJson("u12", null)))
        backend.answer("POST", "$userApi/bindPhone", ok(userJson("u12", 1)))
        // The bind page is opened without the intent that was started. Its openid and requestId
        // therefore cannot come from intent extras, yet the bind body must still carry them with
        // the typed code.
        open(WxBindPhoneActivity::class.java).smsStep("loginWx")
        val bind = waitSent("$userApi/bindPhone").bodyText()
        assertTrue(bind, bind.contains("\"openid\":\"o1\"") && bind.contains("\"requestId\":\"r1\"") && bind.contains("\"code\":\"123456\""))
        waitStarted(MainActivity::class.java)
        assertEquals("t-u12", TokenManager.accessToken)
    }

    @Test
    fun s13_smsLoginOfAnExistingAccount() {
        // checkPhoneCode answers with an account that has a password and hasCollect 0. Login is
        // then sent with phone and code, and the flow is expected to end on SetUserInfoActivity
        // rather than home.
        backend.answer("POST", "$userApi/checkPhoneCode", ok(userJson("u13", 0, passwd = "x")))
        backend.answer("POST", "$userApi/login", ok(userJson("u13", 0)))
        val page = open(SmsLoginActivity::class.java)
        page.tap(R.id.agreement_container)
        page.smsStep("login")
        assertEquals("""{"phone":"13900000000","code":"123456"}""", waitSent("$userApi/login").bodyText())
        waitStarted(SetUserInfoActivity::class.java)
    }

    @Test
    fun s14_forgotPasswordResetsItByCode() {
        backend.answer("POST", "$userApi/checkPhoneCode", ok(userJson("u14", 1)))
        backend.answer("POST", "$userApi/setUserPassword", ok("\"ok\""))
        val page = open(ForgotPasswordActivity::class.java)
        page.smsStep("forget")
        waitFor("reset page") { page.findViewById<View>(R.id.et_new_password) != null }
        // newpas8 has 7 characters, one under the minimum of 8, so submit gives the length toast
        // and the tip text below the field.
        page.password(R.id.et_new_password, "newpas8")
        page.tap(R.id.btn_submit)
        waitToast("密码长度为8-18位")
        assertEquals("请设置8-18位数字和字母组合的登录密码", page.findViewById<TextView>(R.id.tv_password_tips).text.toString())
        page.password(R.id.et_new_password, "newpass88")
        page.password(R.id.et_again_password, "newpass88")
        page.tap(R.id.btn_submit)
        val body = waitSent("$userApi/setUserPassword").bodyText()
        // The reset body carries the new password and the id u14 taken from the checkPhoneCode
        // reply.
        assertTrue(body, body.contains("\"newPasswd\":\"newpass88\"") && body.contains("\"id\":\"u14\""))
        waitToast(page.getString(R.string.password_modified_success))
        // After a successful reset the page shows its toast and finishes itself.
        assertTrue(page.isFinishing)
    }

    @Test
    fun s15_changePasswordBySms() {
        loggedIn()
        backend.answer("POST", "$userApi/checkPhoneCode", ok(userJson("u1", 1)))
        backend.answer("POST", "$userApi/setUserPassword", ok("\"ok\""))
        val page = open(ChangePasswordActivity::class.java, ChangePasswordActivity.createIntent(app()))
        page.smsStep("update")
        waitFor("new password page") { page.findViewById<View>(R.id.et_new_password) != null }
        page.password(R.id.et_new_password, "newpass99")
        page.password(R.id.et_again_password, "newpass99")
        page.tap(R.id.btn_submit)
        assertTrue(waitSent("$userApi/setUserPassword").bodyText().contains("newpass99"))
        waitStarted(LoginActivity::class.java)
        // Changing the password logs the user out: the flow returns to LoginActivity and
        // TokenManager no longer reports a login.
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun s16_newUserWizardSavesTheProfileThenGoesHome() {
        // hasCollect 0 marks a user with an unfilled profile. The saved body must switch it to 1.
        val u = loggedIn(hasCollect = 0)
        backend.answer("POST", "/user/app/user/getUserRandomNick", ok("\"小蓝\""))
        backend.answer("POST", "/user/app/user/updateUser", ok("{}"))
        val page = open(SetUserInfoActivity::class.java, SetUserInfoActivity.createIntent(app(), "newUser", Gson().toJson(u)))
        // The nickname field is filled from the getUserRandomNick reply before next is tapped, and
        // that nick goes into updateUser unchanged.
        waitFor("random nick") { page.findViewById<EditText>(R.id.et_nick)?.text?.toString() == "小蓝" }
        page.tap(R.id.btn_next)
        val body = waitSent("/user/app/user/updateUser").bodyText()
        assertTrue(body, body.contains("\"nick\":\"小蓝\"") && body.contains("\"hasCollect\":1") && body.contains("\"id\":\"u1\""))
        // After the profile is saved, the wizard asks for the place preference and then the
        // purpose preference. Each step is skipped, and skipping the last one opens home.
        waitSent("/user/app/user/preference/place")
        page.tap(R.id.tv_skip)
        waitSent("/user/app/user/preference/purpose")
        page.tap(R.id.tv_skip)
        waitStarted(MainActivity::class.java)
    }

    @Test
    fun s17_editHobbiesKeepsAtMostThree() {
        loggedIn()
        backend.answer("GET", "/user/web/user/hobby", ok("""["阅读","旅行","摄影","音乐"]"""))
        backend.answer("POST", "/user/app/user/updateUser", ok("{}"))
        FragmentHolderActivity.start(app(), SetUserHobbiesFragment.newInstance("update"))
        // In Robolectric, FragmentHolderActivity.start only records an intent. The test builds the
        // activity from that captured intent to run the hobbies screen.
        val page = open(FragmentHolderActivity::class.java, waitStarted(FragmentHolderActivity::class.java))
        // Four hobbies come back, yet five children are awaited, so the flex layout holds one view
        // besides the hobby tags.
        waitFor("hobbies") { page.findViewById<ViewGroup>(R.id.flex_hobbies)?.childCount == 5 }
        val flex = page.findViewById<ViewGroup>(R.id.flex_hobbies)
        (0..4).forEach { flex.getChildAt(it).performClick() }
        waitToast("最多选择3个兴趣爱好")
        page.tap(R.id.btn_next)
        assertTrue(waitSent("/user/app/user/updateUser").bodyText().contains("\"hobbies\":\"阅读,旅行,摄影\""))
    }

    @Test
    fun s18_userAgreementOpensInAWebPage() {
        open(LoginActivity::class.java).tap(R.id.tv_protocol)
        val args = waitStarted(FragmentHolderActivity::class.java).getBundleExtra("arguments")!!
        // The URL must equal what WebViewFragment.buildAgreementUrl(1) builds and must point at
        // the agreement page for type 1.
        assertEquals(WebViewFragment.buildAgreementUrl(1), args.getString(WebViewFragment.ARG_URL))
        assertTrue(args.getString(WebViewFragment.ARG_URL)!!.startsWith("https://www.cloud.example/appAgreement?type=1"))
    }
}
