/*
 * Hosts an OrderCenterFragment and passes it the order type that came in the launch intent.
 * start() and createIntent() put that type under one key, with 1 as the default, and start()
 * launches the activity with a slide transition. initView loads the fragment into
 * fragment_container. The activity observes no data and uses an empty view model.
 */
package com.obnotec.zliot.ui.mycenter.order

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseActivity
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.base.startActivityWithSlide
import com.obnotec.zliot.databinding.ActivityOrderCenterBinding

/**
 * 订单中心Activity
 * 承载订单中心Fragment，支持传递orderType参数
 */
class OrderCenterActivity : BaseActivity<ActivityOrderCenterBinding, EmptyViewModel>() {
    
    /**
     * Kept so onBackPressed can check whether a fragment was loaded.
     */
    private var orderCenterFragment: OrderCenterFragment? = null
    override val viewModel: EmptyViewModel by lazy { EmptyViewModel() }
    
    override val slideCloseOnFinish: Boolean = true

    companion object {
        /**
         * The single key shared by createIntent and loadFragment, so the writer and reader cannot
         * drift apart.
         */
        private const val EXTRA_ORDER_TYPE = "orderType"
        
        /**
         * 创建启动Intent
         */
        fun createIntent(context: Context, orderType: Int = 1): Intent {
            // The order type is always stored, so loadFragment's default applies only to intents
            // built elsewhere.
            return Intent(context, OrderCenterActivity::class.java).apply {
                putExtra(EXTRA_ORDER_TYPE, orderType)
            }
        }
        
        /**
         * 启动方法
         */
        fun start(context: Context, orderType: Int = 1) {
            val intent = createIntent(context, orderType)
            context.startActivityWithSlide(intent)
        }
    }
    
    override fun inflateBinding(inflater: LayoutInflater): ActivityOrderCenterBinding {
        return ActivityOrderCenterBinding.inflate(inflater)
    }
    
    override fun initView() {
        // 加载订单中心Fragment
        loadFragment()
    }
    
    /**
     * Left empty, since the empty view model has nothing to observe.
     */
    override fun observeData() {
    }
    
    /**
     * 加载订单中心Fragment
     */
    private fun loadFragment() {
        // 获取传入的orderType参数
        val orderType = intent.getIntExtra(EXTRA_ORDER_TYPE, 1)
        
        // 创建Fragment
        orderCenterFragment = OrderCenterFragment.newInstance(orderType)
        
        // replace() drops any fragment already in the container. The field was assigned just
        // above, so the non-null assertion holds.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, orderCenterFragment!!)
            .commit()
    }
    
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Whether or not a fragment was loaded, exactly one super.onBackPressed call is made, so
        // the result is the same.
        orderCenterFragment?.let {
            super.onBackPressed()
            return
        }
        super.onBackPressed()
    }
}
