/*
 * Passes each incoming intent to the WeChat SDK with this activity as the event handler, routes
 * sign-in responses to the matching screen and then closes itself. Requests and non-auth responses
 * only finish the activity. A "wechat_bind" state goes to FragmentHolderActivity; any other state
 * goes to LoginActivity. Both routes pass the error code and auth code as extras.
 */
package com.obnotec.zliot.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.WeChatManager
import com.obnotec.zliot.ui.login.LoginActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If getApi() returns null, handleIntent is skipped and neither callback runs, so the
        // activity is not finished here.
        WeChatManager.getApi()?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent() pointing at the newest intent rather than the one that first created
        // the activity.
        setIntent(intent)
        WeChatManager.getApi()?.handleIntent(intent, this)
    }

    override fun onReq(baseReq: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type != ConstantsAPI.COMMAND_SENDAUTH) {
            finish()
            return
        }

        val response = resp as SendAuth.Resp
        // A null state takes the login route: null becomes "wechat_login", which is not
        // "wechat_bind", so LoginActivity is started.
        val state = response.state ?: "wechat_login"
        if (state == "wechat_bind") {
            startActivity(
                Intent(this, FragmentHolderActivity::class.java).apply {
                    // With an existing instance in the task, these flags clear the activities
                    // above it and deliver the extras through onNewIntent.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    putExtra("wx_err_code", resp.errCode)
                    putExtra("wx_code", response.code)
                    putExtra("wx_state", state)
                    putExtra("wx_callback", true)
                }
            )
            finish()
            return
        }

        val loginIntent = LoginActivity.createIntent(this, "wx_callback").apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("wx_err_code", resp.errCode)
            putExtra("wx_code", response.code)
        }
        startActivity(loginIntent)
        finish()
    }
}
