/*
 * Handles the SHARE_FIND message from an H5 page by sharing it to WeChat. handle claims only that
 * type and returns false for any other. Visitors get a login prompt and a login event instead of a
 * share. Otherwise the link comes from the host's current URL, the summary from the details
 * content, and a coroutine in the activity's lifecycle scope bumps the content's share counter
 * before handing the share data to WeChatShareHelper.
 */
package com.obnotec.zliot.ui.webview.h5

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.obnotec.zliot.R
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.core.WeChatShareHelper
import com.obnotec.zliot.data.model.FindAddContentNumberRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.CenterToast

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 发现文章 H5 桥接：处理 SHARE_FIND 分享。
 */
class H5ArticleBridgeHandler(
    private val bridgeOwner: H5BridgeOwner,
    private val hostProvider: () -> H5WebViewHost?,
) : H5BridgeMessageHandler {

    /**
     * Looked up through the owner on every access rather than stored.
     */
    private val activity: FragmentActivity
        get() = bridgeOwner.requireBridgeActivity()

    override fun handle(type: String, options: JSONObject): Boolean =
        when (type) {
            H5EventType.SHARE_FIND.type -> {
                handleShareFind(options)
                true
            }

            else -> false
        }

    private fun handleShareFind(options: JSONObject) {
        if (TokenManager.isVisitorMode()) {
            CenterToast.show(
                activity,
                activity.getString(R.string.find_login_first),
            )
            EventBus.getDefault().post(MyEvent(EventTag.EVENT_GO_LOGIN))
            return
        }

        // An index of 2 selects the timeline scene; any other value, including a missing index
        // that defaults to 1, selects the session scene.
        val index = options.optInt("index", 1)
        val details = options.optJSONObject("details") ?: JSONObject()
        val scene = if (index == 2) {
            "WXSceneTimeline"
        } else {
            "WXSceneSession"
        }
        val title = details.optString("title").trim()
        val href = resolveShareHref()
        val summary = resolveShareSummary(details)
        // Falls back to details.url when shareImage is blank; if both are blank, no imageUrl key
        // is sent.
        val imageUrl = details.optString("shareImage").trim().ifEmpty {
            details.optString("url").trim()
        }

        // Without a current page URL the share stops here, before any counting or share call.
        if (href.isEmpty()) {
            CenterToast.show(activity, "分享链接无效")
            return
        }

        val contentId = details.optString("id").trim()
        // Captured once so that the coroutine works with the activity it was launched on.
        val hostActivity = activity
        hostActivity.lifecycleScope.launch {
            if (contentId.isNotEmpty()) {
                // Any exception from the counter request is caught, so the share still goes ahead
                // when counting fails.
                runCatching {
                    Api.addContentNumber(
                        FindAddContentNumberRequest(
                            contentId,
                            SHARE_COUNT_TYPE,
                        ),
                    )
                }
            }
            val data = JSONObject().apply {
                put("provider", "weixin")
                put("scene", scene)
                put("type", 0)
                put("href", href)
                put("title", title)
                put("summary", summary)
                if (imageUrl.isNotEmpty()) {
                    put("imageUrl", imageUrl)
                }
            }
            WeChatShareHelper.shareFromH5Query(hostActivity, data)
        }
    }

    private fun resolveShareHref(): String {
        val raw = hostProvider()?.currentUrl().orEmpty().trim()
        if (raw.isEmpty()) {
            return ""
        }
        return raw.substringBefore('?').substringBefore('#')
    }

    private fun resolveShareSummary(details: JSONObject): String {
        val content = details.opt("content")
        // An object content prefers innerText over text, a string content has its HTML tags
        // stripped, and any other type gives an empty summary. Each result is cut to 512
        // characters.
        return when (content) {
            is JSONObject -> {
                val innerText = content.optString("innerText").trim()
                if (innerText.isNotEmpty()) {
                    innerText.take(MAX_SUMMARY_LENGTH)
                } else {
                    content.optString("text").trim().take(MAX_SUMMARY_LENGTH)
                }
            }

            is String -> {
                stripHtmlTags(content).trim().take(MAX_SUMMARY_LENGTH)
            }

            else -> ""
        }
    }

    /**
     * Tags become spaces and whitespace runs collapse, so "<p>Hi</p><b>there</b>" gives "Hi
     * there".
     */
    private fun stripHtmlTags(html: String): String =
        html.replace(Regex("<[^>]+>"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()

    companion object {
        private const val SHARE_COUNT_TYPE = 2
        private const val MAX_SUMMARY_LENGTH = 512
    }
}
