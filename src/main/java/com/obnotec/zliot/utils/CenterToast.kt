/*
 * Shows a custom toast centered on screen from any thread. A repeat of the same text inside a
 * short window is dropped. Calls made off the main thread are posted to the main looper, so the
 * dedupe fields and the single active toast are read and written on the main thread. Each toast
 * that is shown cancels the one before it.
 */
package com.obnotec.zliot.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.obnotec.zliot.R
import kotlin.jvm.JvmStatic

object CenterToast {

    private const val TAG = "CenterToast"
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var activeToast: Toast? = null
    private var lastMessage: String? = null
    private var lastShownAtElapsed: Long = 0L

    @JvmStatic
    @JvmOverloads
    fun show(context: Context?, message: CharSequence, duration: Int = 0) {
        // A null context or a blank or whitespace-only message shows nothing and leaves the dedupe
        // state unchanged.
        if (context == null || message.isBlank()) return
        val appContext = context.applicationContext
        val messageText = message.toString()
        val showRunnable = Runnable {
            val now = SystemClock.elapsedRealtime()
            // The window is 5000 ms for LENGTH_LONG and 2000 ms otherwise. For example, the same
            // text sent 1.5 s after a short toast is skipped, and sent 2.5 s after it is shown.
            val windowMs = dedupeWindowMs(duration)
            if (messageText == lastMessage && now - lastShownAtElapsed < windowMs) {
                Log.d(TAG, "skip duplicate toast within ${windowMs}ms: $messageText")
                return@Runnable
            }
            // The message and time are recorded before the toast is built, so a repeat that
            // arrives while this toast is visible is skipped.
            lastMessage = messageText
            lastShownAtElapsed = now

            activeToast?.cancel()
            val inflater = LayoutInflater.from(appContext)
            val layout = inflater.inflate(R.layout.layout_toast_center, null)
            layout.findViewById<TextView>(R.id.toast_center_message).text = message
            val toast = Toast(appContext)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = duration
            toast.view = layout
            activeToast = toast
            Log.d(TAG, "show toast duration=$duration message=$lastMessage thread=${Thread.currentThread().name}")
            toast.show()
        }
        // On the main thread the toast is shown at once. Otherwise it is posted and appears after
        // this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run()
        } else {
            mainHandler.post(showRunnable)
        }
    }

    private fun dedupeWindowMs(duration: Int): Long =
        if (duration == Toast.LENGTH_LONG) 5000L else 2000L
}
