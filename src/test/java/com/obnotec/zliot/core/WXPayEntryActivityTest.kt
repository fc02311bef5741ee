/*
 * Checks the WeChat Pay round trip. A payment started by PaymentManager.wechatPayFromJson reports
 * nothing until WXPayEntryActivity is created with the intent WeChat would send. That activity
 * then hands the answer to the waiting callback and finishes. installWeChat registers a package
 * the SDK accepts as WeChat, and weChatAnswer builds the reply intent with the SDK's own checksum.
 * payAndAnswer runs the steps in order: install, init, pay, then answer. Each test is skipped, not
 * failed, when the JVM lacks the verification flag.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.obnotec.zliot.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import java.lang.management.ManagementFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** WeChat Pay: the answer WeChat sends to WXPayEntryActivity reaches the callback of the pay that started it. */
@RunWith(RobolectricTestRunner::class)
class WXPayEntryActivityTest {

    /**
     * Robolectric's application; the package manager and every intent built here go through it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The WeChat SDK's classes carry no stack maps: the JVM must run with -XX:-BytecodeVerificationRemote. */
    @Before
    fun needsVerificationOff() {
        // assumeTrue marks the test skipped when the flag is missing from the JVM's start
        // arguments.
        assumeTrue(ManagementFactory.getRuntimeMXBean().inputArguments.contains("-XX:-BytecodeVerificationRemote"))
    }

    /** WeChat installed, signed as the SDK expects it, naming its pay entry. */
    private fun installWeChat() {
        // The signature is read by reflection from the SDK's own private constant, so the
        // installed package matches whatever value the SDK compares against.
        val sdkSignature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        @Suppress("DEPRECATION")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(sdkSignature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply {
                    putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity")
                }
            }
        })
    }

    /** The intent WeChat starts the pay entry with. */
    private fun weChatAnswer(errCode: Int): Intent {
        val extras = Bundle()
        // The PayResp fields are written into the extras by the SDK's own toBundle; prepayId is
        // the same one passed to wechatPayFromJson.
        PayResp().apply { this.errCode = errCode; prepayId = "wx-prepay-1" }.toBundle(extras)
        val content = "weixin://sendresp?appid=wx0"
        // The version is sent as an extra and also fed into the checksum, so the two must stay
        // equal.
        val sdkVersion = 0x27000D00
        return Intent(app, WXPayEntryActivity::class.java).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX)
    }

    private fun payAndAnswer(errCode: Int): List<String> {
        installWeChat()
        // init runs after installWeChat, so the WeChat package is present when the manager starts
        // the SDK.
        WeChatManager.init(app)
        val results = mutableListOf<String>()
        val callback = object : PaymentManager.PayCallback {
            override fun onPaySuccess() { results += "success" }
            override fun onPayCancel() { results += "cancel" }
            override fun onPayError(message: String) { results += "error $message" }
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // appId wx0 matches the appid in the answer's content string.
        PaymentManager.wechatPayFromJson(
            host,
            """{"appId":"wx0","partnerId":"p1","prepayId":"wx-prepay-1","packageValue":"Sign=WXPay","nonceStr":"n","timeStamp":1700000000,"sign":"s"}""",
            "W1",
            1,
            callback
        )
        // Nothing is reported before the answer arrives, so a result here would come from
        // somewhere other than the entry activity.
        assertEquals(emptyList<String>(), results)
        // create() alone is enough: the activity handles the answer and is finishing before any
        // further lifecycle step.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, weChatAnswer(errCode)).create().get()
        assertTrue(entry.isFinishing)
        return results
    }

    @Test
    fun paidAnswerReachesThePayCallback() {
        // The list must hold exactly "success", so an extra cancel or error callback also fails
        // the test.
        assertEquals(listOf("success"), payAndAnswer(BaseResp.ErrCode.ERR_OK))
    }
}
