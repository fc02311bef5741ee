/*
 * Shows the screen after a super-membership purchase succeeds. It reads the order code, type and
 * payment from the launching intent and lists recommended goods in a two-column grid. It also
 * offers buttons to open the order details or go back. goodsAdapter is lateinit, so initView must
 * assign it before the goodsList observer first delivers a list.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivitySuperVipSuccessBinding
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.widget.GridSpacingItemDecoration

/**
 * 超级会员开通成功页。
 */
class SuperVipSuccessActivity : BaseActivity<ActivitySuperVipSuccessBinding, SuperVipSuccessViewModel>() {

    companion object {
        /** [MainActivity] 商城 tab。 */
        private const val MAIN_TAB_STORE = 1

        /**
         * createIntent and readRouteArguments share these keys, so renaming one side makes the
         * extras unreadable.
         */
        const val ARG_ORDER_CODE = "orderCode"
        const val ARG_ORDER_TYPE = "orderType"
        const val ARG_PAYMENT = "payment"

        /**
         * The defaults 4 and 1 match the fallbacks in readRouteArguments, so an omitted argument
         * and a missing extra behave the same.
         */
        fun createIntent(
            context: Context,
            orderCode: String,
            orderType: Int = 4,
            payment: Int = 1,
        ): Intent = Intent(context, SuperVipSuccessActivity::class.java).apply {
            putExtra(ARG_ORDER_CODE, orderCode)
            putExtra(ARG_ORDER_TYPE, orderType)
            putExtra(ARG_PAYMENT, payment)
        }

        fun start(
            context: Context,
            orderCode: String,
            orderType: Int = 4,
            payment: Int = 1,
        ) {
            context.startActivityWithSlide(createIntent(context, orderCode, orderType, payment))
        }
    }

    override val slideCloseOnFinish: Boolean = true

    override val viewModel: SuperVipSuccessViewModel by lazy { SuperVipSuccessViewModel() }

    override fun inflateBinding(inflater: LayoutInflater): ActivitySuperVipSuccessBinding =
        ActivitySuperVipSuccessBinding.inflate(inflater)

    /** 以复制的 configuration 创建上下文。 */
    override fun attachBaseContext(newBase: Context) {
        // The Configuration copy constructor means later edits to config would not touch newBase's
        // own configuration.
        val config = Configuration(newBase.resources.configuration)
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    /**
     * These are overwritten by readRouteArguments at the start of initView.
     */
    private var routeOrderCode: String = ""
    private var routeOrderType: Int = 4
    private var routePayment: Int = 1
    private lateinit var goodsAdapter: SuperVipActivity.GoodsAdapter

    override fun initView() {
        // Runs first so the route fields are set before any button can be tapped.
        readRouteArguments()

        goodsAdapter = SuperVipActivity.GoodsAdapter { viewModel.openGoods(it) }

        binding.rvGoods.layoutManager = GridLayoutManager(this, 2)
        // The spacing decoration uses the same column count of 2 as the grid, so the two must
        // change together.
        binding.rvGoods.addItemDecoration(
            GridSpacingItemDecoration(2, resources.getDimensionPixelSize(R.dimen.dp_8)),
        )
        binding.rvGoods.adapter = goodsAdapter

        binding.btnOrderDetail.setOnClickListener { toOrderDetail() }
        binding.btnToHome.setOnClickListener { toHome() }

        viewModel.loadGoods()
    }

    override fun observeData() {
        viewModel.goodsList.observe(this) { list ->
            binding.layoutRecommend.visibility = if (list.isNotEmpty()) View.VISIBLE else View.GONE
            goodsAdapter.submit(list)
        }
        viewModel.openStoreEvent.observe(this) {
            val intent = Intent(this, MainActivity::class.java).apply {
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is brought forward and
                // activities above it are closed, and it receives this intent instead of being
                // recreated.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // MainActivity must read the tab under this exact extra key.
                putExtra("extra_initial_tab", MAIN_TAB_STORE)
            }
            startActivity(intent)
            finish()
        }
    }

    private fun toOrderDetail() {
        // An empty code means the extra was missing, so a toast is shown and the page stays open.
        if (routeOrderCode.isEmpty()) {
            CenterToast.show(this, getString(R.string.super_vip_order_code_missing))
            return
        }
        OrderDetailsActivity.start(
            context = this,
            orderCode = routeOrderCode,
            orderType = routeOrderType,
            payment = routePayment,
        )
        // Finishing here keeps back navigation from the order details from returning to this page.
        finish()
    }

    private fun toHome() {
        // Goes through the back dispatcher, so any registered back callbacks run just as for a
        // system back press.
        @Suppress("DEPRECATION")
        onBackPressedDispatcher.onBackPressed()
    }

    private fun readRouteArguments() {
        // A missing code becomes an empty string, which toOrderDetail treats as absent.
        routeOrderCode = intent.getStringExtra(ARG_ORDER_CODE).orEmpty()
        routeOrderType = intent.getIntExtra(ARG_ORDER_TYPE, 4)
        routePayment = intent.getIntExtra(ARG_PAYMENT, 1)
    }
}
