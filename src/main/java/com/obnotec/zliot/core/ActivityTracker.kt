/*
 * Logs activity lifecycle events for the whole application by registering one set of callbacks on
 * the Application. Only creation, resume and destruction write a debug line, under the
 * ActivityLifecycle tag with the activity's simple class name; the other events do nothing.
 */
package com.obnotec.zliot.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.obnotec.zliot.utils.LogUtils

/**
 * 跟踪 Activity 生命周期（日志）。
 */
object ActivityTracker {

    private const val TAG = "ActivityLifecycle"

    /**
     * Each call registers one more callback object, so calling this twice makes every event log
     * twice.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                LogUtils.d(TAG, "created: ${activity.javaClass.simpleName}")
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                LogUtils.d(TAG, "resumed: ${activity.javaClass.simpleName}")
            }

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                LogUtils.d(TAG, "destroyed: ${activity.javaClass.simpleName}")
            }
        })
    }
}
