/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.obnotec.zliot.ui.device.voucher

import androidx.fragment.app.Fragment

/**
 * 延迟获取当前 Fragment。
 */
class ViewModelsFragmentProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
