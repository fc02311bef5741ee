/*
 * Holds one fragment and returns that same fragment each time it is invoked.
 */
package com.obnotec.zliot.ui.mycenter

import androidx.fragment.app.Fragment

private class MyCenterFragmentOwnerProducer(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke() = fragment
}
