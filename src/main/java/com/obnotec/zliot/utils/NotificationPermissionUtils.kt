/*
 * Reports whether the app may currently post notifications, as stated by
 * NotificationManagerCompat.
 */
package com.obnotec.zliot.utils

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationPermissionUtils {

    fun isNotificationEnabled(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

}
