/*
 * Adapts a Fragment to the H5BridgeOwner contract, routing context, activity lookup, activity
 * launches and result registration through the fragment itself.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentH5BridgeOwner(
    private val fragment: Fragment,
) : H5BridgeOwner {

    override val bridgeLogName: String get() = fragment.javaClass.simpleName

    /**
     * The bridge is alive only while the fragment is attached and still holds a view, so a
     * fragment whose view was destroyed counts as gone.
     */
    override fun isBridgeAlive(): Boolean =
        fragment.isAdded && fragment.view != null

    /**
     * requireActivity and requireContext throw IllegalStateException when the fragment is
     * detached.
     */
    override fun requireBridgeActivity(): FragmentActivity = fragment.requireActivity()

    override fun requireBridgeContext(): Context = fragment.requireContext()

    override fun bridgeStartActivity(intent: Intent) {
        fragment.startActivity(intent)
    }

    override fun getActivityResultCaller(): ActivityResultCaller = fragment
}
