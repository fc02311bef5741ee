package com.obnotec.zliot.ui.splash

import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.obnotec.zliot.core.AppForegroundTracker
import com.obnotec.zliot.core.PrivacyManager
import com.obnotec.zliot.fresh
import com.obnotec.zliot.ui.login.changepwd.ChangePasswordActivity
import com.obnotec.zliot.waitStarted
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** S6: back from a while in the background, the page in front shows the resume splash ad. */
@RunWith(RobolectricTestRunner::class)
class ResumeSplashTest {

    @Test
    fun s6_returningFromTheBackgroundShowsTheResumeSplash() {
        fresh()
        PrivacyManager.agreePrivacy()
        // The host starts androidx.startup's provider at process start, as the manifest asks.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.obnotec.zliot.androidx-startup")
        try {
            val page = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup()
            page.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(5_000) // the tracker reads the wall clock: five seconds in the background
            page.start().resume()
            waitStarted(ResumeSplashActivity::class.java)
            page.pause().stop().destroy()
        } finally {
            // The process lifecycle outlives this test; later tests run without the tracker.
            ProcessLifecycleOwner.get().lifecycle.removeObserver(AppForegroundTracker)
        }
    }
}
