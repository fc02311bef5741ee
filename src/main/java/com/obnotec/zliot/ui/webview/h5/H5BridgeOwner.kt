/*
 * Lists what a bridge host must provide: a log name, a liveness check, context and activity
 * access, activity launching and an ActivityResultCaller for registering launchers.
 */
package com.obnotec.zliot.ui.webview.h5

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.FragmentActivity

/**
 * H5 Bridge 宿主：提供 Bridge 所需的 Android API，不依赖具体 Fragment 子类。
 */
interface H5BridgeOwner {
    val bridgeLogName: String
    fun isBridgeAlive(): Boolean
    fun requireBridgeContext(): Context
    fun requireBridgeActivity(): FragmentActivity
    fun bridgeStartActivity(intent: Intent)
    fun getActivityResultCaller(): ActivityResultCaller
}
