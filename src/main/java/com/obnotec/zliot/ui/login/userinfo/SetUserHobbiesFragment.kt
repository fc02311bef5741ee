/*
 * Shows the hobby choices loaded by the view model as chips, adds a trailing "其他" chip that stands
 * for one free-text hobby, and sends the chosen list to the view model to save. initData starts
 * the load. The hobbiesList observer rebuilds every chip and, if nothing is selected yet, fills
 * the selection from JSON kept in TokenManager. The selectedHobbies observer restyles the existing
 * chips in place. Preset taps toggle through the view model, and "其他" opens a bottom sheet.
 * pageType, read from the arguments, switches "update" mode against the default flow, and page
 * enter and leave times are tracked.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.os.Bundle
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
import com.obnotec.zliot.databinding.FragmentSetUserHobbiesBinding
import com.obnotec.zliot.databinding.ItemPlaceBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 设置兴趣爱好页面
 */
class SetUserHobbiesFragment : BaseFragment<FragmentSetUserHobbiesBinding, SetUserHobbiesViewModel>() {
    
    /**
     * Only the value "update" is tested anywhere in this class; any other value, including the
     * empty default, takes the default flow.
     */
    private var pageType: String = ""
    override val viewModel: SetUserHobbiesViewModel by viewModels()
    
    /**
     * Kept so onDestroyView can dismiss it; each showOtherDialog call that gets past its checks
     * replaces it with a new dialog.
     */
    private var otherDialog: com.google.android.material.bottomsheet.BottomSheetDialog? = null
    /**
     * Time in milliseconds when the page last became visible. Zero means no leave event is
     * pending, so trackPageHide reports once per visit even though both onPause and onDestroyView
     * call it.
     */
    private var pageShowTime: Long = 0
    
    companion object {
        private const val TAG = "SetUserHobbiesFragment"
        private const val ARG_TYPE = "type"
        
        /**
         * The type is stored under ARG_TYPE and read back in initView; the default empty string
         * gives the default flow.
         */
        fun newInstance(type: String = ""): SetUserHobbiesFragment {
            val fragment = SetUserHobbiesFragment()
            val args = Bundle()
            args.putString(ARG_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
    
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSetUserHobbiesBinding {
        return FragmentSetUserHobbiesBinding.inflate(inflater, container, false)
    }
    
    /**
     * pageType is set here and read later by the click handlers and navigateToNext.
     */
    override fun initView() {

        // 获取页面类型
        pageType = arguments?.getString(ARG_TYPE) ?: ""

        if (pageType == "update") {
            // update模式：隐藏跳过按钮，按钮文字改为"确定"
            binding.tvSkip.visibility = View.INVISIBLE
            binding.btnNext.text = "确定"
        } else {
            // 其他模式：显示跳过按钮，按钮文字改为"完成"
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
        viewModel.loadHobbiesList()
    }
    
    override fun onResume() {
        super.onResume()
        // Reset on every resume, so the reported duration covers only the latest visible stretch.
        pageShowTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1061060151181L)
    }

    override fun onPause() {
        super.onPause()
        trackPageHide()
    }

    override fun onDestroyView() {
        if (pageShowTime > 0) {
            trackPageHide()
        }
        // Dismissing here keeps the bottom sheet from staying open after the fragment's view is
        // gone.
        otherDialog?.dismiss()
        otherDialog = null
        super.onDestroyView()
    }

    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // Integer division truncates: a visit of 2,900 ms is reported as 2 seconds. The reset
            // to zero below stops a second report when onDestroyView follows onPause.
            val durationSeconds = (System.currentTimeMillis() - pageShowTime) / 1000
            TrackingUtil.trackPageLeave(1061060151182L, durationSeconds)
            pageShowTime = 0
        }
    }

    /**
     * 处理返回按钮点击
     * @return true 表示已处理返回事件，false 表示由 Activity 处理
     */
    fun onBackPressed(): Boolean {
        // Returns false every time, so the Activity still handles back; only the click is
        // recorded.
        TrackingUtil.trackClick(1061060152210L)
        return false
    }

    private fun observeViewModel() {
        // The chips are built first. The saved selection is applied only while nothing is
        // selected, so a reload does not overwrite the user's picks.
        viewModel.hobbiesList.observe(viewLifecycleOwner) { hobbiesList ->
            updateHobbiesList(hobbiesList)
            // Runs after the chips are built. The locally saved selection is applied only while
            // nothing is selected.
            if (viewModel.selectedHobbies.value.isNullOrEmpty()) initSelectionFromUserInfo(hobbiesList)
        }

        // Each change updates the counter and restyles the chips without re-inflating them.
        // otherValue becomes the first selected entry missing from the presets; before the list
        // loads, the first selected entry is used.
        viewModel.selectedHobbies.observe(viewLifecycleOwner) { selectedHobbies ->
            updateSelectedCount(selectedHobbies.size)
            // 刷新所有标签样式
            refreshAllItems()
            // 同步 otherValue：找到不在预设列表中的自定义兴趣
            otherValue = selectedHobbies.firstOrNull { it !in (viewModel.hobbiesList.value ?: emptyList<String>()) } ?: ""
        }
        
        // A false value is ignored. Only true leads on to navigateToNext.
        viewModel.updateSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                // 更新成功，导航到下一步
                LogUtils.d(TAG, "[跳转判断] 兴趣爱好设置成功")
                navigateToNext()
            }
        }
        
