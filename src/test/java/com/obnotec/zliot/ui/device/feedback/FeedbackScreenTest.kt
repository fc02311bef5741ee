/*
 * Walks the FeedbackActivity form under Robolectric, pressing submit after each fix. Each
 * validation toast therefore shows in order: missing type, missing content, bad phone, and finally
 * success. The type list comes from a GET answer, and the submit body carries the chosen type's
 * id.
 */
package com.obnotec.zliot.ui.device.feedback

import android.widget.EditText
import com.obnotec.zliot.R
import com.obnotec.zliot.app
import com.obnotec.zliot.backend
import com.obnotec.zliot.fresh
import com.obnotec.zliot.loggedIn
import com.obnotec.zliot.ok
import com.obnotec.zliot.tapText
import com.obnotec.zliot.waitSent
import com.obnotec.zliot.waitToast
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** D37: the feedback form checks type, content and phone in turn, then submits. */
@RunWith(RobolectricTestRunner::class)
class FeedbackScreenTest {

    @Test
    fun formIsCheckedThenSubmitted() {
        fresh()
        loggedIn()
        backend.answer("GET", "/content/web/app/user/feedback/types", ok("""[{"id":3,"name":"网络问题"},{"id":4,"name":"其他"}]"""))
        backend.answer("POST", "/content/web/app/user/feedback/effect", ok("true"))

        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, FeedbackActivity.createIntent(app())).setup().get()
        val root = activity.window.decorView
        val submit = root.findViewById<android.view.View>(R.id.btn_submit)

        submit.performClick()
        waitToast("请选择意见类型")
        // The type can be tapped only after the GET answer has filled the list with "网络问题".
        tapText(root, "网络问题")
        submit.performClick()
        waitToast("请描述您遇到的问题或建议")
        // The content is typed with a space, and the body is checked for "网速慢", so the space is
        // removed before sending.
        root.findViewById<EditText>(R.id.et_content).setText("网速 慢")
        // "123" is rejected as a phone number, which gives the phone error toast before any
        // request is made.
        root.findViewById<EditText>(R.id.et_phone).setText("123")
        submit.performClick()
        waitToast("手机号码有误，请检查")
        root.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        submit.performClick()
        waitToast("提交成功")

        val body = waitSent("/content/web/app/user/feedback/effect").bodyText()
        // type 3 is the id given to "网络问题" in the types answer.
        listOf("\"type\":3", "\"content\":\"网速慢\"", "\"keepPhone\":\"13800138000\"").forEach { assertTrue(body, body.contains(it)) }
    }
}
