/*
 * Shows the screen after an order is paid: it reads the order code, order type, payment, source
 * page and merge flag from the launching Intent, then asks PaymentSuccessViewModel to load coupons
 * and goods for that order code. It renders each list only when it comes back non-empty. Coupons
 * become individual rows in a scrollable LinearLayout, and goods go into a two-column grid
 * adapter. The source page string, the merge flag and the order type decide where the detail
 * button, the home button and system back lead: the order center, plain close, the device-adding
 * screen, or a MainActivity tab. initView must parse the Intent before it sets the button text and
 * starts loading, because both read the parsed fields.
 */
package com.obnotec.zliot.ui.mycenter.balance

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.obnotec.zliot.MainActivity
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.model.CouponInfo
import com.obnotec.zliot.data.model.ScoreGoodsInfo
import com.obnotec.zliot.data.model.formatCouponMoneyDisplay
import com.obnotec.zliot.databinding.ActivityPaymentSuccessBinding
import com.obnotec.zliot.databinding.ItemPaymentSuccessCouponBinding
import com.obnotec.zliot.ui.device.AddDeviceActivity
import com.obnotec.zliot.ui.device.coupon.CouponActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterActivity
import com.obnotec.zliot.ui.device.voucher.VoucherCenterFragment
import com.obnotec.zliot.ui.mycenter.order.OrderCenterActivity
import com.obnotec.zliot.ui.mycenter.order.OrderDetailsActivity
import com.obnotec.zliot.ui.payment.PaymentComboSplitToastStore
import com.obnotec.zliot.ui.payment.models.PaymentSuccessPayload
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.widget.GridSpacingItemDecoration
import java.security.SecureRandom

/**
 * 支付成功页面：
 * 订单编码 + 可用优惠券 + 活动商品。
 */
class PaymentSuccessActivity : BaseActivity<ActivityPaymentSuccessBinding, PaymentSuccessViewModel>() {

    override val viewModel: PaymentSuccessViewModel by viewModels()

    private lateinit var goodsAdapter: ScoreGoodsAdapter

    /**
     * Stays null when the extra is absent, and then initView never calls loadData.
     */
    private var orderCode: String? = null
    private var orderType: Int = 1 // 2 时按钮显示“返回”，否则“返回首页”
    /**
     * Only forwarded to OrderDetailsActivity; nothing on this screen reads it otherwise.
     */
    private var payment: Int = 0
    /**
     * Compared only against "unpaid" and "deviceAddNewUser"; any other value, including null,
     * takes the default branches.
     */
    private var pageForm: String? = null

    // 合单参数，大于 0 时查看订单进入订单中心
    private var group: Int = 0

    override val slideCloseOnFinish: Boolean = true

    companion object {
        private const val LOG_TAG = "PaySuccessVoucherLocate"
        const val KEY_ORDER_CODE = "order_code"
        const val KEY_ORDER_TYPE = "order_type"
        const val KEY_PAYMENT = "payment"
        const val KEY_PAGE_FORM = "page_form"
        const val KEY_GROUP = "group"

        /**
         * Sent as "extra_initial_tab" to MainActivity: goods clicks open tab 1, and the home
         * button opens tab 2.
         */
        private const val MainActivityStoreTabIndex: Int = 1
        private const val MainActivityDeviceTabIndex: Int = 2

        fun createIntent(
            context: Context,
            orderCode: String,
            orderType: Int = 1,
            payment: Int = 0,
            pageForm: String? = null,
            group: Int = 0
        ): Intent {
            // Every field is written under a KEY_ constant that parseIntent reads back with the
            // same defaults (1 for type, 0 for payment and group), so an omitted argument and a
            // missing extra yield the same value.
            return Intent(context, PaymentSuccessActivity::class.java).apply {
                putExtra(KEY_ORDER_CODE, orderCode)
                putExtra(KEY_ORDER_TYPE, orderType)
                putExtra(KEY_PAYMENT, payment)
                putExtra(KEY_PAGE_FORM, pageForm)
                putExtra(KEY_GROUP, group)
            }
        }

        /** 从 [PaymentSuccessPayload] 生成 Intent */
        fun createIntent(context: Context, payload: PaymentSuccessPayload): Intent =
            createIntent(
                context = context,
                orderCode = payload.orderCode,
                orderType = payload.orderType,
                payment = payload.payment,
                pageForm = payload.pageForm,
                group = payload.group
            )

        /** 跳转支付成功页（含滑动转场）。 */
        fun start(
            context: Context,
            orderCode: String,
            orderType: Int = 1,
            payment: Int = 0,
            pageForm: String? = null,
            group: Int = 0
        ) {
            context.startActivityWithSlide(
                createIntent(
                    context = context,
                    orderCode = orderCode,
                    orderType = orderType,
                    payment = payment,
                    pageForm = pageForm,
                    group = group
                )
            )
        }

        fun start(context: Context, payload: PaymentSuccessPayload) {
            context.startActivityWithSlide(createIntent(context, payload))
        }
    }