        // 观察奖励数据
        viewModel.rewardData.observe(viewLifecycleOwner) { reward ->
            if (reward != null && reward.popup) {
                LogUtils.d(TAG, "[跳转判断] 兴趣爱好设置成功并获得奖励")
                // 设置奖励图片
                RewardManager.setRewardImage(reward.images)
                navigateToNext()
            }
        }
        
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            if (message.isNotEmpty()) {
                // Empty messages are skipped so a cleared error shows no toast.
                CenterToast.show(context, message, Toast.LENGTH_SHORT)
            }
        }
        
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnNext.isLoading = loading
        }
    }
    
    private fun setupListeners() {
        // update 模式隐藏跳过按钮
        binding.tvSkip.visibility = if (pageType == "update") View.INVISIBLE else View.VISIBLE

        // 跳过按钮
        binding.tvSkip.setOnClickListener { handleSkip() }

        // 返回按钮
        binding.ivBack.setOnClickListener { requireActivity().finish() }

        // 下一步按钮
        binding.btnNext.setOnClickListener {
            handleNext()
        }
    }
    
    /**
     * Rebuilds every chip. Example: presets ["读书","跑步"] with selection ["读书","攀岩"] give three
     * chips, and the last one shows "攀岩" without its prefix icon and is styled as selected.
     */
    private fun updateHobbiesList(hobbiesList: List<String>) {
        // 在列表末尾追加固定项"其他"
        val displayList = hobbiesList.toMutableList()
        // Appended after the presets, so the "其他" chip is always the last child.
        displayList.add("其他")
        
        binding.flexHobbies.removeAllViews()
        val selectedHobbies = viewModel.selectedHobbies.value?.toSet() ?: emptySet()
        // 取已选择的第一个不在预设列表中的值作为"其他"的显示内容
        val otherDisplayText = selectedHobbies.firstOrNull { 
            it !in hobbiesList && it != "其他"
        } ?: ""

        displayList.forEach { hobby ->
            val itemBinding = ItemPlaceBinding.inflate(
                android.view.LayoutInflater.from(requireContext()),
                binding.flexHobbies,
                false
            )
            if (hobby == "其他") {
                // 处理"其他"项的显示
                if (otherDisplayText.isNotEmpty()) {
                    itemBinding.tvPlace.text = otherDisplayText
                    itemBinding.tvPrefix.visibility = View.GONE
                } else {
                    // With no custom hobby, the chip shows the prefix icon next to the label.
                    itemBinding.tvPlace.text = " 其他"
                    itemBinding.tvPrefix.visibility = View.VISIBLE
                }
            } else {
                itemBinding.tvPlace.text = hobby
                itemBinding.tvPrefix.visibility = View.GONE
            }
            itemBinding.root.setOnClickListener { handleHobbyClick(hobby) }
            // The tag keeps the original key, so refreshAllItems still recognises the "其他" chip
            // after its text has been replaced by a custom hobby.
            itemBinding.root.tag = hobby
            updateItemStyle(itemBinding, hobby, selectedHobbies, hobbiesList)
            binding.flexHobbies.addView(itemBinding.root)
        }
    }
    
    /**
     * The "其他" chip counts as selected when any selected value is neither a preset nor "其他"
     * itself; preset chips are selected by plain membership in the set.
     */
    private fun updateItemStyle(itemBinding: ItemPlaceBinding, hobby: String, selectedHobbiesSet: Set<String>, hobbiesList: List<String>) {
        // 对"其他"项的特殊处理：检查是否有不在预设列表中的值
        val otherDisplayText = selectedHobbiesSet.firstOrNull { 
            it !in hobbiesList && it != "其他"
        } ?: ""
        
        val isSelected = if (hobby == "其他") {
            otherDisplayText.isNotEmpty()
        } else {
            selectedHobbiesSet.contains(hobby)
        }
        
        if (isSelected) {
            itemBinding.root.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_place_selected)
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            itemBinding.tvPrefix.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            // Unselected chips drop the selected drawable and fall back to a plain grey fill.
            itemBinding.root.background = null
            itemBinding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.input_grey))
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            itemBinding.tvPrefix.setColorFilter(ContextCompat.getColor(requireContext(), R.color.text_primary), android.graphics.PorterDuff.Mode.SRC_IN)
        }
    }
    
    private fun refreshAllItems() {
        val hobbiesList = viewModel.hobbiesList.value ?: emptyList()
        val selectedHobbiesSet = viewModel.selectedHobbies.value?.toSet() ?: emptySet()
        // 取已选择的第一个不在预设列表中的值作为"其他"的显示内容
        val otherDisplayText = selectedHobbiesSet.firstOrNull { 
            it !in hobbiesList && it != "其他"
        } ?: ""

        // Updates the existing children in place; only ViewGroup children are rebound, and a
        // missing tag falls back to the chip's visible text.
        val childCount = binding.flexHobbies.childCount
        for (i in 0 until childCount) {
            val view = binding.flexHobbies.getChildAt(i)
            if (view is android.view.ViewGroup) {
                val itemBinding = ItemPlaceBinding.bind(view)
                val hobby = (view.tag as? String) ?: itemBinding.tvPlace.text.toString()
                
                // 对"其他"项进行特殊处理
                if (hobby == "其他") {
                    if (otherDisplayText.isNotEmpty()) {
                        itemBinding.tvPlace.text = otherDisplayText
                        itemBinding.tvPrefix.visibility = View.GONE
                    } else {
                        itemBinding.tvPlace.text = " 其他"
                        itemBinding.tvPrefix.visibility = View.VISIBLE
                    }
                }
                
                updateItemStyle(itemBinding, hobby, selectedHobbiesSet, hobbiesList)
            }
        }
    }
    
    private fun updateSelectedCount(count: Int) {
        binding.tvSelectedCount.text = count.toString()
    }
    
    /**
     * Holds the current free-text hobby, or empty when there is none; the selectedHobbies observer
     * recomputes it on every change.
     */
    private var otherValue: String = ""
    
    /**
     * Preset chips toggle through the view model; "其他" is routed to showOtherDialog instead.
     */
    private fun handleHobbyClick(hobby: String) {
        // 处理"其他"标签的点击
        if (hobby == "其他") {
            showOtherDialog()
            return
        }
        viewModel.toggleHobby(hobby)
    }
    
    /**
     * Works as a toggle. If a custom hobby is already selected, for example "攀岩" in ["读书","攀岩"],
     * it is removed and no dialog opens.
     */
    private fun showOtherDialog() {
        TrackingUtil.trackClick(1061060152211L)

        val hobbiesList = viewModel.hobbiesList.value ?: emptyList()
        val selectedHobbies = viewModel.selectedHobbies.value ?: emptyList()
        // 在已选择值中找到一个不属于预设列表的值
        val otherSelectedValue = selectedHobbies.firstOrNull { 
            it !in hobbiesList && it != "其他"
        } ?: ""
        
        if (otherSelectedValue.isNotEmpty()) {
            // 已选择某个值，取消选择
            viewModel.removeHobby(otherSelectedValue)
            otherValue = ""
            return
        }
        
        // 已选择3个标签时不能再添加
        if (selectedHobbies.size >= 3) {
            CenterToast.show(context, "最多选择3个兴趣爱好", Toast.LENGTH_SHORT)
            return
        }

        // No parent is given because setContentView attaches the view to the bottom sheet.
        val dialogBinding = DialogAddOtherBinding.inflate(android.view.LayoutInflater.from(requireContext()), null, false)
        otherDialog = com.google.android.material.bottomsheet.BottomSheetDialog(requireContext())
        otherDialog?.setContentView(dialogBinding.root)

        dialogBinding.etOther.hint = "请输入其他兴趣爱好"
        dialogBinding.etOther.setText("")
        dialogBinding.tvCount.text = "0/5"
        
        dialogBinding.etOther.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts the characters typed; for example "读书" shows "2/5".
                dialogBinding.tvCount.text = "${s?.length ?: 0}/5"
            }
            override fun afterTextChanged(s: android.text.Editable?) {}
        })
        
        dialogBinding.tvCancel.setOnClickListener {
            otherDialog?.dismiss()
            otherValue = ""
        }
        
        dialogBinding.tvConfirm.setOnClickListener {
            // Empty input only closes the sheet. A duplicate, or a selection that already has 3
            // entries, leaves the list unchanged. Otherwise the text is appended and the new list
            // goes to the view model.
            val text = dialogBinding.etOther.text?.toString() ?: ""
            otherDialog?.dismiss()
            if (text.isNotEmpty()) {
                otherValue = text
                // 将输入的值直接添加到已选择列表
                val selected = viewModel.selectedHobbies.value ?: emptyList()
                if (!selected.contains(text) && selected.size < 3) {
                    viewModel.setSelectedHobbies(selected + text)
                }
            }
        }
        
        otherDialog?.show()
    }
    
    /**
     * A missing user id stops the save with a toast. An empty selection is still sent.
     */
    private fun handleNext() {
        val selectedHobbies = viewModel.selectedHobbies.value ?: emptyList()
        val userId = TokenManager.userId

        if (userId.isNullOrEmpty()) {
            CenterToast.show(context, "用户信息异常，请重新登录", Toast.LENGTH_SHORT)
            return
        }

        TrackingUtil.trackClick(1061060152212L)

        // update 模式下 registerType 传 2
        val registerType = if (pageType == "update") 2 else null
        viewModel.updateUserHobbies(userId, selectedHobbies, registerType)
    }
    
    /**
     * Leaves the page without saving anything; only the click tracking depends on the mode.
     */
    private fun handleSkip() {

        LogUtils.d(TAG, "[跳转判断] 跳过兴趣爱好设置: pageType=$pageType")

        // 非 update 页才埋点
        if (pageType != "update") {
            TrackingUtil.trackClick(1061060032133L)
        }

        navigateToNext()
    }

    /**
     * Both branches finish the Activity; only the log text differs.
     */
    private fun navigateToNext() {
        LogUtils.d(TAG, "[跳转判断] navigateToNext: pageType=$pageType")

        if (pageType == "update") {
            // 返回上一页
            LogUtils.d(TAG, "[跳转执行] update模式 → 返回上一页")
            requireActivity().finish()
        } else {
            // 结束当前页面
            LogUtils.d(TAG, "[跳转执行] → 设置完成")
            requireActivity().finish()
        }
    }
    /**
     * Called only while the selection is empty, and it does nothing when no hobbies were saved.
     */
    private fun initSelectionFromUserInfo(hobbiesList: List<String>) {
        // 读取本地保存的兴趣爱好
        val savedHobbies = getSavedHobbiesFromToken()
        if (savedHobbies.isEmpty()) return
        
        // 设置已选择项
        viewModel.setSelectedHobbies(savedHobbies)
        // 取不在预设列表中的第一个值作为"其他"显示内容
        otherValue = savedHobbies.firstOrNull { it !in hobbiesList } ?: ""
    }

    /**
     * 从 Token 的 userData/userInfo 读取已保存的 hobbies（逗号分隔）
     */
    private fun getSavedHobbiesFromToken(): List<String> {
        // userData is tried first. userInfo is read only when userData is blank or lacks a
        // non-blank hobbies value. Malformed JSON in either one ends in the catch and gives an
        // empty list.
        return try {
            val hobbiesStr = readHobbiesField(TokenManager.userData)
                ?: readHobbiesField(TokenManager.userInfo)
            
            if (hobbiesStr.isNullOrBlank()) return emptyList()
            // Example: "读书, 跑步,,攀岩" becomes ["读书","跑步","攀岩"], since pieces are trimmed and empty
            // ones are dropped.
            hobbiesStr.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        } catch (e: Exception) {
            emptyList()
        }
    }
    
    @Throws(org.json.JSONException::class)
    private fun readHobbiesField(json: String?): String? {
        if (json.isNullOrBlank()) return null
        // optString gives an empty string for a missing key, which is returned as null, the same
        // as absent.
        val value = org.json.JSONObject(json).optString("hobbies")
        return value.takeIf { it.isNotBlank() }
    }
}
