// Stand-in for the AMPS ad SDK's screen helper (xyz.adscope.amps.tool.util.AMPSScreenUtil).
package xyz.adscope.amps.tool.util

import android.content.Context

object AMPSScreenUtil {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