    override fun inflateBinding(inflater: LayoutInflater): ActivityPaymentSuccessBinding =
        ActivityPaymentSuccessBinding.inflate(inflater)

    /**
     * goodsAdapter is lateinit and is created in setupRecyclerViews, so that call must run before
     * goodsList delivers data to the goods observer.
     */
    override fun initView() {
        setupStatusBar()
        parseIntent()
        showComboSplitToastIfNeeded()
        setupRecyclerViews()
        updateButtonText()
        setupBackPress()

        binding.btnOrderDetail.setOnClickListener { toOrderDetail() }
        binding.btnHome.setOnClickListener { toHome() }
        binding.layoutCouponTitle.setOnClickListener {
            CouponActivity.start(this)
        }

        // With no order code nothing is requested, and both cards keep whatever visibility the
        // layout gives them.
        orderCode?.let { viewModel.loadData(it) }
    }

    override fun observeData() {
        viewModel.couponList.observe(this) { coupons ->
            if (coupons.isNotEmpty()) {
                binding.cardCoupon.visibility = View.VISIBLE
                renderCouponList(coupons)
            } else {
                binding.cardCoupon.visibility = View.GONE
                // Clearing the rows keeps coupons from an earlier emission from staying behind the
                // hidden card.
                binding.llCouponList.removeAllViews()
            }
        }
        viewModel.goodsList.observe(this) { list ->
            if (list.isNotEmpty()) {
                binding.layoutGoods.visibility = View.VISIBLE
                goodsAdapter.setData(list)
            } else {
                // Only the section is hidden; the adapter still holds the previous list.
                binding.layoutGoods.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setupStatusBar() {
        // 状态栏透明
        window.statusBarColor = Color.TRANSPARENT
        // 状态栏图标使用深色
        val insetsController = WindowCompat.getInsetsController(window, binding.root)
        // getInsetsController may return null, so the light-icon flag is set only when a
        // controller exists.
        insetsController?.isAppearanceLightStatusBars = true
    }

    private fun setupBackPress() {
        // Enabled from the start and tied to this activity's lifecycle, so system back is routed
        // to handleSystemBack instead of the default finish.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleSystemBack()
            }
        })
    }

    private fun parseIntent() {
        orderCode = intent.getStringExtra(KEY_ORDER_CODE)
        orderType = intent.getIntExtra(KEY_ORDER_TYPE, 1)
        payment = intent.getIntExtra(KEY_PAYMENT, 0)
        pageForm = intent.getStringExtra(KEY_PAGE_FORM)
        group = intent.getIntExtra(KEY_GROUP, 0)
    }

    private fun showComboSplitToastIfNeeded() {
        // A null message and a whitespace-only message both end up empty after trim and orEmpty,
        // so both are skipped.
        val toastMessage = PaymentComboSplitToastStore.consumePending()?.trim().orEmpty()
        if (toastMessage.isEmpty()) {
            LogUtils.d("PaymentComboSplitToast", "PaymentSuccessActivity skip combo split toast: empty")
            return
        }
        LogUtils.d("PaymentComboSplitToast", "PaymentSuccessActivity show combo split toast: $toastMessage")
        CenterToast.show(this, toastMessage, Toast.LENGTH_LONG)
    }

    private fun setupRecyclerViews() {
        // Caps the coupon scroll area at dp_230 so a long coupon list scrolls instead of pushing
        // the goods grid further down.
        binding.scrollCouponList.setMaxHeightPx(resources.getDimensionPixelSize(R.dimen.dp_230))

        goodsAdapter = ScoreGoodsAdapter { goods -> onGoodsClick(goods) }
        val spacing = resources.getDimensionPixelSize(R.dimen.dp_13)
        // spanCount here must match the GridLayoutManager span below; both are 2.
        binding.rvGoods.addItemDecoration(
            GridSpacingItemDecoration(
                spanCount = 2,
                spacingPx = spacing,
                includeEdge = false
            )
        )
        binding.rvGoods.apply {
            layoutManager = GridLayoutManager(this@PaymentSuccessActivity, 2)
            adapter = goodsAdapter
        }
    }

