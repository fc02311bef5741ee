/*
 * Lets the user pick up to three purposes from a list loaded by the ViewModel, plus one free-text
 * entry behind the "其他" chip, and then submits them. The ViewModel holds the list and the
 * selection as LiveData. Every change to either one rebuilds the whole chip grid. The first list
 * load fills an empty selection from the "direction" value stored in TokenManager. A true
 * updateSuccess or a reward with popup set ends the page. The "type" argument picks "update" mode,
 * which finishes the activity, or the onboarding flow, which navigates through the parent
 * SetUserInfoContainerFragment.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.RewardManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.DialogAddOtherBinding
import com.obnotec.zliot.databinding.FragmentSetUserPurposeBinding
import com.obnotec.zliot.databinding.ItemPlaceBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.json.JSONObject

/**
 * 兴趣设置页面 Fragment
 */
class SetUserPurposeFragment : BaseFragment<FragmentSetUserPurposeBinding, SetUserPurposeViewModel>() {

    companion object {
        private const val TAG = "SetUserPurposeFragment"
        private const val ARG_TYPE = "type"

        /**
         * The default empty type means onboarding mode; only the exact string "update" changes
         * behaviour anywhere in this fragment.
         */
        fun newInstance(type: String = ""): SetUserPurposeFragment {
            return SetUserPurposeFragment().apply {
                arguments = Bundle().apply { putString(ARG_TYPE, type) }
            }
        }
    }

    override val viewModel: SetUserPurposeViewModel by viewModels()

    private var pageType: String = ""
    /**
     * Holds the free-text purpose that is currently selected, or an empty string. It is recomputed
     * from selectedPurposes each time that LiveData emits.
     */
    private var otherValue: String = ""
    /**
     * Kept as a field so onDestroyView can dismiss a dialog that is still open and drop the
     * reference.
     */
    private var otherDialog: BottomSheetDialog? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSetUserPurposeBinding {
        return FragmentSetUserPurposeBinding.inflate(inflater, container, false)
    }

    // ============================================================================
    // BaseFragment 钩子实现
    // ============================================================================

    override fun initView() {
        setupStatusBar()
        pageType = arguments?.getString(ARG_TYPE) ?: ""

        // INVISIBLE rather than GONE keeps the skip view's layout space in update mode.
        if (pageType == "update") {
            binding.tvSkip.visibility = View.INVISIBLE
            binding.btnNext.text = "确定"
        } else {
            binding.tvSkip.visibility = View.VISIBLE
            binding.btnNext.text = "完成"
        }
    }

    override fun initObserver() {
        observeViewModel()
    }

    override fun initEvent() {
        setupListeners()
    }

    override fun initData() {
        viewModel.loadPurposeList()
    }

    // ============================================================================
    // 埋点
    // ============================================================================

    private var pageShowTime: Long = 0

