/*
 * Tests InstructionDetailFragment hosted in FragmentHolderActivity against a scripted backend. The
 * first test loads article 42, checks the title and the id query, then taps helpful and not
 * helpful and expects exactly one vote with status 1. openArticle builds the screen for article 7
 * and waits until the page script receives the content through window.__cmsSetContent. The other
 * two tests read the injected HTML, and then the video poster call, from the WebView shadow.
 */
package com.obnotec.zliot.ui.device.usermanual

import android.graphics.Bitmap
import android.widget.TextView
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.waitFor
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitToast
import com.obnotec.zliot.webView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/** D36: an instruction article opened from the manual shows its title and takes one "helpful" vote. */
@RunWith(RobolectricTestRunner::class)
class InstructionDetailScreenTest {

    @Test
    fun articleShowsAndTakesOneVote() {
        fresh()
        loggedIn()
        backend.answer("GET", "/content/web/app/user/manual/instruction/detail", ok("""{"title":"如何切换SIM卡","content":"<p>打开设备管理</p>"}"""))
        backend.answer("POST", "/content/web/app/user/manual/instruction/effect", ok())

        val intent = FragmentHolderActivity.createIntent(app(), InstructionDetailFragment::class.java, InstructionDetailFragment.newInstance("42").arguments)
        val activity = Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor("title") { root.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "如何切换SIM卡" }
        // The detail is a GET, so the article id travels in the query string.
        assertEquals("id=42", waitSent("/content/web/app/user/manual/instruction/detail").query)

        root.findViewById<android.view.View>(R.id.btnHelpful).performClick()
        waitToast("感谢您的反馈")
        // A second tap after a vote must not post again, so the count below stays at one.
        root.findViewById<android.view.View>(R.id.btnNotHelpful).performClick()
        val votes = backend.requests("/content/web/app/user/manual/instruction/effect")
        assertEquals(1, votes.size)
        assertEquals(true, votes.single().bodyText().contains("\"status\":\"1\""))
    }

    private fun openArticle(content: String): android.webkit.WebView {
        fresh()
        loggedIn()
        // Gson encodes the content as a JSON string, so quotes and newlines in the HTML stay valid
        // inside the answer.
        backend.answer("GET", "/content/web/app/user/manual/instruction/detail", ok("""{"title":"视频教程","content":${com.google.gson.Gson().toJson(content)}}"""))
        val intent = FragmentHolderActivity.createIntent(app(), InstructionDetailFragment::class.java, InstructionDetailFragment.newInstance("7").arguments)
        val web = webView(Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get().window.decorView)
        // lastEvaluatedJavascript holds only the latest script, so the wait matches its prefix
        // until the content call is the last one run.
        waitFor("content injected") { shadowOf(web).lastEvaluatedJavascript?.startsWith("window.__cmsSetContent(") == true }
        return web
    }

    @Test
    fun articleParagraphsReachThePageUnmangled() {
        val web = openArticle("<p>打开设备管理</p>\n<p>切换SIM卡</p>")
        // The content is passed as a single-quoted Base64 argument; cutting after ('  and before
        // the next quote leaves just that argument.
        val base64 = shadowOf(web).lastEvaluatedJavascript!!.substringAfter("('").substringBefore("'")
        // After decoding, the newline between the paragraphs is gone and the Chinese text is
        // intact.
        assertEquals("<p>打开设备管理</p><p>切换SIM卡</p>", String(java.util.Base64.getDecoder().decode(base64)))
    }

    @Test
    fun signedVideoPosterIsNotFetchedOnTheMainThread() {
        val video = "https://oss-prod.cloud.example/manual/a.mp4?OSSAccessKeyId=k1&Expires=1&Signature=s1"
        val web = openArticle("<p>视频</p><video src=\"$video\"></video>")
        // The frame is registered for the exact signed URL, so the shadow retriever returns a 4x4
        // bitmap for that video.
        ShadowMediaMetadataRetriever.addFrame(video, HashMap(), 1_000_000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // The page answers the injected body on the main thread.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        // Right after the callback no poster script has run, so the frame is not taken
        // synchronously on the main thread; the wait below sees it arrive later.
        assertFalse(shadowOf(web).lastEvaluatedJavascript!!.contains("__instructionSetPoster"))
        waitFor("poster") { shadowOf(web).lastEvaluatedJavascript?.startsWith("window.__instructionSetPoster && window.__instructionSetPoster(0,'data:image/jpeg;base64,") == true }
    }
}
