/*
 * Shows a customer-service tab with four fixed menu entries, a numbered FAQ list and a consult
 * button, all filled from the view model's LiveData. Reloads are keyed on the current device IMEI.
 * Resuming, becoming unhidden and device-info changes each call refreshPage, which stores the IMEI
 * and asks the view model to reload. A device change only triggers a reload when its IMEI differs
 * from the last one used. After layout, the FAQ scroll view gets a max height so it scrolls only
 * when the list overflows the space under its title.
 */
package com.obnotec.zliot.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.InstructionItem
import com.obnotec.zliot.databinding.FragmentCustomerServiceBinding
import com.obnotec.zliot.databinding.ItemCustomerServiceQuestionBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.dialog.NoDeviceImDialog
import com.obnotec.zliot.ui.device.dialog.VideoPlayerDialog
import com.obnotec.zliot.ui.device.usermanual.InstructionDetailFragment
import com.obnotec.zliot.ui.device.usermanual.InstructionsFragment
import com.obnotec.zliot.utils.CenterToast

class CustomerServiceFragment :
    BaseFragment<FragmentCustomerServiceBinding, CustomerServiceViewModel>() {

    companion object {
        /**
         * These codes are matched against item.code from the view model. The same keys index
         * menuViews and choose the action in onMenuClick.
         */
        private const val CODE_BIND = "bind"
        private const val CODE_REALNAME = "realname"
        private const val CODE_BUY = "buy"
        private const val CODE_VIEW = "view"

        fun newInstance(): CustomerServiceFragment {
            return CustomerServiceFragment()
        }
    }

    /**
     * Built directly on first access rather than through a factory.
     */
    override val viewModel: CustomerServiceViewModel by lazy {
        CustomerServiceViewModel()
    }

    // ── 菜单 item 视图缓存 ───────────────────────────────────────
    private val menuViews = mutableMapOf<String, MenuViewHolder>()
    /**
     * IMEI passed to the most recent refresh. The device-info observer compares against it to skip
     * reloads for the same device. Both sides may be null, and null equals null, so no reload
     * happens then.
     */
    private var lastRefreshImei: String? = null
    /**
     * Kept so onPause can close the player.
     */
    private var videoPlayerDialog: VideoPlayerDialog? = null
    /**
     * Kept so onDestroyView can unregister the listener if it never fired.
     */
    private var questionsAreaLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Kept so onDestroyView can dismiss the dialog.
     */
    private var noDeviceImDialog: NoDeviceImDialog? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCustomerServiceBinding {
        return FragmentCustomerServiceBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Must run before any menu emission reaches bindMenus. Codes with no entry in menuViews
        // are silently skipped.
        setupMenuViews()
        setupQuestionsMaxHeight()
    }

    override fun initObserver() {
        viewModel.menuItems.observe(viewLifecycleOwner) { menus ->
            bindMenus(menus)
        }
        viewModel.questionList.observe(viewLifecycleOwner) { question ->
            bindQuestions(question)
        }
        viewModel.showFaqSection.observe(viewLifecycleOwner) { show ->
            binding.llQuestionsWrap.visibility = if (show) View.VISIBLE else View.GONE
            // Posted so the height is recomputed after the visibility change has been laid out.
            binding.flQuestionsArea.post { updateQuestionsScrollMaxHeight() }
        }
        DeviceInfoManager.currentDeviceInfo.observe(viewLifecycleOwner) {
            // Ignores device changes while the tab is hidden. onHiddenChanged refreshes once it is
            // shown again.
            if (!isCustomerServiceTabVisible()) return@observe
            if (DeviceInfoManager.getDeviceImei() != lastRefreshImei) {
                refreshPage()
            }
        }
    }

    override fun initEvent() {
        binding.btnConsultService.setOnClickListener {
            onConsultServiceClick()
        }
    }

    override fun onResume() {
        super.onResume()
        // Tabs switched with hide/show stay resumed, so hidden instances must not reload here.
        if (!isHidden) {
            refreshPage()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isCustomerServiceTabVisible()) {
            refreshPage()
        }
    }

    override fun onPause() {
        super.onPause()
        // 切出页面时关闭播放窗口
        videoPlayerDialog?.dismissAllowingStateLoss()
        videoPlayerDialog = null
    }

    override fun onDestroyView() {
        // The listener is only still set if it never fired. Once it fires, it removes itself and
        // clears this field.
        questionsAreaLayoutListener?.let { listener ->
            binding.flQuestionsArea.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        questionsAreaLayoutListener = null
        noDeviceImDialog?.dismissAllowingStateLoss()
        noDeviceImDialog = null
        super.onDestroyView()
    }

    // ── 菜单绑定 ──────────────────────────────────────────────────

    private fun setupMenuViews() {
        // Each included menu layout gets one holder, keyed by the code the view model uses for
        // that entry.
        menuViews[CODE_BIND] = MenuViewHolder(binding.menuBind.root)
        menuViews[CODE_REALNAME] = MenuViewHolder(binding.menuRealname.root)
        menuViews[CODE_BUY] = MenuViewHolder(binding.menuBuy.root)
        menuViews[CODE_VIEW] = MenuViewHolder(binding.menuView.root)
    }

    private fun bindMenus(items: List<CustomerServiceMenuItem>) {
        items.forEach { item ->
            val holder = menuViews[item.code] ?: return@forEach
            holder.bind(item)
            // The click listener is replaced on every emission, so taps always use the latest item
            // data.
            holder.root.setOnClickListener { onMenuClick(item) }
        }
    }

    // ── 问题列表绑定 ──────────────────────────────────────────────

    private fun bindQuestions(questions: List<InstructionItem>) {
        // The list is rebuilt from scratch on each emission, which also removes the old dividers.
        binding.llQuestionList.removeAllViews()
        val inflater = LayoutInflater.from(requireContext())
        questions.forEachIndexed { index, item ->
            val itemBinding = ItemCustomerServiceQuestionBinding.inflate(
                inflater, binding.llQuestionList, false
            )
            // Numbering is 1-based, so the third question is shown with the number 3.
            itemBinding.tvTitle.text = getString(
                R.string.customer_service_faq_index_format,
                index + 1,
                item.title,
            )

            // Dividers go only between rows, so n questions produce n−1 one-dp dividers. One
            // question produces none.
            if (index > 0) {
                val divider = View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.dp_1)
                    )
                    setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.border_color_2))
                }
                binding.llQuestionList.addView(divider)
            }
            itemBinding.root.setOnClickListener { toDetail(item) }
            binding.llQuestionList.addView(itemBinding.root)
        }
        // The added rows change content height, so the limit is recomputed after the next layout
        // pass.
        binding.flQuestionsArea.post { updateQuestionsScrollMaxHeight() }
    }

    /**
     * 客服内容区根据内容自适应，仅当内容超出可用区域时，
     * 由内部 ScrollView 的最大高度限制生效并滚动。
     */
    private fun setupQuestionsMaxHeight() {
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The fragment may already be detached when the layout callback arrives.
                if (!isAdded || view == null) return
                // Keeps listening until the area has a real height, then unregisters itself so the
                // work runs only once.
                if (binding.flQuestionsArea.height <= 0) return
                binding.flQuestionsArea.viewTreeObserver.removeOnGlobalLayoutListener(this)
                questionsAreaLayoutListener = null
                updateQuestionsScrollMaxHeight()
            }
        }
        questionsAreaLayoutListener = layoutListener
        binding.flQuestionsArea.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun updateQuestionsScrollMaxHeight() {
        if (!isAdded || view == null) return
        // With the FAQ block hidden there is nothing to size. The showFaqSection observer posts a
        // fresh call when it becomes visible.
        if (binding.llQuestionsWrap.visibility != View.VISIBLE) return
        val areaHeight = binding.flQuestionsArea.height
        if (areaHeight <= 0) return

        val wrap = binding.llQuestionsWrap
        val title = binding.tvFaqTitle
        // The title's space includes its bottom margin when it has MarginLayoutParams. Otherwise
        // the margin counts as 0.
        var titleHeight = title.height + ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        // A zero height means the title has not been laid out yet. It is then measured at the
        // wrap's width, or unconstrained if that width is still 0.
        if (titleHeight <= 0) {
            // 标题尚未布局时，手动测量其高度
            title.measure(
                if (wrap.width > 0) View.MeasureSpec.makeMeasureSpec(wrap.width, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            titleHeight = title.measuredHeight + ((title.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        }

        // Example: area 600 px, wrap padding 16 + 16, title 48 px gives a 520 px limit. A negative
        // result is clamped to 0.
        val maxScrollHeight = (areaHeight - wrap.paddingTop - wrap.paddingBottom - titleHeight).coerceAtLeast(0)
        binding.svQuestions.setMaxHeightPx(maxScrollHeight)
    }

    // ── 跳转逻辑 ──────────────────────────────────────────────────

    private fun isCustomerServiceTabVisible(): Boolean {
        return isAdded && !isHidden && view != null
    }

    private fun refreshPage() {
        // The IMEI is recorded before reloading, so a later device-info emission for the same IMEI
        // does nothing.
        lastRefreshImei = DeviceInfoManager.getDeviceImei()
        viewModel.refresh(lastRefreshImei)
    }

    private fun onMenuClick(item: CustomerServiceMenuItem) {
        when (item.code) {
            CODE_BIND, CODE_REALNAME, CODE_BUY -> {
                playVideo(item)
            }
            CODE_VIEW -> {
                // A blank id means there is no manual, so the user sees a toast instead of
                // navigating.
                if (!item.id.isNullOrBlank()) {
                    FragmentHolderActivity.start(
                        requireContext(),
                        InstructionsFragment::class.java
                    )
                } else {
                    // 说明书为空：给用户一个轻提示，不做跳转
                    CenterToast.show(
                        requireContext(),
                        getString(R.string.customer_service_coming_soon)
                    )
                }
            }
        }
    }

    private fun playVideo(item: CustomerServiceMenuItem) {
        val videoUrl = item.videoUrl
        // An entry with no video URL only shows the toast. No hit is reported and no dialog opens.
        if (videoUrl.isNullOrBlank()) {
            CenterToast.show(
                requireContext(),
                getString(R.string.customer_service_coming_soon),
            )
            return
        }
        // The hit is reported only when the item has an id and a playable URL.
        item.id?.let { viewModel.reportHit(it, 1) }
        videoPlayerDialog = VideoPlayerDialog.newInstance(videoUrl)
        videoPlayerDialog?.show(childFragmentManager, "CustomerServiceVideoDialog")
    }

    private fun toDetail(item: InstructionItem) {
        FragmentHolderActivity.start(
            requireContext(),
            InstructionDetailFragment.newInstance(item.id)
        )
    }

    /** 「联系客服」按钮 */
    private fun onConsultServiceClick() {
        // A non-blank ICCID is the test for having a device. Without one, the no-device dialog is
        // shown instead of the IM screen.
        val iccid = DeviceInfoManager.getIccid()
        val categoryId = DeviceInfoManager.getCategoryId()
        if (!iccid.isNullOrBlank()) {
            // 有设备：直接打开客服 IM
            DeviceNavHelper.toCustomerService(
                requireActivity(),
                categoryId,
                iccid,
                true,
                1031030081021L,
                1031030081022L,
            )
        } else {
            // 无设备：展示提示弹窗
            showNoDeviceImDialog()
        }
    }

    private fun showNoDeviceImDialog() {
        noDeviceImDialog = NoDeviceImDialog.newInstance()
        noDeviceImDialog?.show(childFragmentManager, "NoDeviceImDialog")
    }

    // ── 内部 ViewHolder ──────────────────────────────────────────

    private class MenuViewHolder(val root: View) {
        /**
         * Each root must contain these three ids. If one is missing, construction fails when a
         * null is assigned to a non-null property.
         */
        private val ivIcon: ImageView   = root.findViewById(R.id.ivIcon)
        private val tvName: TextView    = root.findViewById(R.id.tvName)
        private val tvSubName: TextView = root.findViewById(R.id.tvSubName)

        fun bind(item: CustomerServiceMenuItem) {
            ivIcon.setImageResource(item.iconRes)
            tvName.setText(item.nameRes)
            // Type 1 gets the video subtitle. Every other type gets the text subtitle.
            tvSubName.setText(
                if (item.type == 1) R.string.customer_service_sub_video
                else R.string.customer_service_sub_text
            )
        }
    }
}
