/*
 * Shows a paged list of feedback records for one ICCID, loading more as the user scrolls. initData
 * resolves the ICCID and requests page 1. The view model's LiveData observers merge each returned
 * page into dataList and call refreshListUi. refreshListUi sets the list's visibility, the
 * adapter's footer row and the empty or loading placeholder. The scroll listener raises
 * currentPage and requests the next page once the last row is visible, and the error observer
 * steps the page back. RecordAdapter reads the fragment's dataList directly and adds at most one
 * footer row after the records.
 */
package com.obnotec.zliot.ui.device.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.FeedbackRecord
import com.obnotec.zliot.data.model.imageUrlList
import com.obnotec.zliot.databinding.FragmentFeedbackRecordBinding
import com.obnotec.zliot.ui.dialog.ImagePreviewDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TimeUtils
import com.bumptech.glide.Glide

class FeedbackRecordFragment : BaseFragment<FragmentFeedbackRecordBinding, FeedbackRecordViewModel>() {
    companion object {
        private const val ARG_ICCID = "iccid"

        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_FOOTER_LOADING = 1
        private const val VIEW_TYPE_FOOTER_NOMORE = 2

        /**
         * A null iccid is stored as is, so initData falls back to the ICCID held by
         * DeviceInfoManager.
         */
        fun newInstance(iccid: String?): FeedbackRecordFragment {
            val fragment = FeedbackRecordFragment()
            val args = Bundle()
            args.putString(ARG_ICCID, iccid)
            fragment.arguments = args
            return fragment
        }
    }

    private var iccid: String? = null
    override val viewModel: FeedbackRecordViewModel by lazy { FeedbackRecordViewModel() }
    private lateinit var adapter: RecordAdapter
    /**
     * The observers, the scroll listener and the adapter all share this list; the adapter keeps no
     * copy, so every change must be followed by refreshListUi to notify it.
     */
    private val dataList = ArrayList<FeedbackRecord>()
    /**
     * Pages are numbered from 1. A response that arrives while this is 1 replaces the list, and
     * any later page is appended.
     */
    private var currentPage = 1
    private val pageSize = 30
    /**
     * Stays 0 until the view model reports a total. Since 0 <= dataList.size is always true, the
     * scroll listener loads no further page before the total is known.
     */
    private var totalCount = 0

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFeedbackRecordBinding =
        FragmentFeedbackRecordBinding.inflate(inflater, container, false)

