/*
 * Shows one category of platform messages, chosen by an int passed in the arguments or parsed from
 * a URL query. initView reads that type, hands it to the view model, sets the title, and wires up
 * the adapter and a scroll listener that asks for more data near the bottom of the list.
 * initObserver pushes each UI state into the empty view and the adapter. The first page is
 * requested on the first resume only, and each resume and pause pair sends enter and leave
 * tracking events with the time spent in seconds. Clicks are routed by linkType to internal
 * navigation or to a web view.
 */
package com.obnotec.zliot.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.data.model.UserNoReadyMessageRecord
import com.obnotec.zliot.databinding.FragmentSystemMsgBinding
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

/**
 * Description: 平台消息页（系统消息/服务通知/促销消息）
 */
class SystemMsgFragment : BaseFragment<FragmentSystemMsgBinding, SystemMsgViewModel>() {

    override val viewModel: SystemMsgViewModel by lazy {
        SystemMsgViewModel()
    }

    private lateinit var adapter: SystemMsgAdapter
    /**
     * Set on the first onResume so that coming back to the page does not reload the first page.
     */
    private var hasRequestedFirstPage = false
    /**
     * Stays 0 until the first resume, and onPause skips leave tracking while it is 0.
     */
    private var pageEnterTime = 0L

    companion object {
        private const val ARG_MSG_TYPE = "msg_type"
        const val DEFAULT_MSG_TYPE = 1
        const val MSG_TYPE_PROMOTION = 3
        const val MSG_TYPE_SERVICE_NOTICE = 4

        private const val TRACKING_CODE_PAGE_ENTER = 1081080021085L
        private const val TRACKING_CODE_PAGE_LEAVE = 1081080021086L

        /**
         * The type is kept in the arguments Bundle, so the fragment can still read it after it is
         * recreated.
         */
        fun newInstance(msgType: Int = DEFAULT_MSG_TYPE): SystemMsgFragment {
            val fragment = SystemMsgFragment()
            val args = Bundle()
            args.putInt(ARG_MSG_TYPE, msgType)
            fragment.arguments = args
            return fragment
        }

        /**
         * The "title" query parameter carries the numeric type. For example, "x?a=1&title=3" gives
         * 3, while "x?title=abc" or a URL with no '?' gives DEFAULT_MSG_TYPE.
         */
        fun parseMsgTypeFromUrl(handleUrl: String): Int {
            val query = handleUrl.substringAfter('?', "")
            if (query.isEmpty()) {
                return DEFAULT_MSG_TYPE
            }

            val titleString = query.split('&')
                .firstOrNull { it.startsWith("title=") }
                ?.substringAfter("title=")
                ?.toIntOrNull()

            return titleString ?: DEFAULT_MSG_TYPE
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSystemMsgBinding {
        return FragmentSystemMsgBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // getInt already falls back to the default for a missing key; the elvis operator covers
        // arguments that are null.
        val msgType = arguments?.getInt(ARG_MSG_TYPE, DEFAULT_MSG_TYPE)
            ?: DEFAULT_MSG_TYPE
        viewModel.initMsgType(msgType)

        binding.titleBar.setTitle(resolvePageTitle(msgType))

        adapter = SystemMsgAdapter(msgType) { item ->
            onMessageClick(item)
        }

        binding.rvMessageList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMessageList.adapter = adapter

        binding.rvMessageList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Upward scrolls and purely horizontal scrolls never trigger paging.
                if (dy <= 0) {
                    return
                }

                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    ?: return
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val totalCount = layoutManager.itemCount
                // Loads more once one of the last three positions is visible, footer included.
                // With 20 rows, a last visible position of 17 qualifies. This check runs on every
                // downward scroll event, so loadMore can be called several times in a row.
                if (lastVisible >= totalCount - 3) {
                    viewModel.loadMore()
                }
            }
        })
    }

    override fun initObserver() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.emptyView.isVisible = state.showEmpty
            binding.rvMessageList.isVisible = !state.showEmpty

            // When the list is empty, the footer text is reused as the tip under the empty view.
            if (state.showEmpty) {
                val empty = state.footerText
                binding.tvEmptyListTips.isVisible = !empty.isNullOrBlank()
                binding.tvEmptyListTips.text = empty.orEmpty()
            } else {
                binding.tvEmptyListTips.isVisible = false
            }

            // The adapter is updated even while the list is hidden, so it already holds the right
            // data when the list is shown.
            adapter.setState(state.items, state.footerText)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener {
            // The back button closes the whole hosting activity, not just this fragment.
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_CODE_PAGE_ENTER, "108002")

        if (hasRequestedFirstPage.not()) {
            hasRequestedFirstPage = true
            viewModel.loadFirstPage()
        }
    }

    override fun onPause() {
        if (pageEnterTime > 0) {
            // Integer division gives whole seconds, so 4500 ms is reported as 4.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(TRACKING_CODE_PAGE_LEAVE, duration, "108002")
        }
        super.onPause()
    }

    private fun onMessageClick(item: UserNoReadyMessageRecord) {
        // Messages with msgId -1 are not clickable
        if (item.msgId == -1L) {
            return
        }
        // linkType 3 and any unknown type do nothing when clicked.
        when (item.linkType) {
            3 -> {
                return
            }

            1 -> {
                // linkType=1 时必须已绑定设备，未绑定则弹出提示
                if (!DeviceInfoManager.hasBoundDeviceLikeMyAdvertising()) {
                    CenterToast.show(requireContext(), getString(R.string.system_msg_no_device))
                    return
                }
                val rawPath = item.inLink.orEmpty().trim()
                if (rawPath.isEmpty()) {
                    return
                }

                // Adds the page marker without breaking an existing query: "/a?x=1" becomes
                // "/a?x=1&pageType=agentMsg", and "/a" becomes "/a?pageType=agentMsg".
                val separator = if (rawPath.contains("?")) "&" else "?"
                val navigatePath = "$rawPath${separator}pageType=agentMsg"
                MessageNavHelper.navigateInternalLink(requireActivity(), navigatePath)
            }

            2 -> {
                // External links use the link field, while internal ones use inLink; a blank value
                // is ignored.
                val targetUrl = item.link.orEmpty().trim()
                if (targetUrl.isEmpty()) {
                    return
                }
                WebViewFragment.open(requireContext(), targetUrl)
            }

            else -> Unit
        }
    }

    private fun resolvePageTitle(msgType: Int): String {
        // Types 3 and 4 have their own titles, and every other type shows the system message
        // title.
        return when (msgType) {
            MSG_TYPE_PROMOTION -> getString(R.string.message_entry_promotion)
            MSG_TYPE_SERVICE_NOTICE -> getString(R.string.message_entry_service_notice)
            else -> getString(R.string.message_entry_system)
        }
    }
}
