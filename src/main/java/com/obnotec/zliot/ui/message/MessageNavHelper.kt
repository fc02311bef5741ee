/*
 * Routes a page path string to a screen by substring matching. navigate takes a list item's
 * nullable handleUrl and always treats it as a messageModule path. navigateInternalLink first
 * checks for "messageModule" and hands any other path to DeviceNavHelper. Matched sub-pages are
 * opened inside FragmentHolderActivity, and unmatched ones get a toast.
 */
package com.obnotec.zliot.ui.message

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.utils.CenterToast

/**
 * `messageModule` 子页导航。
 *
 * 按路径关键字跳转对应子页：
 * - `systemMsg`：系统消息
 * - `message/`、`message/index`：消息中心
 * - `agentMsg`：代办消息
 * - `progress`：工单进度
 * - `questionnaire/finish`、`questionnaire/detail`、`questionnaire`：满意度调查
 *
 * 未匹配时弹出提示；非 messageModule 路径交由 [DeviceNavHelper] 处理。
 */
object MessageNavHelper {

    /**
     * Paths without '?' return null at once. Otherwise a scheme and host are prepended so a
     * relative path such as "/questionnaire/detail?id=7&name=x" parses as a hierarchical URI, and
     * "id" then yields "7".
     */
    private fun parseQueryParam(path: String, key: String): String? {
        if (!path.contains("?")) return null
        return Uri.parse("https://placeholder.local${path.trim()}").getQueryParameter(key)
    }

    fun navigate(activity: FragmentActivity, handleUrl: String?) {
        // Null and whitespace-only input both become empty and return silently.
        val path = handleUrl?.trim().orEmpty()
        if (path.isEmpty()) return
        navigateMessageModule(activity, path)
    }

    fun navigateInternalLink(activity: FragmentActivity, uniPagePath: String) {
        val path = uniPagePath.trim()
        if (path.isEmpty()) return
        if (path.contains("messageModule")) {
            navigateMessageModule(activity, path)
        } else {
            DeviceNavHelper.openUniPagePath(activity, path)
        }
    }

    private fun navigateMessageModule(activity: FragmentActivity, path: String) {
        // The first matching branch wins, so order matters. The specific questionnaire paths must
        // come before the bare "questionnaire" check, or a "questionnaire/detail" path would open
        // the list screen instead.
        when {
            path.contains("systemMsg") -> {
                val msgType = SystemMsgFragment.parseMsgTypeFromUrl(path)
                FragmentHolderActivity.start(activity, SystemMsgFragment.newInstance(msgType))
            }
            path.contains("message/") || path.contains("message/index") -> {
                DeviceNavHelper.toMessageCenter(activity)
            }
            path.contains("agentMsg") -> {
                FragmentHolderActivity.start(activity, AgentMsgFragment.newInstance())
            }
            path.contains("progress") -> {
                FragmentHolderActivity.start(activity, WorkOrderProgressFragment.newInstance())
            }
            path.contains("questionnaire/finish") -> {
                FragmentHolderActivity.start(activity, QuestionnaireFinishFragment::class.java)
            }
            path.contains("questionnaire/detail") -> {
                // A missing id or name becomes an empty string, never null.
                val id = parseQueryParam(path, "id").orEmpty()
                val name = parseQueryParam(path, "name").orEmpty()
                FragmentHolderActivity.start(
                    activity,
                    QuestionnaireDetailFragment::class.java,
                    QuestionnaireDetailFragment.args(id, name)
                )
            }
            path.contains("questionnaire") -> {
                FragmentHolderActivity.start(activity, QuestionnaireFragment::class.java)
            }
            else -> CenterToast.show(activity, activity.getString(R.string.message_sub_page_todo))
        }
    }
}
