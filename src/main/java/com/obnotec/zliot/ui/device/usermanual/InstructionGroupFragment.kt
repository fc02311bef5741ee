/*
 * Shows every instruction in one group as a RecyclerView list inside a NestedScrollView and pulls
 * in further pages as the user scrolls near the bottom. The group type and title come from
 * fragment arguments; loadData hands the type and the device IMEI to InstructionGroupViewModel,
 * which owns paging. Three observed LiveData values (list, loading flag, total) each redraw the
 * adapter and the LoadMoreView footer. The scroll listener only asks the view model to load more,
 * and the view model decides whether a request is actually sent. Tapping a row opens
 * InstructionDetailFragment through FragmentHolderActivity.
 */
package com.obnotec.zliot.ui.device.usermanual

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.InstructionItem
import com.obnotec.zliot.databinding.FragmentInstructionGroupBinding
import com.obnotec.zliot.databinding.ItemInstructionQuestionBinding
import com.obnotec.zliot.widget.LoadMoreView

/**
 * 指令分组详情页面 Fragment
 * 展示某个分组下所有指令，支持滚动到底部自动加载更多。
 */
class InstructionGroupFragment : BaseFragment<FragmentInstructionGroupBinding, InstructionGroupViewModel>() {

    override val viewModel: InstructionGroupViewModel by lazy { ViewModelProvider(this)[InstructionGroupViewModel::class.java] }

    /**
     * Read from arguments in initView; while it stays null, loadData sends no request at all.
     */
    private var type: String? = null
    private var name: String? = null
    private val adapter by lazy { InstructionGroupAdapter() }

    companion object {
        /**
         * Builds the fragment with "type" and "name" in its arguments, the same keys initView
         * reads back.
         */
        fun newInstance(type: String, name: String): InstructionGroupFragment {
            return InstructionGroupFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                    putString("name", name)
                }
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentInstructionGroupBinding {
        return FragmentInstructionGroupBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        arguments?.let {
            type = it.getString("type")
            name = it.getString("name")
        }
        
        // A missing name leaves the title bar at its layout default.
        name?.let {
            binding.titleBar.setTitle(it)
        }
        
        setupRecyclerView()
    }

    override fun initObserver() {
        // All three observers call LoadMoreView.updateState, each filling the fields it lacks from
        // the other LiveData's current value, so the footer stays consistent whichever value
        // changes first.
        viewModel.listData.observe(viewLifecycleOwner) { data ->
            updateList(data)
        }
        
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateLoadMoreState(isLoading)
        }
        
        viewModel.totalCount.observe(viewLifecycleOwner) { total ->
            updateLoadMoreTotal(total)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
        
        // Fires on every scroll step; repeated loadMore calls while a page is loading are ignored
        // by the view model's isLoading check.
        binding.nsvContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            // 只有向下滚动时才触发加载更多
            if (scrollY <= oldScrollY) return@OnScrollChangeListener
            
            val scrollView = v ?: return@OnScrollChangeListener
            val contentView = scrollView.getChildAt(0) ?: return@OnScrollChangeListener
            val threshold = resources.getDimensionPixelSize(R.dimen.dp_80)
            
            // 计算是否接近底部
            val bottomY = scrollView.height + scrollY
            // Example: a 1000px viewport at scrollY 1400 gives bottomY 2400; with 2600px of
            // content this triggers once the threshold is 200px or more.
            if (bottomY >= contentView.height - threshold) {
                viewModel.loadMore()
            }
        })
    }

    override fun initData() {
        loadData()
    }

    private fun setupRecyclerView() {
        binding.rvInstructionList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@InstructionGroupFragment.adapter
        }
    }
    
    private fun loadData() {
        val groupType = type ?: return
        // With no known IMEI an empty string is sent rather than skipping the request.
        val deviceImei = DeviceInfoManager.getDeviceImei() ?: ""
        viewModel.loadData(groupType, deviceImei)
    }
    
    /**
     * 更新列表数据
     */
    private fun updateList(listData: List<InstructionItem>) {
        // The view model always publishes the full merged list, so the adapter replaces its
        // contents rather than appending.
        adapter.setData(listData)
        // Hides the list container while there are no items, leaving only the footer with its
        // empty text.
        binding.llInstructionBox.visibility = if (listData.isNotEmpty()) View.VISIBLE else View.GONE
        // 更新加载更多状态
        binding.loadMoreView.updateState(
            isLoading = viewModel.isLoading.value ?: false,
            dataCount = listData.size,
            emptyText = "暂无内容"
        )
    }
    
    /**
     * 更新加载更多状态
     */
    private fun updateLoadMoreState(isLoading: Boolean) {
        // isLoading can change before any list has arrived, so a missing list counts as zero
        // items.
        val currentList = viewModel.listData.value ?: emptyList()
        binding.loadMoreView.updateState(
            isLoading = isLoading,
            dataCount = currentList.size,
            emptyText = "暂无内容"
        )
    }
    
    /**
     * 更新总数
     */
    private fun updateLoadMoreTotal(totalCount: Long) {
        // The Long total is narrowed to Int for the footer.
        val currentList = viewModel.listData.value ?: emptyList()
        binding.loadMoreView.updateState(
            isLoading = viewModel.isLoading.value ?: false,
            dataCount = currentList.size,
            totalCount = totalCount.toInt(),
            emptyText = "暂无内容"
        )
    }
    
    /**
     * 跳转到详情
     */
    private fun toDetail(item: InstructionItem) {
        // Opens the detail screen in a separate host activity, passing only the item id.
        val ctx = requireContext()
        FragmentHolderActivity.start(ctx, InstructionDetailFragment.newInstance(item.id))
    }
    
    /**
     * 指令列表适配器
     */
    inner class InstructionGroupAdapter : RecyclerView.Adapter<InstructionGroupAdapter.ViewHolder>() {
        /**
         * Private copy of the displayed items; positions in it are the adapter positions used by
         * onBindViewHolder.
         */
        private val items = ArrayList<InstructionItem>()
        
        /**
         * notifyDataSetChanged rebinds every row, which also recomputes each row's bottom margin
         * against the new last position.
         */
        fun setData(newItems: List<InstructionItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }
        
        /**
         * Appends and announces only the new range, so existing rows are not rebound.
         */
        fun addData(moreItems: List<InstructionItem>) {
            val start = items.size
            items.addAll(moreItems)
            notifyItemRangeInserted(start, moreItems.size)
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = ItemInstructionQuestionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }
        
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position])
        }
        
        override fun getItemCount(): Int = items.size
        
        inner class ViewHolder(private val binding: ItemInstructionQuestionBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(item: InstructionItem) {
                binding.tvQuestionTitle.text = item.title
                // Removes any line limit and ellipsis from the layout so long titles show in full.
                binding.tvQuestionTitle.maxLines = Int.MAX_VALUE
                binding.tvQuestionTitle.ellipsize = null
                
                // 设置最后一个 item 去除下边距
                val lp = binding.root.layoutParams
                if (lp is ViewGroup.MarginLayoutParams) {
                    // Only the last row loses its bottom spacing; every other row gets the dp_22
                    // dimension as its gap.
                    lp.bottomMargin = if (adapterPosition == itemCount - 1) 0 else resources.getDimensionPixelSize(R.dimen.dp_22)
                    binding.root.layoutParams = lp
                }
                
                // The captured item is the one bound now, so recycled holders open the item they
                // currently show.
                binding.root.setOnClickListener {
                    toDetail(item)
                }
            }
        }
    }
}
