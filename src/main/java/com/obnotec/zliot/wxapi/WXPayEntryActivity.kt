/*
 * Receives WeChat Pay callbacks by passing each intent to PaymentManager with this activity as the
 * event handler. onResp forwards a pay result's error code to PaymentManager and finishes the
 * activity.
 */
package com.obnotec.zliot.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.obnotec.zliot.core.PaymentManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Receives WeChat Pay callback.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PaymentManager.handleWechatPayIntent(this, intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Replaces the stored intent so later reads see this one, then handles it like onCreate.
        PaymentManager.handleWechatPayIntent(this, intent, this)
    }

    override fun onReq(req: BaseReq?) {
        // No-op.
    }

    override fun onResp(resp: BaseResp?) {
        // A null response finishes the activity without reporting any result.
        if (resp == null) {
            finish()
            return
        }
        // Only pay-type responses are reported; any other type just finishes.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PaymentManager.handleWechatPayResult(resp.errCode)
        }
        finish()
    }
}
