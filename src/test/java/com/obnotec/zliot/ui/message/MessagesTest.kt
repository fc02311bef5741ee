/*
 * Opens the message centre and each list it leads to inside FragmentHolderActivity, the host the
 * app uses, and checks what each tap opens or sends. host asks the app to start a given fragment
 * and then builds the activity from the intent that start recorded. hosted on its own picks up the
 * next screen the app asked for, such as the questionnaire detail. Lists are fed queued backend
 * replies, and their request bodies are checked for the message type and status fields.
 */
package com.obnotec.zliot.ui.message

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.obnotec.zliot.*
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.ui.device.AddDeviceActivity
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** S28-S32: the message centre and the lists it leads to. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    private val list = "/iot/app/systemMessage/userNoReadyMessageList"

    @Before
    fun setUp() {
        fresh()
        loggedIn()
    }

    /** Runs the screen the app asked FragmentHolderActivity for. */
    private fun hosted(intent: Intent = waitStarted(FragmentHolderActivity::class.java)): View =
        Robolectric.buildActivity(FragmentHolderActivity::class.java, intent).setup().get().window.decorView

    private fun host(fragment: Fragment): View {
        FragmentHolderActivity.start(app(), fragment)
        return hosted()
    }

    private fun text(id: Int) = app().getString(id)

    @Test
    fun s28_centreShowsUnreadCountsAndOpensAList() {
        backend.answer("POST", "/iot/app/systemMessage/userMessageNumsV2",
            ok("""{"promotionmsg":3,"promotionNewMSg":{"msgContent":"双11大促开始啦","createtime":"2026-12-01 10:00:00"}}"""))
        val centre = host(MessageFragment.newInstance())
        // The promotion preview text and the unread count of 3 both come from the single
        // userMessageNumsV2 reply.
        waitFor("preview") { texts(centre).contains("双11大促开始啦") }
        assertTrue(texts(centre).contains("3"))
        tapText(centre, text(R.string.message_entry_promotion))
        val args = waitStarted(FragmentHolderActivity::class.java)
        // The promotion entry must open SystemMsgFragment with msg_type 3, the same type the
        // promotion list is then queried with.
        assertTrue(args.getStringExtra("fragment_class")!!.endsWith("SystemMsgFragment"))
        assertEquals(3, args.getBundleExtra("arguments")!!.getInt("msg_type"))
    }

    @Test
    fun s29_promotionListOpensLinksAndNeedsADeviceForInAppOnes() {
        backend.answer("POST", list, ok("""{"total":2,"pages":1,"current":1,"records":[
            {"id":1,"msgTitle":"双11","msgContent":"全场五折","linkType":2,"msgId":5,"link":"https://h5.cloud.example/promo"},
            {"id":2,"msgTitle":"套餐提醒","msgContent":"去看看","linkType":1,"msgId":6,"inLink":"/pages/x/index"}]}"""))
        val page = host(SystemMsgFragment.newInstance(3))
        // The promotion list is asked for type 3 with status 1.
        assertTrue(waitSent(list).bodyText().let { it.contains("\"type\":3") && it.contains("\"status\":1") })
        // The first record has linkType 2 and a web link, so tapping it opens that URL. The second
        // has linkType 1 and an in-app path; with no device set up in this test, it shows the
        // no-device toast instead.
        tapText(page, "双11")
        assertEquals("https://h5.cloud.example/promo", waitStarted(FragmentHolderActivity::class.java).getBundleExtra("arguments")!!.getString("url"))
        tapText(page, "套餐提醒")
        waitToast(text(R.string.system_msg_no_device))
    }

    @Test
    fun s30_todoToBindADeviceOpensAddDevice() {
        backend.answer("POST", list, ok("""{"records":[{"id":3,"msgContent":"您还没有绑定设备","todoType":2,"msgId":7}]}"""))
        val page = host(AgentMsgFragment.newInstance())
        assertTrue(waitSent(list).bodyText().contains("\"type\":2"))
        tapText(page, text(R.string.agent_msg_bind_device))
        waitStarted(AddDeviceActivity::class.java)
    }

    @Test
    fun s31_workOrderOpensItsProgressPage() {
        backend.answer("POST", "/aiser/work-order-record/getWorkOrderRecordList", ok("""[{"id":7,"templateName":"网络故障报修","status":1}]"""))
        tapText(host(WorkOrderProgressFragment.newInstance()), "网络故障报修")
        val url = waitStarted(FragmentHolderActivity::class.java).getBundleExtra("arguments")!!.getString("url")!!
        // The progress URL carries the record id 7 and the session token tk1.
        assertTrue(url, url.startsWith("https://h5.cloud.example/woDetail?id=7&token=tk1"))
    }

    @Test
    fun s32_questionnaireIsAnsweredAndSubmitted() {
        backend.answer("POST", "/iot/app/systemMessage/userReadySurveyMessage", ok())
        backend.answer("POST", "/user/app/user/getAppUserQuestionSurvey", ok("""[{"id":9,"name":"满意度调查","write":false,"status":1}]"""))
        backend.answer("POST", "/user/app/user/getUserQuestionSurveyDetail",
            ok("""[{"id":1,"type":1,"question":"您满意吗？","isRequired":true,"answer":"[{\"name\":\"满意\"},{\"name\":\"不满意\"}]"}]"""))
        backend.answer("POST", "/user/app/user/submitAppUserQuestionSurvey", ok())
        // Tapping the survey starts another FragmentHolderActivity, which hosted picks up as the
        // detail page. Its detail request must name survey 9.
        tapText(host(QuestionnaireFragment.newInstance()), "满意度调查")
        val detail = hosted()
        assertTrue(waitSent("/user/app/user/getUserQuestionSurveyDetail").bodyText().contains("9"))
        // Options are parsed from the answer JSON held inside the question and shown with letters,
        // so the first option gets an A. prefix.
        waitFor("question") { texts(detail).contains("A. 满意") }
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        // The question is required, so submitting before picking an option gives the
        // missing-answer toast. After a pick, submit sends userSurveyId with the chosen answer and
        // opens QuestionnaireFinishFragment.
        waitToast(text(R.string.questionnaire_detail_required_missing))
        tapText(detail, "A. 满意")
        detail.findViewById<View>(R.id.btnSubmit).performClick()
        val body = waitSent("/user/app/user/submitAppUserQuestionSurvey").bodyText()
        assertTrue(body, body.contains("\"userSurveyId\"") && body.contains("满意"))
        assertTrue(waitStarted(FragmentHolderActivity::class.java).getStringExtra("fragment_class")!!.endsWith("QuestionnaireFinishFragment"))
    }
}
