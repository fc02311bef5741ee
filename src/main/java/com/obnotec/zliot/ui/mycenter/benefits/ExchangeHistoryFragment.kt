/*
 * Lists exchange-history records of one type in a paged RecyclerView driven by
 * ExchangeHistoryViewModel. The type travels in the arguments set by newInstance and is read in
 * initView before the adapter is built. initData gives the view model the device IMEI, then starts
 * the first load. The view model's LiveData feed the list, the no-more footer, the empty text, the
 * progress bar and error toasts, and a scroll listener asks for further pages.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.databinding.FragmentExchangeHistoryBinding

class ExchangeHistoryFragment : BaseFragment<FragmentExchangeHistoryBinding, ExchangeHistoryViewModel>() {

    override val viewModel by lazy { ExchangeHistoryViewModel() }
    private lateinit var adapter: HistoryAdapter

    private var type: Int = 1

    companion object {
        fun newInstance(type: Int): ExchangeHistoryFragment {
            val fragment = ExchangeHistoryFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentExchangeHistoryBinding {
        return FragmentExchangeHistoryBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Falls back to 1 both when arguments are null and when the key is absent.
        type = arguments?.getInt("type", 1) ?: 1

        binding.titleBar.setOnLeftClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        setupRecyclerView()
    }

    override fun initObserver() {
        // Uses the adapter that setupRecyclerView creates in initView.
        viewModel.records.observe(viewLifecycleOwner) { records ->
            adapter.submitList(records)
        }

        observeSafe(viewModel.showNoMoreFooter) { show ->
            adapter.showNoMore = show
        }

        observeSafe(viewModel.showEmptyState) { show ->
            binding.tvEmpty.isVisible = show
        }

        // A null loading value counts as not loading.
        observeSafe(viewModel.loadingState) { loading ->
            binding.progressLoading.isVisible = loading == true
        }

        // Null or empty messages are skipped, so a cleared error shows no toast.
        observeSafe(viewModel.errorMessage) { msg ->
            if (!msg.isNullOrEmpty()) {
                toast(msg)
            }
        }
    }

    override fun initEvent() {
        binding.rvHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val totalItemCount = lm.itemCount
                val lastVisibleItem = lm.findLastVisibleItemPosition()

                // Pages only while scrolling down with a non-empty list, once the last visible
                // position is within the final three. Example: with 20 items, positions 17 to 19
                // trigger it.
                if (dy > 0 && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 3) {
                    viewModel.loadMore(type)
                }
            }
        })
    }

    override fun initData() {
        // A null IMEI is replaced before loadData, so the view model has a value before the first
        // request.
        viewModel.setDeviceImei(DeviceInfoManager.getDeviceImei() ?: "")
        viewModel.loadData(type)
    }

    private fun setupRecyclerView() {
        adapter = HistoryAdapter()
        // The adapter gets the type before it is attached to the RecyclerView.
        adapter.type = type
        binding.rvHistory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvHistory.adapter = adapter
    }
}