    override fun initView() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
        adapter = RecordAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
    }

    override fun initObserver() {
        viewModel.recordList.observe(viewLifecycleOwner) { list ->
            if (currentPage == 1) {
                dataList.clear()
            }
            dataList.addAll(list)
            refreshListUi(viewModel.isLoading.value == true, dataList.size)
        }
        viewModel.totalCount.observe(viewLifecycleOwner) { total ->
            totalCount = total
            refreshListUi(viewModel.isLoading.value == true, dataList.size)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            refreshListUi(isLoading, dataList.size)
        }
        viewModel.errorMessageData.observe(viewLifecycleOwner) { msg ->
            if (msg != null) {
                // Step back so the failed page is requested again on the next scroll
                if (currentPage > 1) currentPage--
                CenterToast.show(requireContext(), msg, Toast.LENGTH_SHORT)
            }
        }
    }

    override fun initEvent() {
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only downward scrolls count, and only when no request is running and fewer than
                // totalCount records are loaded. For example, 30 of 45 records passes this check,
                // while 45 of 45 returns here.
                if (dy <= 0 || viewModel.isLoading.value == true || totalCount <= dataList.size) return
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastPosition = layoutManager.findLastVisibleItemPosition()
                val totalItems = layoutManager.itemCount
                // itemCount includes the footer row. With 30 records and a loading footer there
                // are 31 items, so the last index is 30; with no footer there are 30 items, so it
                // is 29.
                if (lastPosition >= totalItems - 1) {
                    // The page is raised before the request, and the error observer lowers it
                    // again if the request fails.
                    currentPage++
                    loadData()
                }
            }
        })
    }

    override fun initData() {
        // A missing or null argument falls back to DeviceInfoManager, where a blank value is
        // trimmed to empty and then treated as null; an empty string passed as the argument is
        // kept as is.
        iccid = arguments?.getString(ARG_ICCID) ?: DeviceInfoManager.getIccid()?.trim()?.takeIf { it.isNotEmpty() }
        currentPage = 1
        loadData()
    }

    private fun loadData() {
        viewModel.loadRecordList(iccid, currentPage, pageSize)
    }

    private enum class FooterState {
        NONE,
        LOADING,
        NO_MORE
    }

    private fun refreshListUi(isLoading: Boolean, dataCount: Int) {
        // Hiding the empty list leaves room for the placeholder in loadMoreView.
        binding.recyclerView.visibility = if (dataCount > 0) View.VISIBLE else View.GONE
        // The footer state must be set before the notify call, because getItemCount and
        // getItemViewType read it.
        adapter.applyFooterState(resolveFooterState(isLoading, dataCount, totalCount))
        adapter.notifyDataSetChanged()

        when {
            isLoading && dataCount == 0 -> binding.loadMoreView.showLoading()
            !isLoading && dataCount == 0 -> binding.loadMoreView.showEmpty(R.drawable.empty_coupon, "暂无记录")
            else -> binding.loadMoreView.hide()
        }
    }

    /**
     * The checks run in order. No records means no footer, even while loading. With 45 records, a
     * total of 45 and nothing loading, the result is NO_MORE; with a total still 0, it is NONE.
     */
    private fun resolveFooterState(isLoading: Boolean, dataCount: Int, total: Int): FooterState = when {
        dataCount == 0 -> FooterState.NONE
        isLoading -> FooterState.LOADING
        total > 0 && dataCount >= total -> FooterState.NO_MORE
        else -> FooterState.NONE
    }

    private inner class RecordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * This is changed only through applyFooterState, which refreshListUi calls before each
         * notifyDataSetChanged.
         */
        private var footerState: FooterState = FooterState.NONE

        fun applyFooterState(state: FooterState) {
            footerState = state
        }

        override fun getItemViewType(position: Int): Int {
            if (position < dataList.size) {
                return VIEW_TYPE_ITEM
            }
            return when (footerState) {
                FooterState.LOADING -> VIEW_TYPE_FOOTER_LOADING
                FooterState.NO_MORE -> VIEW_TYPE_FOOTER_NOMORE
                FooterState.NONE -> VIEW_TYPE_ITEM
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                VIEW_TYPE_FOOTER_LOADING -> FooterViewHolder(
                    inflater.inflate(R.layout.item_list_footer_loading, parent, false)
                )

                VIEW_TYPE_FOOTER_NOMORE -> FooterViewHolder(
                    inflater.inflate(R.layout.item_list_footer_nomore, parent, false)
                )

                else -> RecordViewHolder(
                    inflater.inflate(R.layout.item_feedback_record, parent, false)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is RecordViewHolder -> holder.bind(dataList[position])
                is FooterViewHolder -> {
                    // The loading footer needs no binding. The no-more layout's root view has to
                    // be a TextView for this cast to succeed.
                    if (footerState == FooterState.NO_MORE) {
                        (holder.itemView as TextView).text = "没有更多了"
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // Adds one row for a loading or no-more footer, and none otherwise.
            return dataList.size + if (footerState == FooterState.NONE) 0 else 1
        }
    }

    private class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val tvCreateTime: TextView = itemView.findViewById(R.id.tvCreateTime)
        private val llImages: LinearLayout = itemView.findViewById(R.id.llImages)
        private val llReply: LinearLayout = itemView.findViewById(R.id.llReply)
        private val tvReplyTime: TextView = itemView.findViewById(R.id.tvReplyTime)
        private val tvReplyContent: TextView = itemView.findViewById(R.id.tvReplyContent)

        fun bind(record: FeedbackRecord) {
            tvContent.text = record.content ?: ""
            tvCreateTime.text = TimeUtils.formatTime(record.createTime)
            val imageList = record.imageUrlList()
            if (imageList.isNotEmpty()) {
                llImages.visibility = View.VISIBLE
                // Holders are recycled, so the thumbnails left from a previously bound record are
                // removed before new ones are added.
                llImages.removeAllViews()
                imageList.forEachIndexed { index, url ->
                    llImages.addView(createImageView(imageList, index, url))
                }
            } else {
                llImages.visibility = View.GONE
            }
            // The reply block appears only when replyTime is not blank; a null replyContent then
            // shows as empty text.
            if (record.replyTime.isNullOrBlank()) {
                llReply.visibility = View.GONE
            } else {
                llReply.visibility = View.VISIBLE
                tvReplyTime.text = TimeUtils.formatTime(record.replyTime)
                tvReplyContent.text = record.replyContent ?: ""
            }
        }

        private fun createImageView(allUrls: List<String>, index: Int, url: String): ImageView {
            val imageView = ImageView(itemView.context)
            // Each thumbnail is a square, sized by the dp_70 dimension, with a right margin from
            // dp_5 to space it from the next one.
            val size = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_70)
            val margin = itemView.context.resources.getDimensionPixelSize(R.dimen.dp_5)
            val params = LinearLayout.LayoutParams(size, size)
            params.rightMargin = margin
            imageView.layoutParams = params
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(itemView)
                .load(url)
                .into(imageView)
            // The preview gets the record's whole URL list and this index, so it can open on the
            // tapped image.
            imageView.setOnClickListener {
                ImagePreviewDialog.show(itemView.context, allUrls, index)
            }
            return imageView
        }
    }
}
