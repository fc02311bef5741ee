/*
 * Hosts VoucherCenterFragment: callers pass a Bundle through start or createIntent, it becomes the
 * intent extras, and initView reads those extras by the companion keys to build the fragment. When
 * the activity is the last one in its task, finish opens MainActivity first so the user lands on
 * the main screen rather than leaving the app.
 */
package com.obnotec.zliot.ui.device.voucher

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityVoucherCenterBinding

/**
 * Hosts [VoucherCenterFragment].
 */
class VoucherCenterActivity : BaseActivity<ActivityVoucherCenterBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater): ActivityVoucherCenterBinding =
        ActivityVoucherCenterBinding.inflate(inflater)

    override fun observeData() {}

    override fun initView() {
        // The fragment is created only when the container is empty, so a fragment the fragment
        // manager restores after recreation is not replaced by a second one.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            // With no extras, an empty bundle is used, so couponMoney is 0.0, popupRemind is 0 and
            // every string argument is null.
            val args = intent.extras ?: Bundle()
            val fragment = VoucherCenterFragment.newInstance(
                couponMoney = args.getDouble(KEY_COUPON_MONEY, 0.0),
                couponId = args.getString(KEY_COUPON_ID),
                pageType = args.getString(KEY_PAGE_TYPE),
                positionSetmealGroupId = args.getString(KEY_POSITION_SETMEAL_GROUP_ID),
                popupRemind = args.getInt(KEY_POPUP_REMIND, 0),
                popupPageCode = args.getString(KEY_POPUP_PAGE_CODE)
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    override fun finish() {
        // When this is the last activity in the task, return to the main screen.
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java).apply {
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead
                // of stacking a new instance, and the tab value travels under "extra_initial_tab".
                putExtra("extra_initial_tab", 2)
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }
        super.finish()
    }

    companion object {
        /**
         * These keys must match the bundle that callers pass to start or createIntent, because
         * initView reads the extras only by these names.
         */
        private const val KEY_COUPON_MONEY = "couponMoney"
        private const val KEY_COUPON_ID = "couponId"
        private const val KEY_PAGE_TYPE = "pageType"
        private const val KEY_POSITION_SETMEAL_GROUP_ID = "positionSetmealGroupId"

        private const val KEY_POPUP_REMIND = "popupRemind"
        private const val KEY_POPUP_PAGE_CODE = "popupPageCode"

        fun createIntent(context: Context, bundle: Bundle = Bundle()): Intent =
            Intent(context, VoucherCenterActivity::class.java).apply { putExtras(bundle) }

        fun start(context: Context, bundle: Bundle = Bundle()) {
            context.startActivityWithSlide(createIntent(context, bundle))
        }

        /** Starts with the fragment's arguments as extras. */
        fun start(context: Context, fragment: VoucherCenterFragment) {
            // The fragment's arguments become the extras, so initView rebuilds the fragment only
            // from whichever of the keys above that bundle holds.
            start(context, fragment.arguments ?: Bundle())
        }
    }
}
