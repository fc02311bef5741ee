package com.obnotec.zliot

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.TextView
import backend.BackendStandIn
import com.obnotec.zliot.core.*
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.ui.webview.h5.H5JsBridgeCore
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// What the shell tests share: the stand-in's answers, waiting on the main looper, what the app started or showed.
val backend: BackendStandIn get() = TestBackend.server

fun app(): android.app.Application = RuntimeEnvironment.getApplication()

fun ok(data: String = "null") = """{"status":0,"msg":"ok","data":$data}"""

fun failed(msg: String) = """{"status":1,"msg":"$msg","data":null}"""

/** Runs the main looper (and its clock, in steps of 100 ms) until [cond] holds or 20 s pass (slow CI machines). */
fun waitFor(what: String = "condition", cond: () -> Boolean) {
    val end = System.nanoTime() + 20_000_000_000L
    while (System.nanoTime() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (cond()) return
        Thread.sleep(10)
    }
    assertTrue("timed out waiting for $what", cond())
}

fun sent(path: String): List<BackendStandIn.Request> = backend.requests(path)

fun waitSent(path: String): BackendStandIn.Request {
    waitFor(path) { sent(path).isNotEmpty() }
    return sent(path).last()
}

private val started = mutableListOf<Intent>()

fun waitStarted(cls: Class<*>): Intent = waitStarted(cls.simpleName) { it.component?.className == cls.name }

fun waitStarted(action: String): Intent = waitStarted(action) { it.action == action }

private fun waitStarted(what: String, test: (Intent) -> Boolean): Intent {
    val app = shadowOf(app())
    var hit: Intent? = null
    waitFor(what) {
        generateSequence { app.nextStartedActivity }.forEach { started += it }
        hit = started.firstOrNull(test)
        hit != null
    }
    started.remove(hit)
    return hit!!
}

fun clearStarted() {
    started.clear()
    val app = shadowOf(RuntimeEnvironment.getApplication())
    while (app.nextStartedActivity != null) Unit
}

fun texts(root: View): List<String> = when (root) {
    is TextView -> listOf(root.text.toString())
    is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the clickable view that shows [text], as a user would tap a list row. */
fun tapText(root: View, text: String) {
    var hit: View? = null
    waitFor(text) { hit = find(root) { it is TextView && it.text.toString() == text }; hit != null }
    var v: View = hit!!
    while (!v.hasOnClickListeners()) v = v.parent as View
    v.performClick()
}

fun find(root: View, test: (View) -> Boolean): View? = when {
    test(root) -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), test) }
    else -> null
}

/** The page's system WebView under the X5 one, the one a page's script calls into. */
fun webView(root: View): android.webkit.WebView {
    var web: View? = null
    waitFor("web view") { web = find(root) { it is com.tencent.smtt.sdk.WebView }; web != null }
    return (web as com.tencent.smtt.sdk.WebView).view as android.webkit.WebView
}

/** Sends [json] through the page's JS bridge, as the page's script does. */
fun postFromPage(root: View, json: String) {
    val bridge = shadowOf(webView(root)).getJavascriptInterface("JSAndroid") as H5JsBridgeCore.Bridge
    bridge.postMessage(json)
    shadowOf(Looper.getMainLooper()).idle()
}

fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_center_message)?.text?.toString()

fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

/** A user who agreed to the privacy terms and logged in before; the splash has run the after-consent start. */
fun loggedIn(hasCollect: Int = 1): UserData {
    PrivacyManager.agreePrivacy()
    MyApp.instance.initAfterPrivacyAgreed()
    return UserData(id = "u1", token = "tk1", phone = "13800000000", hasCollect = hasCollect).also { TokenManager.setUserInfo(it) }
}

/** A new test is a new process: no answers, no activity of an earlier test on the app's event bus. */
fun fresh() {
    TestBackend.fresh()
    clearStarted()
    TokenManager.isTipsUpdate = true
    com.obnotec.zliot.core.DeviceInfoManager.clearDeviceInfo()
    val bus = org.greenrobot.eventbus.EventBus.getDefault()
    val subscribers = org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>
    subscribers.keys.toList().forEach { bus.unregister(it) }
}

/** Presses [payButton] and pays in the sheet it opens. Until the payment config has answered, the sheet offers
 *  no way to pay, so a user closes it and presses again. */
fun payInSheet(payButton: View) {
    var sheet: Dialog? = null
    waitFor("pay choices") {
        sheet?.findViewById<View>(R.id.iv_close)?.performClick()
        payButton.performClick()
        sheet = ShadowDialog.getLatestDialog()
        sheet!!.isShowing && sheet!!.findViewById<View>(R.id.rl_alipay).visibility == View.VISIBLE
    }
    sheet!!.findViewById<View>(R.id.btn_confirm).performClick()
}
