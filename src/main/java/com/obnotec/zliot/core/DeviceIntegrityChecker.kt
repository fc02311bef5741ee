/*
 * Checks once per process for an attached debugger, a debuggable build, test-keys build tags, or a
 * su binary or superuser app at fixed paths. It logs the outcome, and on any hit shows a centered
 * warning toast unless showToast is false.
 */
package com.obnotec.zliot.core

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Debug
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import java.io.File

/**
 * 轻量运行环境检测：在同意隐私后每个进程至多检测一次。
 */
object DeviceIntegrityChecker {

    private const val TAG = "DeviceIntegrity"

    private const val TOAST_MSG =
        "当前运行环境可能存在风险，请注意账号与支付安全"

    /**
     * Set before the checks run, so every later call returns at once, even when the first call
     * passed showToast=false.
     */
    @Volatile
    private var checkedThisProcess = false

    /**
     * 须在确认隐私已同意后调用。
     */
    fun checkOnceAfterPrivacyAgreed(
        context: Context,
        showToast: Boolean = true
    ) {
        if (checkedThisProcess) return
        checkedThisProcess = true

        val appCtx = context.applicationContext!!
        val debuggerAttached = isDebuggerAttached(appCtx)
        val likelyRooted = isLikelyRooted()
        if (!debuggerAttached && !likelyRooted) {
            LogUtils.d(TAG, "integrity ok")
            return
        }

        LogUtils.w(TAG, "integrity warn: debugger=$debuggerAttached rooted=$likelyRooted")

        if (showToast) {
            CenterToast.show(appCtx, TOAST_MSG)
        }
    }

    private fun isDebuggerAttached(context: Context): Boolean {
        if (Debug.isDebuggerConnected()) return true
        // Any build flagged FLAG_DEBUGGABLE counts as a hit even with no debugger connected, so
        // such builds always get the warning.
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    private fun isLikelyRooted(): Boolean {
        // A null Build.TAGS is treated as no match.
        if (Build.TAGS?.contains("test-keys") == true) return true
        val suPaths = arrayOf(
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk",
            "/data/local/xbin/su",
            "/data/local/bin/su",
        )
        // True as soon as any one of the listed paths exists.
        return suPaths.any { File(it).exists() }
    }
}
