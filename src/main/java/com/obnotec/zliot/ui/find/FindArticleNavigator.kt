/*
 * Builds the H5 address of a discovery article and opens it in a WebView screen with enter and
 * leave tracking codes, then records a click event. The base address comes from the current
 * environment, and the login token, user id, a timestamp and the app version are added as query
 * parameters.
 */
package com.obnotec.zliot.ui.find

import android.content.Context
import android.net.Uri
import com.obnotec.zliot.R
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.ui.webview.h5.H5WebViewProfile
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 发现帖子详情：拼 H5 文章页地址并打开独立 WebView。
 */
object FindArticleNavigator {
    private const val TRACKING_ARTICLE_ENTER = 1041040021037
    private const val TRACKING_ARTICLE_LEAVE = 1041040021038

    fun open(context: Context, articleId: String) {
        // Trailing slashes are trimmed so the path joins with exactly one slash. For example, base
        // "x/" becomes "x", giving "x/article/42".
        val base = EnvironmentManager.getBaseH5Env().trimEnd('/')
        // A missing token or user id is sent as an empty parameter instead of the text "null".
        val token = AppStorageManager.accessToken.orEmpty()
        val userId = TokenManager.userId.orEmpty()
        val version = "3.3.4"
        val url = Uri.parse("$base/article/$articleId")
            .buildUpon()
            .appendQueryParameter("token", token)
            .appendQueryParameter("userId", userId)
            .appendQueryParameter("t", System.currentTimeMillis().toString())
            .appendQueryParameter("appVersion", version)
            .build()
            .toString()
        // The leave event carries the article id, so the leave event can be tied to the same
        // article as the click.
        WebViewFragment.open(
            context = context,
            url = url,
            title = context.getString(R.string.find_detail_title),
            profile = H5WebViewProfile.ARTICLE,
            trackingEnterCode = TRACKING_ARTICLE_ENTER,
            trackingLeaveCode = TRACKING_ARTICLE_LEAVE,
            leaveEventCode = 1041040012079,
            leaveEventContent = mapOf("articleId" to articleId)
        )
        // The click is recorded after the WebView open call has been made.
        TrackingUtil.trackClick(1041040012078, mapOf("articleId" to articleId))
    }
}