    /**
     * Rebuilds all rows on every emission; removeAllViews comes first so repeated emissions do not
     * duplicate rows.
     */
    private fun renderCouponList(coupons: List<CouponInfo>) {
        binding.llCouponList.removeAllViews()
        val itemSpacing = resources.getDimensionPixelSize(R.dimen.dp_6)
        coupons.forEach { coupon ->
            val couponBinding = ItemPaymentSuccessCouponBinding.inflate(layoutInflater, binding.llCouponList, false)
            bindCouponItem(couponBinding, coupon)
            couponBinding.root.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Margins between LinearLayout children do not collapse, so neighbouring rows sit
                // 2 × dp_6 apart.
                topMargin = itemSpacing
                bottomMargin = itemSpacing
            }
            binding.llCouponList.addView(couponBinding.root)
        }
    }

    /**
     * The parameter named binding shadows the activity's binding, so inside this method binding
     * means the row.
     */
    private fun bindCouponItem(binding: ItemPaymentSuccessCouponBinding, item: CouponInfo) {
        binding.tvCouponMoney.text = formatCouponMoneyDisplay(item.resolveCouponMoney())
        binding.tvCouponContent.text = item.resolveCouponContent()
        binding.tvUseCouponTime.text = item.resolveUseCouponTimeText()

        // The voucher id and money are resolved again at click time. Inside this lambda, this is
        // the activity, which is what VoucherCenterActivity.start receives.
        val onClick: () -> Unit = {
            val resolvedCouponId = item.resolveVoucherCenterCouponId()
            val resolvedCouponMoney = item.resolveCouponMoney()
            LogUtils.d(
                LOG_TAG,
                "coupon click → voucherCenter: rawId=${item.id} rawCouponId=${item.couponId} couponMoney=$resolvedCouponMoney resolvedCouponId=$resolvedCouponId content=${item.resolveCouponContent()}"
            )
            val fragment = VoucherCenterFragment.newInstance(resolvedCouponMoney, resolvedCouponId)
            VoucherCenterActivity.start(this, fragment)
        }
        // The whole row and its use button open the same voucher center page.
        binding.llCouponRoot.setOnClickListener { onClick() }
        binding.btnUseCoupon.setOnClickListener { onClick() }
    }

    private fun updateButtonText() {
        binding.btnHome.text = if (orderType == 2) "返回" else "返回首页"
    }

    private fun toOrderDetail() {
        // The code is trimmed, so a code made only of spaces counts as missing.
        val code = orderCode?.trim().orEmpty()

        // 合单：进入订单中心（OrderCenterActivity）
        if (group > 0) {
            finish()
            OrderCenterActivity.start(this)
            return
        }

        // 未支付订单详情：关闭当前页面即可（不跳转订单中心）
        if (pageForm == "unpaid") {
            finish()
            return
        }

        if (code.isEmpty()) {
            CenterToast.show(this, "订单编号缺失")
            return
        }

        redirectToOrderDetails(code)
    }

    private fun redirectToOrderDetails(orderCode: String) {
        if (orderCode.isEmpty()) {
            CenterToast.show(this, "订单编号缺失")
            return
        }

        // A null pageForm is passed as an empty string, and this page closes once the details page
        // has been started.
        OrderDetailsActivity.start(
            context = this,
            orderCode = orderCode,
            orderType = orderType,
            payment = payment,
            pageForm = pageForm.orEmpty()
        )
        finish()
    }

    /**
     * Only "deviceAddNewUser" navigates anywhere, by reopening the device-adding screen with its
     * return intent. Every other case, including unpaid and type 2, simply finishes.
     */
    private fun handleSystemBack() {
        if (pageForm == "deviceAddNewUser") {
            startActivityWithSlide(AddDeviceActivity.createReturnIntent(this, 4))
            finish()
            return
        }
        if (pageForm == "unpaid") {
            finish()
            return
        }
        if (orderType == 2) { finish(); return }
        finish()
    }

    /**
     * Types other than 2 from other sources go to the device tab. "deviceAddNewUser" sources and
     * type 2 orders reuse the back handling, so for type 2 the button (labelled "返回") only closes
     * the page.
     */
    private fun toHome() {
        if (pageForm == "deviceAddNewUser") {
            handleSystemBack()
            return
        }
        if (orderType == 2) { handleSystemBack(); return }
        navigateToMainTab(MainActivityDeviceTabIndex)
    }

    private fun onGoodsClick(goods: ScoreGoodsInfo) {
        // Appends a random suffix to the goods id, such as "12_4294967295…", so the stored value
        // differs on every click, even for the same goods.
        AppStorageManager.goodsDetailId = "${goods.id}_${createRandom()}"
        navigateToMainTab(MainActivityStoreTabIndex)
    }

    private fun navigateToMainTab(tabIndex: Int) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity in
            // the task and hands this Intent to that instance instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("extra_initial_tab", tabIndex)
        }
        startActivity(intent)
        finish()
    }

    private fun createRandom(): String {
        val random = SecureRandom()
        // Each nextInt is masked to its unsigned value in 0..4294967295, so -1 becomes 4294967295.
        // The two decimals are joined without a separator, giving 2 to 20 digits.
        return "${(random.nextInt().toLong() and 0xFFFFFFFFL)}${(random.nextInt().toLong() and 0xFFFFFFFFL)}"
    }
}
