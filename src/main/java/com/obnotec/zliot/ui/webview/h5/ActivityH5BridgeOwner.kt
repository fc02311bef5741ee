/*
 * Adapts a FragmentActivity to the H5BridgeOwner contract, so bridge handlers reach context,
 * activity launches and result registration through one activity.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentActivity

class ActivityH5BridgeOwner(
    private val activity: FragmentActivity,
) : H5BridgeOwner {

    override val bridgeLogName: String get() = activity.javaClass.simpleName

    /**
     * The bridge counts as gone once the activity starts finishing, even before it is destroyed.
     */
    override fun isBridgeAlive(): Boolean = !activity.isFinishing

    override fun requireBridgeActivity(): FragmentActivity = activity

    override fun requireBridgeContext(): Context = activity

    override fun bridgeStartActivity(intent: Intent) {
        activity.startActivity(intent)
    }

    override fun getActivityResultCaller(): ActivityResultCaller = activity
}
