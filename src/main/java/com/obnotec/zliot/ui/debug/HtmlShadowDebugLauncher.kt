/*
 * Exposes a start(Context) entry point whose body performs no action.
 */
package com.obnotec.zliot.ui.debug

import android.content.Context

object HtmlShadowDebugLauncher {

    fun start(context: Context) {
    }
}
