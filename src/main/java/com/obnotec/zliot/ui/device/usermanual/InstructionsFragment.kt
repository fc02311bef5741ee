/*
 * Shows a device's user-manual screen: a product card built from the current device's IMEI values,
 * image and model, above a list of instruction groups that each hold clickable question rows. On
 * every onResume it reads the current device from DeviceInfoManager, fills the card and asks the
 * view model for the instruction list keyed by the device IMEI. LiveData observers then rebuild
 * the group list, update the load-more footer and show error toasts. A later change of the current
 * device redraws the card through its own observer. Tapping a group's "more" area or a question
 * row opens a group or detail fragment inside FragmentHolderActivity.
 */
package com.obnotec.zliot.ui.device.usermanual

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.InstructionCategory
import com.obnotec.zliot.data.model.withImeiDisplayForInstructions
import com.obnotec.zliot.databinding.FragmentInstructionsBinding
import com.obnotec.zliot.databinding.ItemInstructionGroupBinding
import com.obnotec.zliot.databinding.ItemInstructionQuestionBinding
import com.obnotec.zliot.utils.CenterToast
import com.bumptech.glide.Glide

/**
 * 使用说明Fragment
 * 使用 BaseFragment，ViewModel 访问在类内部
 */
class InstructionsFragment : BaseFragment<FragmentInstructionsBinding, InstructionsViewModel>() {

    /**
     * The view model is constructed directly on first access rather than obtained from a
     * ViewModelProvider.
     */
    override val viewModel: InstructionsViewModel by lazy {
        InstructionsViewModel()
    }

