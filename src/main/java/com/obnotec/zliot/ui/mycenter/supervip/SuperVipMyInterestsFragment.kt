package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.core.MyApp

/**
 * Uses the application context, so no Fragment or Activity is needed.
 */
private fun vmString(resId: Int, vararg formatArgs: Any): String =
    MyApp.instance.getString(resId, *formatArgs)
