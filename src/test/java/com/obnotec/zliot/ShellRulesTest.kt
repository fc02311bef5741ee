package com.obnotec.zliot

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import com.obnotec.zliot.core.*
import com.obnotec.zliot.ui.login.LoginActivity
import com.obnotec.zliot.ui.webview.h5.H5UrlBuilder
import com.obnotec.zliot.widget.input.PasswordInputView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** The rules the shell's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ShellRulesTest {
    @Before
    fun setUp() {
        fresh()
        PrivacyManager.agreePrivacy()
    }

    @Test
    fun loginChecksThePhoneThenThePasswordThenTheAgreement() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        fun tryLogin(number: String, expected: String) {
            phone.setText(number)
            login.findViewById<View>(R.id.btn_login).performClick()
            waitToast(expected)
        }
        tryLogin("", "请输入手机号")
        listOf("1380000000", "12800000000", "138000000001", "+8613800000").forEach { tryLogin(it, "请输入正确的手机号") }
        tryLogin("19900000000", "请输入密码")
        login.findViewById<PasswordInputView>(R.id.password_input).text = "abc12345"
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor("privacy dialog") { login.supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        assertTrue(sent("/user/web/app/user/login").isEmpty())
    }

    @Test
    fun webPagesGetThePlatformVersionAndBarHeightUnlessGivenOrLocal() {
        val url = Uri.parse(H5UrlBuilder.appendCommonParams(app(), "https://h5.cloud.example/a?version=9&x=1"))
        assertEquals(listOf("9"), url.getQueryParameters("version"))
        assertEquals("android", url.getQueryParameter("native_platform"))
        assertEquals("1", url.getQueryParameter("x"))
        assertTrue(url.getQueryParameter("sbh")!!.toInt() > 0)
        assertNull(Uri.parse(H5UrlBuilder.appendCommonParams(app(), "https://h5.cloud.example/b", appendSbh = false)).getQueryParameter("sbh"))
        listOf("http://192.168.1.5/x", "http://localhost/x", "http://10.0.0.2/x", "alipays://platformapi").forEach { assertTrue(it, H5UrlBuilder.shouldSkipCommonParams(it)) }
        listOf("https://h5.cloud.example/a", "http://172.32.0.1/x").forEach { assertFalse(it, H5UrlBuilder.shouldSkipCommonParams(it)) }
    }

    @Test
    fun s19_theServerEnvironmentCannotBeSwitchedInThisBuild() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        repeat(2) { login.findViewById<View>(R.id.iv_logo).performClick(); SystemClock.sleep(100) }
        waitFor("looper") { true }
        assertTrue(login.supportFragmentManager.fragments.none { it is androidx.fragment.app.DialogFragment })
        assertEquals("https://api.cloud.example/", EnvironmentManager.getBaseUrl())
    }
}
