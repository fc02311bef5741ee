package com.obnotec.zliot

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Bugly's crash handler ends the whole test JVM on any stray exception, so under test its init does nothing. */
@Implements(CrashReport::class)
class ShadowCrashReport {
    companion object {
        @JvmStatic
        @Implementation
        fun initCrashReport(context: Context, appId: String, isDebug: Boolean) = Unit
    }
}
