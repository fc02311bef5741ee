/*
 * Shows the device's refund orders as a paged list, reloading from the first page on
 * pull-to-refresh and on every resume, and asking for the next page while scrolling near the
 * bottom. The fragment hands the device IMEI to the ViewModel and then only reacts to its
 * LiveData: the list goes to the adapter, and footer, empty-text, spinner and toast follow the
 * matching flags. refundAdapter is lateinit and is assigned in initRecyclerView, so initView must
 * run before any observer delivers a value. Tapping a row copies its fields into a RefundDetail
 * and swaps the detail page into fragment_container.
 */
package com.obnotec.zliot.ui.mycenter.refund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.RefundDetail
import com.obnotec.zliot.databinding.FragmentRefundProgressBinding
import com.obnotec.zliot.utils.FragmentHelper

/**
 * 退款进度页面
 */
class RefundProgressFragment : BaseFragment<FragmentRefundProgressBinding, RefundProgressViewModel>() {

    private lateinit var refundAdapter: RefundProgressAdapter
    
    /**
     * Built directly rather than through a ViewModelProvider, so it lives exactly as long as this
     * fragment instance.
     */
    override val viewModel: RefundProgressViewModel by lazy {
        RefundProgressViewModel()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentRefundProgressBinding {
        return FragmentRefundProgressBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        initRecyclerView()

        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }

        // The layout's own load-more is off because paging is driven by the scroll listener below.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            // Clears any no-more-data mark left on the layout before reloading from page 1.
            binding.refreshLayout.resetNoMoreData()
            viewModel.refresh()
        }
    }

    override fun initEvent() {
        // 点击事件在 initRecyclerView 中处理
    }

    override fun initData() {
        // Must be set before the first refresh in onResume, otherwise the request goes out without
        // the IMEI.
        viewModel.setDeviceImei(DeviceInfoManager.getDeviceImei())
    }

    override fun initObserver() {
        // toMutableList always hands the adapter a new list instance instead of the LiveData's own
        // list.
        observeSafe(viewModel.refundList) { list ->
            refundAdapter.submitList(list.toMutableList())
        }
        
        observeSafe(viewModel.showNoMoreFooter) { showFooter ->
            refundAdapter.setShowNoMore(showFooter)
        }
        
        observeSafe(viewModel.showEmptyState) { showEmpty ->
            binding.tvEmpty.visibility = if (showEmpty == true) View.VISIBLE else View.GONE
        }
        
        observeSafe(viewModel.loadingState) { isLoading ->
            if (isLoading == false) {
                binding.refreshLayout.finishRefresh()
            }
        }
        
        observeSafe(viewModel.errorMessage) { message ->
            if (!message.isNullOrEmpty()) {
                toast(message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 每次页面重新显示时刷新数据
        viewModel.refresh()
    }

    private fun initRecyclerView() {
        // Clicking a row copies each field of the row into a RefundDetail for the detail page.
        refundAdapter = RefundProgressAdapter { refundOrder ->
            // 点击跳转到退款详情
            val refundDetail = RefundDetail(
                type = refundOrder.type,
                productName = refundOrder.productName,
                comboName = refundOrder.comboName,
                orderCode = refundOrder.orderCode,
                createtime = refundOrder.createtime,
                returnMoney = refundOrder.returnMoney,
                returnStatus = refundOrder.returnStatus,
                returnOrderCode = refundOrder.returnOrderCode,
                clearSetmeal = refundOrder.clearSetmeal
            )
            
            val detailFragment = RefundDetailFragment.newInstance(refundDetail)
            // Passes true and the tag "refundDetail" along with the container id and the new
            // fragment.
            FragmentHelper.replaceFragmentSlideHorizontal(
                requireActivity(),
                R.id.fragment_container,
                detailFragment,
                true,
                "refundDetail"
            )
        }
        
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = refundAdapter
        }
        
        binding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Skips upward scrolls and layout passes where dy is 0, so paging starts only when
                // the user scrolls down.
                if (dy <= 0) return

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                
                // Triggers three items before the end: with 20 items, a last visible index of 17
                // gives 17 >= 17 and calls loadMore. Repeated calls while a page is loading are
                // dropped by loadMore's own guard.
                if (lastVisibleItem >= totalItemCount - 3) {
                    viewModel.loadMore()
                }
            }
        })
    }
}