    override fun onResume() {
        super.onResume()
        // A non-zero stamp marks a visit in progress; trackPageHide reports its length and clears
        // the stamp.
        pageShowTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060061069, "106006")
    }

    override fun onPause() {
        super.onPause()
        trackPageHide()
    }

    override fun onDestroyView() {
        // trackPageHide resets pageShowTime to 0, so a visit that onPause already reported is not
        // reported again here. The dialog is dismissed before the view goes away.
        if (pageShowTime > 0) trackPageHide()
        otherDialog?.dismiss()
        otherDialog = null
        super.onDestroyView()
    }

    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Integer division truncates, so 2999 ms is reported as 2 seconds.
            val durationSecond = (System.currentTimeMillis() - pageShowTime) / 1000
            TrackingUtil.trackPageLeave(1061060061070, durationSecond, "106006")
            pageShowTime = 0
        }
    }

    /**
     * 处理返回键
     */
    fun onBackPressed(): Boolean {
        // Always consumes the back press; handleBack decides between finishing the activity and
        // returning to the place step.
        handleBack()
        return true
    }

    // ============================================================================
    // ViewModel 观察
    // ============================================================================

    private fun observeViewModel() {
        viewModel.purposeList.observe(viewLifecycleOwner) { purposeList ->
            if (viewModel.selectedPurposes.value.isNullOrEmpty()) initSelectionFromUserInfo(purposeList)
            rebuildPurposeGrid(purposeList)
        }

        viewModel.selectedPurposes.observe(viewLifecycleOwner) { selected ->
            updateSelectedCount(selected.size)
            val purposeList = viewModel.purposeList.value ?: emptyList()
            // The free-text entry is the first selected value that is not in the loaded list.
            otherValue = selected.find { it !in purposeList } ?: ""
            rebuildPurposeGrid(purposeList)
        }

        viewModel.updateSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                LogUtils.d(TAG, "[跳转判断] 兴趣设置成功 → 跳转设备首页")
                // 完成后跳转首页或返回（内部已做）
                navigateToDeviceHome()
            }
        }

        viewModel.rewardData.observe(viewLifecycleOwner) { reward ->
            if (reward?.popup == true) {
                LogUtils.d(TAG, "[跳转判断] 兴趣设置成功并获得奖励 → 跳转设备首页")
                // 存储奖励图片地址
                RewardManager.setRewardImage(reward.images)
                // 跳转设备首页
                navigateToDeviceHome()
            }
        }

        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error.isNotEmpty()) CenterToast.show(context, error, Toast.LENGTH_SHORT)
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnNext.isLoading = loading
        }
    }

    // ============================================================================
    // 用户交互
    // ============================================================================

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { handleBack() }

        binding.tvSkip.setOnClickListener { handleSkip() }

        binding.btnNext.setOnClickListener { handleNext() }
    }

    private fun handleBack() {
        TrackingUtil.trackClick(1061060062142)
        if (pageType == "update") {
            requireActivity().finish()
        } else {
            // 通过父 Fragment 返回地点选择
            (parentFragment as? SetUserInfoContainerFragment)?.navigateToPlace()
        }
    }

    private fun rebuildPurposeGrid(purposeList: List<String>) {
        // Observers can fire when the fragment is not attached, and requireContext below would
        // then throw.
        if (!isAdded) return
        val inflater = LayoutInflater.from(requireContext())
        val container = binding.flexPurpose
        container.removeAllViews()

        // The "其他" chip is always appended last. For example, the list [A, B] is shown as A, B,
        // 其他.
        val displayList = purposeList.toMutableList().apply { add("其他") }
        val selectedSet = viewModel.selectedPurposes.value?.toSet() ?: emptySet()
        // A selected value counts as the free-text entry if it is not in the list and is not the
        // literal "其他". For example, with list [A, B] and selection [A, 钓鱼], the last chip shows
        // 钓鱼 and hides its prefix icon.
        val otherSelected = selectedSet.find { it !in purposeList && it != "其他" } ?: ""

        displayList.forEach { purpose ->
            val itemBinding = ItemPlaceBinding.inflate(inflater, container, false)
            when {
                purpose == "其他" -> {
                    if (otherSelected.isNotEmpty()) {
                        itemBinding.tvPlace.text = otherSelected
                        itemBinding.tvPrefix.visibility = View.GONE
                    } else {
                        // With no free-text entry, the chip shows the prefix icon followed by a
                        // leading space and 其他.
                        itemBinding.tvPlace.text = " 其他"
                        itemBinding.tvPrefix.visibility = View.VISIBLE
                    }
                }
                else -> {
                    itemBinding.tvPlace.text = purpose
                    itemBinding.tvPrefix.visibility = View.GONE
                }
            }
            // The listener captures "其他" for the last chip even when the chip displays the
            // free-text value, so tapping it always goes to showOtherDialog.
            itemBinding.root.setOnClickListener { handlePurposeClick(purpose) }
            itemBinding.root.tag = purpose
            (itemBinding.root.layoutParams as? FlexboxLayout.LayoutParams)?.flexShrink = 0f

            updateItemStyle(itemBinding, purpose, selectedSet, purposeList)
            container.addView(itemBinding.root)
        }
    }

    private fun updateItemStyle(
        itemBinding: ItemPlaceBinding,
        purpose: String,
        selectedSet: Set<String>,
        purposeList: List<String>
    ) {
        // Recomputed for each chip with the same rule as rebuildPurposeGrid. The "其他" chip counts
        // as selected exactly when a free-text entry exists.
        val otherSelected = selectedSet.find { it !in purposeList && it != "其他" } ?: ""
        val isSelected = if (purpose == "其他") {
            otherSelected.isNotEmpty()
        } else {
            selectedSet.contains(purpose)
        }

        if (isSelected) {
            itemBinding.root.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_place_selected)
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            itemBinding.tvPrefix.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            // The selected drawable is cleared first, then replaced with a flat grey colour.
            itemBinding.root.background = null
            itemBinding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.input_grey))
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            itemBinding.tvPrefix.setColorFilter(ContextCompat.getColor(requireContext(), R.color.text_primary), android.graphics.PorterDuff.Mode.SRC_IN)
        }
    }

    private fun updateSelectedCount(count: Int) {
        binding.tvSelectedCount.text = count.toString()
    }

    private fun handlePurposeClick(purpose: String) {
        if (purpose == "其他") {
            showOtherDialog()
        } else {
            viewModel.togglePurpose(purpose)
        }
    }

    private fun showOtherDialog() {
        TrackingUtil.trackClick(1061060062143)
        val purposeList = viewModel.purposeList.value ?: emptyList()
        val selectedList = viewModel.selectedPurposes.value ?: emptyList()
        val currentOther = selectedList.find { it !in purposeList && it != "其他" } ?: ""

        // When a free-text entry is already selected, tapping the chip removes it instead of
        // opening the dialog, so the chip works as a toggle.
        if (currentOther.isNotEmpty()) {
            viewModel.removePurpose(currentOther)
            otherValue = ""
            return
        }

        // At three selections the tap does nothing and shows no message.
        if (selectedList.size >= 3) return

        // Inflated with no parent because the bottom sheet becomes the container in
        // setContentView.
        val dialogBinding = DialogAddOtherBinding.inflate(LayoutInflater.from(requireContext()), null, false)

        otherDialog = BottomSheetDialog(requireContext()).apply {
            setContentView(dialogBinding.root)
            dialogBinding.etOther.hint = "请输入其他用途"
            dialogBinding.etOther.setText("")
            dialogBinding.tvCount.text = "0/5"

            dialogBinding.etOther.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Counts characters on every edit and shows them against 5.
                    dialogBinding.tvCount.text = "${(s?.length ?: 0)}/5"
                }
                override fun afterTextChanged(s: Editable?) {}
            })

            dialogBinding.tvCancel.setOnClickListener {
                otherDialog?.dismiss()
                otherValue = ""
            }

            dialogBinding.tvConfirm.setOnClickListener {
                val value = dialogBinding.etOther.text?.toString() ?: ""
                // The dialog closes before validation, so an empty input simply closes it and
                // changes nothing.
                otherDialog?.dismiss()
                if (value.isNotEmpty()) {
                    otherValue = value
                    val currentList = viewModel.selectedPurposes.value ?: emptyList()
                    // The selection is read again at confirm time. A duplicate is skipped, as is
                    // any input once three values are already selected. For example, [A, B] plus
                    // 钓鱼 becomes [A, B, 钓鱼].
                    if (value !in currentList && currentList.size < 3) {
                        viewModel.setSelectedPurposes(currentList + value)
                    }
                }
            }
            show()
        }
    }

    private fun handleNext() {
        val purposes = viewModel.selectedPurposes.value ?: emptyList()
        val userId = TokenManager.userId
        // Without a user id no request is sent and a toast is shown. An empty purpose list is
        // still submitted.
        if (!userId.isNullOrEmpty()) {
            // update模式传2，否则传null
            TrackingUtil.trackClick(1061060062144)
            viewModel.updateUserPurpose(userId, purposes, if (pageType == "update") 2 else null)
        } else {
            CenterToast.show(context, "用户信息异常，请重新登录", Toast.LENGTH_SHORT)
        }
    }

    private fun handleSkip() {
        LogUtils.d(TAG, "[跳转判断] 跳过兴趣设置: pageType=$pageType")
        // In update mode tvSkip is invisible, and the skip click is tracked only in onboarding.
        if (pageType != "update") {
            TrackingUtil.trackClick(1061060032133)
        }
        navigateToDeviceHome()
    }

    private fun navigateToDeviceHome() {
        LogUtils.d(TAG, "[跳转判断] navigateToDeviceHome: pageType=$pageType")
        if (pageType == "update") {
            LogUtils.d(TAG, "[跳转执行] update模式 → 返回上一页")
            requireActivity().finish()
        } else {
            LogUtils.d(TAG, "[跳转执行] → 跳转设备首页 (MainActivity)")
            (parentFragment as? SetUserInfoContainerFragment)?.navigateToHome()
        }
    }

    /**
     * 从 Token 数据中恢复已保存的 direction 值，设置到初始选中列表
     */
    private fun initSelectionFromUserInfo(purposeList: List<String>) {
        val directionSet = getSavedPurposesFromToken()
        // With nothing saved, the current selection is left unchanged.
        if (directionSet.isEmpty()) return

        // The saved values replace the whole selection, including values not in the list, which
        // then become the free-text entry. For example, "A, 钓鱼" with list [A, B] gives selection
        // [A, 钓鱼].
        viewModel.setSelectedPurposes(directionSet)

        // 找出不在预定义列表中的值，恢复到 otherValue
        otherValue = directionSet.find { it !in purposeList } ?: ""
    }

    /**
     * 从 Token 中获取已保存的原始 direction 值
     */
    private fun getSavedPurposesFromToken(): List<String> {
        return try {
            // userData is used first, with userInfo as the fallback. If both are null the result
            // is an empty list.
            val data = TokenManager.userData ?: TokenManager.userInfo ?: return emptyList()
            val direction = JSONObject(data).optString("direction")
            if (direction.isNotBlank()) {
                // Splits on commas, trims each part and drops blanks, so " A, ,B" becomes [A, B].
                // Duplicates are kept.
                direction.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            } else {
                emptyList()
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Has no body, so the call from initView has no effect.
     */
    private fun setupStatusBar() {
    }
}
