/*
 * Holds mock entry points for marketing coupon and gift-tip displays. Every public function has an
 * empty body, so calling any of them does nothing.
 */
package com.obnotec.zliot.ui.device

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.obnotec.zliot.ui.device.dialog.MarketingCouponDialog
import com.obnotec.zliot.widget.MyGiftTipsView

/**
 * 联调用 mock 入口，当前均为空实现。
 */
object AutoMarketingDebugHelper {

    fun showMockMarketingCouponThreshold(fragment: Fragment) {
    }

    fun showMockMarketingCouponNoThreshold(fragment: Fragment) {
    }

    fun showMockHomeGiftTips(giftTipsView: MyGiftTipsView) {
    }

    fun showMockHomeGiftTipsMulti(giftTipsView: MyGiftTipsView) {
    }

    fun showMockBindGiftTips(giftTipsView: MyGiftTipsView) {
    }

    /**
     * Finds the dialog tagged MarketingCouponDialog in the host activity's fragment manager and
     * dismisses it while allowing state loss. A missing activity, fragment or wrong type makes it
     * a no-op.
     */
    private fun dismissCouponDialogIfShowing(fragment: Fragment) {
        (fragment.activity as? FragmentActivity)
            ?.supportFragmentManager
            ?.findFragmentByTag("MarketingCouponDialog")
            ?.let { (it as? MarketingCouponDialog)?.dismissAllowingStateLoss() }
    }
}
