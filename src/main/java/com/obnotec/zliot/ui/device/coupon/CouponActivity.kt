/*
 * Hosts the coupon list screen by placing a CouponFragment into its fragment container, with an
 * EmptyViewModel and no observed data. When it closes as the root of its task, it first opens
 * MainActivity so the user lands back in the app instead of leaving it.
 */
package com.obnotec.zliot.ui.device.coupon

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityCouponBinding

/**
 * 我的优惠券列表页
 */
class CouponActivity : BaseActivity<ActivityCouponBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 关闭时带滑出动画 */
    override val slideCloseOnFinish: Boolean = true

    override fun inflateBinding(inflater: LayoutInflater) = ActivityCouponBinding.inflate(inflater)

    override fun observeData() {}

    override fun initView() {
        // The null check keeps a fragment that was restored after recreation, such as rotation,
        // from being replaced by a second fresh instance.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, CouponFragment.newInstance())
                .commit()
        }
    }

    /**
     * 本页为任务根时，先拉起定位到第 4 个 Tab 的 [MainActivity]，再 finish。
     */
    override fun finish() {
        if (isTaskRoot) {
            val intent = Intent(this, MainActivity::class.java).apply {
                putExtra("extra_initial_tab", 4)
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instance instead of
                // stacking a new one, and the intent asks for tab index 4.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        }
        super.finish()
    }

    companion object {
        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivityWithSlide(intent)
        }

        /**
         * This builds the bare intent without launching it, while start adds the slide transition
         * on top of it.
         */
        fun createIntent(context: Context) = android.content.Intent(context, CouponActivity::class.java)
    }
}
