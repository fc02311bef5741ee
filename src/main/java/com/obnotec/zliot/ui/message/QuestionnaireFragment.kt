/*
 * Shows the questionnaire list. Each onResume stamps the enter time, sends a page-enter tracking
 * event and asks QuestionnaireViewModel to reload, and the observed uiState toggles the empty view
 * and feeds QuestionnaireListAdapter. Row clicks return through onItemClick, which opens
 * QuestionnaireDetailFragment in FragmentHolderActivity. onPause sends the matching leave event
 * with the stay time.
 */
package com.obnotec.zliot.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.QuestionSurveyListItem
import com.obnotec.zliot.databinding.FragmentQuestionnaireBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 问卷调查列表页
 */
class QuestionnaireFragment : BaseFragment<FragmentQuestionnaireBinding, QuestionnaireViewModel>() {

    override val viewModel: QuestionnaireViewModel by lazy { QuestionnaireViewModel() }
    private lateinit var adapter: QuestionnaireListAdapter

    /**
     * Set in onResume and read in onPause; zero means no resume has happened yet, so no leave
     * event is sent.
     */
    private var pageEnterTime = 0L

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentQuestionnaireBinding {
        return FragmentQuestionnaireBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        binding.titleBar.setTitle(getString(R.string.message_entry_questionnaire))
        adapter = QuestionnaireListAdapter { item -> onItemClick(item) }
        binding.rvQuestionnaireList.layoutManager = LinearLayoutManager(requireContext())
        binding.rvQuestionnaireList.adapter = adapter
    }

    override fun initObserver() {
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.tvEmpty.visibility = if (state.items.isEmpty()) View.VISIBLE else View.GONE
            binding.rvQuestionnaireList.visibility = if (state.items.isEmpty()) View.GONE else View.VISIBLE
            adapter.submit(state.items)
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(TRACKING_PAGE_ENTER, "108005")
        // Reloading on every resume, not once in initView, fetches the list again whenever the
        // page returns, such as after the detail screen closes.
        viewModel.loadList()
    }

    override fun onPause() {
        if (pageEnterTime > 0L) {
            // Whole seconds, truncated: a stay of 4900 ms is reported as 4.
            val stayDuration = (System.currentTimeMillis() - pageEnterTime) / 1000L
            TrackingUtil.trackPageLeave(TRACKING_PAGE_LEAVE, stayDuration, "108005")
        }
        super.onPause()
    }

    private fun onItemClick(item: QuestionSurveyListItem) {
        // Written items are checked first, so an item that is both written and status 2 gets the
        // already-filled toast; the adapter's label uses the same order.
        if (item.write == true) {
            CenterToast.show(requireContext(), getString(R.string.questionnaire_toast_already_filled))
            return
        }
        if (item.status == 2) {
            CenterToast.show(requireContext(), getString(R.string.questionnaire_toast_stopped))
            return
        }
        // A null id becomes an empty string and the click is ignored, so the detail page is never
        // opened without an id.
        val targetId = item.id?.toString().orEmpty()
        if (targetId.isEmpty()) return
        FragmentHolderActivity.start(
            requireContext(),
            QuestionnaireDetailFragment::class.java,
            QuestionnaireDetailFragment.args(targetId, item.name.orEmpty()),
        )
    }

    companion object {
        private const val TRACKING_PAGE_ENTER = 1081080051091L
        private const val TRACKING_PAGE_LEAVE = 1081080051092L

        fun newInstance(): QuestionnaireFragment {
            return QuestionnaireFragment()
        }
    }
}
