/*
 * Hands WXEntryActivity successful SendAuth responses through onResp and checks where each state
 * leads. "wechat_login" starts LoginActivity with the code and error code and finishes the entry
 * page. "wechat_bind" starts FragmentHolderActivity marked as a WeChat callback.
 */
package com.obnotec.zliot.wxapi

import com.obnotec.zliot.*
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.ui.login.LoginActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** S35: WeChat's answers, as the WeChat SDK hands them to the callback activity. */
@RunWith(RobolectricTestRunner::class)
class WxCallbackTest {
    @Before
    fun setUp() = fresh()

    // errCode 0 is the WeChat SDK's success code.
    private fun answer(state: String) = SendAuth.Resp().apply { errCode = 0; code = "c35"; this.state = state }

    @Test
    fun s35_loginAnswerGoesBackToLoginAndBindAnswerToTheSettingsHost() {
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).setup().get()
        entry.onResp(answer("wechat_login"))
        val login = waitStarted(LoginActivity::class.java)
        assertEquals("c35", login.getStringExtra("wx_code"))
        // The −1 default tells a missing extra apart from the 0 that was sent.
        assertEquals(0, login.getIntExtra("wx_err_code", -1))
        assertTrue(entry.isFinishing)

        Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().onResp(answer("wechat_bind"))
        val bind = waitStarted(FragmentHolderActivity::class.java)
        assertTrue(bind.getBooleanExtra("wx_callback", false))
        assertEquals("c35", bind.getStringExtra("wx_code"))
    }
}
