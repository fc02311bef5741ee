package com.obnotec.zliot

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import backend.BackendStandIn
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the shell tests share: the stand-in's answers, waiting on the main looper, what the app started or showed. */
object Shell {
    val backend: BackendStandIn get() = TestBackend.server

    fun app(): android.app.Application = RuntimeEnvironment.getApplication()

    fun ok(data: String = "null") = """{"status":0,"msg":"ok","data":$data}"""

    fun fail(msg: String) = """{"status":1,"msg":"$msg","data":null}"""

    /** Runs the main looper (and its clock, in steps of 100 ms) until [cond] holds or 5 s pass. */
    fun waitFor(what: String = "condition", cond: () -> Boolean) {
        val end = System.nanoTime() + 5_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", cond())
    }

    fun sent(path: String): List<BackendStandIn.Request> = backend.requests(path)

    /** The last request the app sent to [path], once it has come. */
    fun waitSent(path: String): BackendStandIn.Request {
        waitFor(path) { sent(path).isNotEmpty() }
        return sent(path).last()
    }

    private val started = mutableListOf<Intent>()

    /** The first activity the app started of class [cls]. */
    fun waitStarted(cls: Class<*>): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var hit: Intent? = null
        waitFor(cls.simpleName) {
            generateSequence { app.nextStartedActivity }.forEach { started += it }
            hit = started.firstOrNull { it.component?.className == cls.name }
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

    /** The text of the app's last centre toast. */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_center_message)?.text?.toString()

    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** A user who agreed to the privacy terms and logged in before. */
    fun loggedIn(hasCollect: Int = 1): UserData {
        PrivacyManager.agreePrivacy()
        return UserData(id = "u1", token = "tk1", phone = "13800000000", hasCollect = hasCollect).also { TokenManager.setUserInfo(it) }
    }

    fun fresh() {
        TestBackend.fresh()
        clearStarted()
        TokenManager.isTipsUpdate = true
    }
}