    companion object {
        fun newInstance(): InstructionsFragment {
            return InstructionsFragment()
        }
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentInstructionsBinding {
        return FragmentInstructionsBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupProductInfoCard()
    }

    override fun initData() {
        // Data is loaded in onResume
    }

    override fun initObserver() {
        // 监听当前设备信息变化，更新产品信息卡
        DeviceInfoManager.currentDeviceInfo.observe(viewLifecycleOwner) { deviceInfo ->
            deviceInfo?.let {
                // Only non-null device info redraws the card; a null emission leaves the card as
                // it was.
                updateProductInfoCard(it.withImeiDisplayForInstructions())
            }
        }

        // 使用LiveData监听使用说明列表变化
        viewModel.instructionList.observe(viewLifecycleOwner) { listData ->
            updateInstructionList(listData)
        }

        // 监听加载状态变化
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            updateLoadMoreState(isLoading)
        }

        // 监听错误消息
        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            if (!errorMessage.isNullOrBlank()) {
                // Null or blank messages are skipped, so an empty toast never appears.
                CenterToast.show(requireContext(), errorMessage)
            }
        }
    }

    override fun initEvent() {
        // TitleBar返回按钮点击事件
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Running the refresh here rather than in initData means that returning from a group or
        // detail page reloads both the card and the list.
        refreshPageData()
    }

    private fun setupProductInfoCard() {
        // 初始隐藏，等待 onResume 时从 DeviceInfoManager 拿到数据再显示
        binding.llProductInfoCard.visibility = View.GONE
    }

    /**
     * 根据设备信息更新产品信息卡
     */
    private fun updateProductInfoCard(deviceInfo: com.obnotec.zliot.data.model.CurrentDeviceInfo) {
        val imei1 = deviceInfo.imei1
        val imei2 = deviceInfo.imei2

        // 两个都为空则不显示
        if (imei1.isNullOrBlank() && imei2.isNullOrBlank()) {
            // Returning early here means the branches below always have at least one non-blank
            // IMEI, so one of them always matches.
            binding.llProductInfoCard.visibility = View.GONE
            return
        }

        binding.llProductInfoCard.visibility = View.VISIBLE

        // The image loads only for a non-blank URL; otherwise the ImageView keeps whatever it
        // showed before.
        deviceInfo.fileUrl?.takeIf { it.isNotBlank() }?.let {
            Glide.with(this).load(it).into(binding.ivProductImage)
        }
        binding.tvProductModel.text = deviceInfo.productMode ?: ""

        // With both IMEIs present, the rows are labelled IMEI1 and IMEI2. With only one present,
        // that value sits in its own row under the plain "IMEI" label and the other row is hidden.
        // For example, a blank imei1 with imei2 set shows only the second row.
        when {
            !imei1.isNullOrBlank() && !imei2.isNullOrBlank() -> {
                binding.llImei1.visibility = View.VISIBLE
                binding.tvImei1Label.text = "设备编号(IMEI1)"
                binding.tvImei1Value.text = imei1
                binding.llImei2.visibility = View.VISIBLE
                binding.tvImei2Label.text = "设备编号(IMEI2)"
                binding.tvImei2Value.text = imei2
            }
            !imei1.isNullOrBlank() -> {
                binding.llImei1.visibility = View.VISIBLE
                binding.tvImei1Label.text = "设备编号(IMEI)"
                binding.tvImei1Value.text = imei1
                binding.llImei2.visibility = View.GONE
            }
            !imei2.isNullOrBlank() -> {
                binding.llImei1.visibility = View.GONE
                binding.llImei2.visibility = View.VISIBLE
                binding.tvImei2Label.text = "设备编号(IMEI)"
                binding.tvImei2Value.text = imei2
            }
        }
    }

    /**
     * 根据分组数据更新列表（分组 + 问题项）
     */
    private fun updateInstructionList(listData: List<InstructionCategory>) {
        // The whole list is rebuilt on each emission. Groups with a null or empty list are
        // skipped, so the no-data text in createGroupView is never shown from this path.
        binding.llInstructionListContainer.removeAllViews()
        for (group in listData) {
            if (!group.list.isNullOrEmpty()) {
                val groupView = createGroupView(group)
                binding.llInstructionListContainer.addView(groupView)
            }
        }
        // 更新加载更多状态
        val totalCount = if (listData.any { !it.list.isNullOrEmpty() }) listData.size else 0
        binding.loadMoreView.updateState(
            isLoading = viewModel.isLoading.value ?: false,
            dataCount = totalCount,
            emptyText = "暂无内容"
        )
    }

    /**
     * 更新加载更多状态
     */
    private fun updateLoadMoreState(isLoading: Boolean) {
        // This uses the same counting rule as updateInstructionList, taking the latest list, or an
        // empty list before any value has arrived.
        val listData = viewModel.instructionList.value ?: emptyList()
        val totalCount = if (listData.any { !it.list.isNullOrEmpty() }) listData.size else 0

        binding.loadMoreView.updateState(
            isLoading = isLoading,
            dataCount = totalCount,
            emptyText = "暂无内容"
        )
    }

    /**
     * 创建分组 View：分组名 + 更多 + 问题项 + 暂无内容
     */
    private fun createGroupView(group: InstructionCategory): View {
        // The layout is inflated with no parent, so its layout params are set explicitly below;
        // otherwise the bottom margin would not apply when it is added to the container.
        val binding = ItemInstructionGroupBinding.inflate(layoutInflater, null, false)

        binding.tvGroupName.text = group.name
        binding.llMore.setOnClickListener { toMore(group) }

        group.list?.forEach { question ->
            val questionView = createQuestionView(question)
            binding.llQuestionList.addView(questionView)
        }
        binding.tvNoData.visibility = if (group.list.isNullOrEmpty()) View.VISIBLE else View.GONE

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The R.dimen.dp_12 bottom margin separates consecutive groups.
            bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_12)
        }
        binding.root.layoutParams = params

        return binding.root
    }

    /**
     * 创建问题项 View
     */
    private fun createQuestionView(question: com.obnotec.zliot.data.model.InstructionItem): View {
        val binding = ItemInstructionQuestionBinding.inflate(layoutInflater, null, false)
        binding.tvQuestionTitle.text = question.title
        // Long titles are cut to one line and end with an ellipsis.
        binding.tvQuestionTitle.maxLines = 1
        binding.tvQuestionTitle.ellipsize = TextUtils.TruncateAt.END
        binding.root.setOnClickListener { toDetail(question) }
        return binding.root
    }

    private fun toMore(group: InstructionCategory) {
        FragmentHolderActivity.start(
            requireContext(),
            InstructionGroupFragment.newInstance("${group.type}", group.name)
        )
    }

    private fun toDetail(question: com.obnotec.zliot.data.model.InstructionItem) {
        FragmentHolderActivity.start(
            requireContext(),
            InstructionDetailFragment.newInstance(question.id)
        )
    }

    /**
     * 刷新页面数据
     */
    private fun refreshPageData() {
        // When there is no current device, the card is hidden, but the list is still requested
        // below.
        val currentDeviceInfo = DeviceInfoManager.getCurrentDevice()?.withImeiDisplayForInstructions()
        currentDeviceInfo?.let {
            updateProductInfoCard(it)
        } ?: run {
            binding.llProductInfoCard.visibility = View.GONE
        }
        // A missing IMEI becomes an empty string, so the view model is always called.
        val serialNo = DeviceInfoManager.getDeviceImei() ?: ""
        viewModel.getInstructionList(serialNo)
    }

}
