/*
 * Watches the whole process lifecycle once install has been called, stamping the time whenever the
 * app stops and comparing it on the next start. The resulting flag is read and cleared by
 * consumePendingResumeSplash.
 */
package com.obnotec.zliot.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/** Flags a pending resume splash when the app returns to the foreground after a longer time in the background. */
object AppForegroundTracker : DefaultLifecycleObserver {

    private var lastBackgroundAt = 0L
    private const val BACKGROUND_THRESHOLD_MS = 5000L
    /**
     * This skips the first onStart after install, so the launch itself never sets the flag.
     */
    private var isColdStart = true

    @Volatile
    private var pendingResumeSplash = false

    fun install() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        lastBackgroundAt = System.currentTimeMillis()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (isColdStart) {
            isColdStart = false
            return
        }
        // With a stop at 10000 ms, a start at 14000 ms is under the threshold and is ignored,
        // while a start at 15000 ms sets the flag.
        if (System.currentTimeMillis() - lastBackgroundAt < BACKGROUND_THRESHOLD_MS) return
        pendingResumeSplash = true
    }

    /**
     * This returns true at most once for each time the flag is set.
     */
    internal fun consumePendingResumeSplash(): Boolean {
        if (!pendingResumeSplash) return false
        pendingResumeSplash = false
        return true
    }

}
