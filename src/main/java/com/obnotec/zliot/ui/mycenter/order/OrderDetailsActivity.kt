/*
 * Hosts a single OrderDetailsFragment in R.id.fragment_container and carries its route values
 * (order code, type, showPay, payment, pageForm, detailType) as Intent extras. The companion
 * builds Intents from explicit values or from an existing fragment's arguments, and start launches
 * them with the slide transition. initView reads the extras back under the same keys and defaults
 * and attaches a new fragment. onNewIntent updates the shown fragment in place when possible.
 * finish sends the user to MainActivity when this screen is the task root.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityOrderDetailsBinding

/**
 * 订单详情 Activity
 */
class OrderDetailsActivity : BaseActivity<ActivityOrderDetailsBinding, EmptyViewModel>() {

    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }

    /** 与点击订单详情的 slide 动画对应，关闭时使用 slide 退出动画 */
    override val slideCloseOnFinish: Boolean = true

    companion object {
        /**
         * These key names are written by createIntent and read by createIntent(fragment) and
         * attachOrderDetailsFragment, so a renamed key must change in all three places.
         */
        const val KEY_ORDER_CODE = "orderCode"
        const val KEY_ORDER_TYPE = "orderType"
        const val KEY_SHOW_PAY = "showPay"
        const val KEY_PAYMENT = "payment"
        const val KEY_PAGE_FORM = "pageForm"
        /** 详情页类型 */
        const val KEY_DETAIL_TYPE = "detailType"
        const val DETAIL_TYPE_VA = 2

        /**
         * 创建 Intent
         */
        fun createIntent(
            context: Context,
            orderCode: String,
            orderType: Int = 1,
            showPay: Int = 0,
            payment: Int = 0,
            pageForm: String = "",
            detailType: Int = 0
        ): Intent {
            // Every extra is written even when it holds its default value, so the reading side
            // finds each key.
            return Intent(context, OrderDetailsActivity::class.java).apply {
                putExtra(KEY_ORDER_CODE, orderCode)
                putExtra(KEY_ORDER_TYPE, orderType)
                putExtra(KEY_SHOW_PAY, showPay)
                putExtra(KEY_PAYMENT, payment)
                putExtra(KEY_PAGE_FORM, pageForm)
                putExtra(KEY_DETAIL_TYPE, detailType)
            }
        }

        /**
         * 创建 Intent（传入 OrderDetailsFragment 实例，读取其参数）
         */
        fun createIntent(context: Context, fragment: OrderDetailsFragment): Intent {
            // A fragment without arguments gives null here, and each value then falls back to the
            // same default as the explicit overload, for example orderType 1 and detailType 0.
            val args = fragment.arguments
            val orderCode = args?.getString(KEY_ORDER_CODE) ?: ""
            val orderType = args?.getInt(KEY_ORDER_TYPE, 1) ?: 1
            val showPay = args?.getInt(KEY_SHOW_PAY, 0) ?: 0
            val payment = args?.getInt(KEY_PAYMENT, 0) ?: 0
            val pageForm = args?.getString(KEY_PAGE_FORM) ?: ""
            val detailType = args?.getInt(KEY_DETAIL_TYPE, 0) ?: 0
            return createIntent(context, orderCode, orderType, showPay, payment, pageForm, detailType)
        }

        /**
         * 启动订单详情 Activity（使用 slide 转场动画）
         */
        fun start(
            context: Context,
            orderCode: String,
            orderType: Int = 1,
            showPay: Int = 0,
            payment: Int = 0,
            pageForm: String = "",
            detailType: Int = 0
        ) {
            val intent = createIntent(context, orderCode, orderType, showPay, payment, pageForm, detailType)
            context.startActivityWithSlide(intent)
        }

        /**
         * 启动订单详情 Activity（传入 OrderDetailsFragment 实例，使用 slide 转场动画）
         */
        fun start(context: Context, fragment: OrderDetailsFragment) {
            val intent = createIntent(context, fragment)
            context.startActivityWithSlide(intent)
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityOrderDetailsBinding {
        return ActivityOrderDetailsBinding.inflate(inflater)
    }

    override fun initView() {
        // A launch without extras gets an empty Bundle, so the fragment is still attached, with
        // default values.
        val args = intent.extras ?: Bundle()
        attachOrderDetailsFragment(args)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored Intent makes later reads of intent see these newest extras rather
        // than the original launch extras.
        setIntent(intent)
        // An Intent carrying no extras is ignored and leaves the current fragment untouched.
        val extras = intent.extras ?: return
        val current = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // An existing fragment is updated through applyRouteArguments instead of being recreated.
        // Only when the container holds no OrderDetailsFragment is a new one attached.
        if (current is OrderDetailsFragment) {
            current.applyRouteArguments(extras)
        } else {
            attachOrderDetailsFragment(extras)
        }
    }

    override fun observeData() {}

    /**
     * The getInt defaults here match the createIntent parameter defaults, so a missing key behaves
     * like an omitted argument.
     */
    private fun attachOrderDetailsFragment(args: Bundle) {
        val orderCode = args.getString(KEY_ORDER_CODE) ?: ""
        val orderType = args.getInt(KEY_ORDER_TYPE, 1)
        val showPay = args.getInt(KEY_SHOW_PAY, 0)
        val payment = args.getInt(KEY_PAYMENT, 0)
        val pageForm = args.getString(KEY_PAGE_FORM) ?: ""
        val detailType = args.getInt(KEY_DETAIL_TYPE, 0)
        val fragment = OrderDetailsFragment.newInstance(orderCode, orderType, showPay, payment, pageForm, detailType)
        // replace drops whatever fragment sits in the container, which keeps at most one detail
        // fragment there.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    override fun finish() {
        // 若为任务栈根，finish 后会回到下方，需跳转到 MainActivity
        if (isTaskRoot) {
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the
            // activities above it cleared and receives this Intent in place, and extra_initial_tab
            // 2 travels with it.
            startActivity(Intent(this, MainActivity::class.java).apply {
                putExtra("extra_initial_tab", 2)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }
        // The screen closes in every case. When it is the task root, this runs after the
        // MainActivity launch has been requested.
        super.finish()
    }
}
