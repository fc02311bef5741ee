/*
 * Opens the privacy policy and the two privacy lists in WebViewFragment. The policy comes from a
 * built agreement URL, and the two lists come from HTML files bundled under the app's assets.
 */
package com.obnotec.zliot.ui.common

import android.content.Context
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.webview.WebViewFragment

/**
 * 隐私政策与隐私清单（个人信息收集清单、第三方共享清单）的打开入口。
 */
object PrivacyListNavigator {

    /** 打包在 assets 下的清单页面地址。 */
    fun assetUrl(fileName: String): String = "file:///android_asset/$fileName"

    fun openPrivacyPolicy(
        context: Context,
        referrerName: String? = null,
        pageIdEnter: Long = 0,
        pageIdLeave: Long = 0
    ) {
        // A non-null referrerName replaces the default title. Both tracking codes are 0 when the
        // caller passes none.
        WebViewFragment.open(
            context = context,
            url = WebViewFragment.buildAgreementUrl(2),
            title = referrerName ?: context.getString(R.string.privacy_policy_title),
            trackingEnterCode = pageIdEnter,
            trackingLeaveCode = pageIdLeave
        )
    }

    fun openCollectedPersonalInfoList(context: Context) {
        WebViewFragment.open(context, assetUrl("collected_personal_info_list.html"), "个人信息收集清单")
    }

    fun openThirdPartySharedList(context: Context) {
        WebViewFragment.open(
            context,
            assetUrl("third_party_shared_list.html"),
            context.getString(R.string.privacy_third_party_shared_list)
        )
    }
}
