/*
 * Pairs a Fragment class with an optional argument Bundle for navigation.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.os.Bundle
import androidx.fragment.app.Fragment

data class SuperVipNav(val clazz: Class<out Fragment>, val args: Bundle? = null)
