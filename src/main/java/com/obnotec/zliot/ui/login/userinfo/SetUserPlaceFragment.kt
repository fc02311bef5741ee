/*
 * Lets a user choose resident places from a server-supplied list plus one free-text "其他" (other)
 * entry, then saves the choice and moves on. The selection lives in the ViewModel's
 * selectedPlaces. Each change to placeList or selectedPlaces rebuilds the whole chip grid, and the
 * first selected value missing from placeList is shown as the custom entry in the "其他" slot.
 * initData loads the list, and the first list delivery seeds the selection from stored user data
 * when nothing is selected yet. Confirming calls updateUserPlace, and the placeSaveComplete
 * observer then navigates and may trigger reward handling. The "type" argument switches between
 * the registration flow and "update" mode, in which the host Activity is finished instead of
 * navigating onward.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.RewardManager
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.SendUserInfoRewardRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.DialogAddOtherBinding
import com.obnotec.zliot.databinding.FragmentSetUserPlaceBinding
import com.obnotec.zliot.databinding.ItemPlaceBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 设置常驻场所页面
 */
class SetUserPlaceFragment : BaseFragment<FragmentSetUserPlaceBinding, SetUserPlaceViewModel>() {

    companion object {
        /**
         * Stores type under the key "type", which initView reads back. The default "" selects the
         * registration flow, and "update" selects edit mode.
         */
        fun newInstance(type: String = ""): SetUserPlaceFragment {
            val fragment = SetUserPlaceFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }
    
    override val viewModel: SetUserPlaceViewModel by viewModels()
    
    private var otherDialog: BottomSheetDialog? = null
    /**
     * 0 means no page visit is open. onResume sets it and trackPageHide resets it, so each visit
     * sends at most one leave event.
     */
    private var pageShowTime: Long = 0
    /**
     * Kept in step with the custom entry derived from selectedPlaces. The grid itself recomputes
     * that entry from selectedPlaces instead of reading this field.
     */
    private var otherValue: String = "" // 记录"其他"输入的值
    private var pageType: String = "" // 新用户注册进入: ""; 老用户修改: "update"
    
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSetUserPlaceBinding {
        return FragmentSetUserPlaceBinding.inflate(inflater, container, false)
    }
    
    override fun initView() {
        setupStatusBar()

        // 获取页面类型: ""=新用户注册, "update"=老用户修改
        pageType = arguments?.getString("type") ?: ""

        // Any value other than exactly "update" is treated as registration mode.
        if (pageType == "update") {
            // 老用户修改模式:隐藏跳过按钮,按钮文案改为"确定"
            binding.tvSkip.visibility = View.INVISIBLE
            binding.btnNext.text = "确定"
        } else {
            // 新用户注册模式:显示跳过按钮,按钮文案为"下一步"
            binding.tvSkip.visibility = View.VISIBLE
            binding.btnNext.text = "下一步"
        }
    }
    
    override fun initObserver() {
        observeViewModel()
    }
    
    override fun initEvent() {
        setupListeners()
    }
    
    override fun initData() {
        // 加载场所列表（列表回调中会调用initSelectionFromUserInfo）
        viewModel.loadPlaceList()
    }
    
    override fun onResume() {
        super.onResume()
        // 记录页面进入时间
        pageShowTime = System.currentTimeMillis()
        // 埋点：进入常驻场所设置页
        TrackingUtil.trackPageEnter(1061060131141L, "106013")
    }
    
    override fun onPause() {
        super.onPause()
        trackPageHide()
    }
    
    override fun onDestroyView() {
        // onPause normally has already sent the leave event and reset pageShowTime, so this only
        // fires while a visit is still open.
        if (pageShowTime > 0) trackPageHide()
        otherDialog?.dismiss()
        otherDialog = null
        super.onDestroyView()
    }

    private fun trackPageHide() {
        if (pageShowTime > 0) {
            // The duration is in whole seconds, truncated; for example, 2,999 ms gives 2.
            val d = (System.currentTimeMillis() - pageShowTime) / 1000
            TrackingUtil.trackPageLeave(1061060131142L, d, "106013")
            pageShowTime = 0
        }
    }
    
    /**
     * 处理返回键
     */
    fun onBackPressed(): Boolean {
        handleBack()
        // Always reports the back press as consumed; handleBack decides whether to finish the
        // Activity or go back to the previous step.
        return true
    }

    /**
     * 观察ViewModel数据变化
     */
    private fun observeViewModel() {
        // 场所列表变化时更新界面
        viewModel.placeList.observe(viewLifecycleOwner) { placeList ->
            // 从 user_data 读取已保存的场所，再重建网格
            if (viewModel.selectedPlaces.value.isNullOrEmpty()) initSelectionFromUserInfo(placeList)
            // Seeding happens only while the selection is empty, so a reloaded list does not
            // overwrite choices the user has already made. The rebuild here also covers the case
            // where nothing was seeded.
            rebuildPlaceGrid(placeList)
        }
        
        // 选中场所变化时更新界面
        viewModel.selectedPlaces.observe(viewLifecycleOwner) { selectedPlaces ->
            updateSelectedCount(selectedPlaces.size)
            // 查找不在列表中的已选场所，更新自定义场所显示
            val placeList = viewModel.placeList.value ?: emptyList()
            // For example, with list [A, B] and selection [A, X], the custom entry is X. Only the
            // first such value is kept.
            val customPlace = selectedPlaces.firstOrNull { !placeList.contains(it) }
            otherValue = customPlace ?: ""
            rebuildPlaceGrid(placeList)
        }
        
        // 位置保存成功：先跳转，popup 为 true 时再处理奖励
        viewModel.placeSaveComplete.observe(viewLifecycleOwner) { complete ->
            if (complete == null) return@observe
            // Handled once: the null guard above skips the cleared state, so a re-attached
            // observer does not navigate or send the reward request a second time.
            viewModel.consumePlaceSaveComplete()
            // 埋点：确认
            TrackingUtil.trackClick(1061060132181L)
            // 先跳转，再处理奖励
            LogUtils.d("SetUserPlaceFragment", "[跳转判断] 场所设置成功 → 对齐 uni-app skip() 先于奖励处理")
            // Navigation runs before reward handling. In update mode the Activity finishes here,
            // but the reward request below still goes out because it is not tied to this fragment.
            navigateAfterConfirmLikeUniAppSkip()
            // popup=true：保存奖励图片
            if (complete.popup) {
                // Reward images are stored only when the save response asks for a popup.
                RewardManager.setRewardImage(complete.images)

                // 跳转后再发一次奖励请求，并忽略结果。
                scheduleSendUserInfoRewardAfterNavigation()
            }
        }
        
        // 错误消息
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error.isNotEmpty()) {
                // An empty string means there is no error, so no toast is shown.
                CenterToast.show(context, error, 0)
            }
        }
        
        // 加载状态
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.btnNext.isLoading = loading
        }
    }
    
    /**
     * 设置监听器
     */
    private fun setupListeners() {
        // 返回按钮
        binding.ivBack.setOnClickListener {
            handleBack()
        }
        
        // 跳过按钮
        binding.tvSkip.setOnClickListener {
            handleSkip()
        }
        
        // 下一步按钮
        binding.btnNext.setOnClickListener {
            handleNext()
        }
    }
    
    /**
     * 处理返回
     * pageType == "update" 时直接结束容器 Activity；
     * 新用户注册模式通过 SetUserInfoContainerFragment.navigateToBasic() 回到上一页。
     */
    private fun handleBack() {
        // 埋点：返回（手势/按钮）
        TrackingUtil.trackClick(1061060132179L)
        // Update mode finishes the container Activity without asking the parent fragment to go
        // back.
        if (pageType == "update") {
            requireActivity().finish()
            return
        }
        // 新用户注册模式：通知父容器回退
        (parentFragment as? SetUserInfoContainerFragment)?.navigateToBasic()
    }

    /**
     * 重建场所网格（FlexboxLayout）
     * 1. 清空已有子 View
     * 2. 列表末尾追加"其他"
     * 3. "其他"是否选中取决于是否存在自定义场所
     */
    private fun rebuildPlaceGrid(placeList: List<String>) {
        // Observers can fire while the fragment is detached, and requireContext would throw in
        // that case.
        if (!isAdded) return
        val inflater = LayoutInflater.from(requireContext())
        val flexPlaces = binding.flexPlaces
        // Every change rebuilds every chip from scratch; no view is reused.
        flexPlaces.removeAllViews()

        // 1. 准备列表（追加"其他"）
        val displayList = mutableListOf<String>()
        displayList.addAll(placeList)
        // "其他" always occupies the last slot, after the server list.
        displayList.add("其他")

        // 2. 准备选中数据
        val selectedPlacesSet = viewModel.selectedPlaces.value?.toSet() ?: emptySet()
        // The literal "其他" is excluded as well. For example, with list [A, B] and selection {B,
        // 家}, this yields 家, and the last chip shows 家 without the prefix icon.
        val customPlaceItem = selectedPlacesSet.firstOrNull { !(placeList.contains(it) || it == "其他") } ?: ""

        // 3. 遍历构建视图
        displayList.forEach { item ->
            val itemBinding = ItemPlaceBinding.inflate(inflater, flexPlaces, false)

            if (item == "其他") {
                if (customPlaceItem.isNotEmpty()) {
                    itemBinding.tvPlace.text = customPlaceItem
                    itemBinding.tvPrefix.visibility = View.GONE
                } else {
                    itemBinding.tvPlace.text = " 其他"
                    itemBinding.tvPrefix.visibility = View.VISIBLE
                }
            } else {
                itemBinding.tvPlace.text = item
                itemBinding.tvPrefix.visibility = View.GONE
            }

            // The custom chip still passes "其他" as its item, so tapping it goes to
            // showOtherDialog, which removes the custom value.
            itemBinding.root.setOnClickListener { handlePlaceClick(item) }
            // The tag holds the display key; the custom chip's tag is "其他", not the custom text.
            itemBinding.root.tag = item
            // 防止条目被 FlexboxLayout 压缩变窄
            (itemBinding.root.layoutParams as? FlexboxLayout.LayoutParams)?.setFlexShrink(0f)

            // 应用选中样式
            updateItemStyle(itemBinding, item, selectedPlacesSet, placeList)

            flexPlaces.addView(itemBinding.root)
        }
    }
    
    /**
     * 更新Item样式根据选中状态
     */
    private fun updateItemStyle(itemBinding: ItemPlaceBinding, place: String, selectedPlacesSet: Set<String>, placeList: List<String>) {
        // 检查是否为选中的自定义场所
        val customPlace = selectedPlacesSet.firstOrNull { !(placeList.contains(it) || it == "其他") } ?: ""
        // The "其他" chip is selected exactly when a custom entry exists, whether or not the literal
        // "其他" is in the set.
        val isSelected = if (place == "其他") {
            customPlace.isNotEmpty()
        } else {
            selectedPlacesSet.contains(place)
        }
        
        if (isSelected) {
            // 选中状态
            itemBinding.root.background = ContextCompat.getDrawable(requireContext(), R.drawable.bg_place_selected)
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            // 更新前缀图标颜色为白色
            itemBinding.tvPrefix.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            // 未选中状态：浅灰色背景
            itemBinding.root.background = null
            itemBinding.root.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.input_grey))
            itemBinding.tvPlace.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            // 恢复前缀图标颜色为文字主色
            itemBinding.tvPrefix.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.text_primary),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
    
    /**
     * 更新选中数量显示
     */
    private fun updateSelectedCount(count: Int) {
        // The count is the size of selectedPlaces, so it includes the custom entry.
        binding.tvSelectedCount.text = count.toString()
    }
    
    /**
     * 处理场所项点击
     */
    private fun handlePlaceClick(place: String) {
        // The literal "其他" never reaches togglePlace.
        if (place == "其他") {
            showOtherDialog()
        } else {
            // 多选逻辑：通过 ViewModel 的 togglePlace 处理
            viewModel.togglePlace(place)
        }
    }
    
    /**
     * 显示"其他"编辑弹窗
     * 有自定义值则取消选中，否则在已选少于3个时弹窗输入
     */
    private fun showOtherDialog() {
        // 埋点：选择"其他"
        TrackingUtil.trackClick(1061060132180L)
        // Both LiveData values may still be null before the first load; null is treated as an
        // empty list.
        val placeList = viewModel.placeList.value ?: emptyList()
        val selectedPlaces = viewModel.selectedPlaces.value ?: emptyList()
        // 条件：存在不在固定列表中的已选项
        val customPlace = selectedPlaces.firstOrNull { !(placeList.contains(it) || it == "其他") } ?: ""
        
        // 1. 优先判断是否有自定义场所
        if (customPlace.isNotEmpty()) {
            // 取消选中自定义场所（从 selectedPlaces 中移除）
            viewModel.removePlace(customPlace)
            // This check runs first, so tapping the custom chip while it is selected deselects it
            // rather than opening the editor.
            otherValue = ""
            return
        }
        
        // 2. 判断是否达到最大数量
        if (selectedPlaces.size >= 3) {
            // With three or more places selected, the tap does nothing and gives the user no
            // feedback.
            return
        }
        
        // 3. 显示输入框
        // 使用Binding加载布局
        val dialogBinding = DialogAddOtherBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        // A new dialog is built on every open and replaces the old reference, so onDestroyView
        // dismisses only the latest one.
        otherDialog = BottomSheetDialog(requireContext())
        otherDialog?.setContentView(dialogBinding.root)
        
        // 初始化输入框
        dialogBinding.etOther.hint = "请输入其他场所"
        dialogBinding.etOther.setText("")
        // The counter shows "/5"; any actual length limit comes from the layout, not from this
        // code.
        dialogBinding.tvCount.text = "0/5"
        
        // 输入计数
        dialogBinding.etOther.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current input length, counting null as 0.
                dialogBinding.tvCount.text = "${s?.length ?: 0}/5"
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        
        // 取消
        dialogBinding.tvCancel.setOnClickListener {
            otherDialog?.dismiss()
            // Cancelling clears otherValue and leaves the selection unchanged.
            otherValue = ""
        }
        
        // 确定
        dialogBinding.tvConfirm.setOnClickListener {
            val value = dialogBinding.etOther.text?.toString() ?: ""
            otherDialog?.dismiss()
            // Empty input closes the dialog without adding anything. Input made only of spaces is
            // added as is, because it is not trimmed.
            if (value.isNotEmpty()) {
                otherValue = value
                // 将自定义值添加到选中集合中
                viewModel.appendPlaceFromOtherDialog(value)
            }
        }
        
        otherDialog?.show()
    }
    
    /**
     * 处理下一步/提交
     */
    private fun handleNext() {
        // 已选场所
        val selectedPlacesList = viewModel.selectedPlaces.value ?: emptyList()
        
        // 调用 API 更新用户场所
        val userId = TokenManager.userId
        
        // A null or empty userId shows a re-login toast and sends no request.
        if (!userId.isNullOrEmpty()) {
            // update 模式传 2
            viewModel.updateUserPlace(userId, selectedPlacesList, if (pageType == "update") 2 else null)
        } else {
            CenterToast.show(context, "用户信息异常，请重新登录", 0)
        }
    }
    
    /**
     * 处理跳过
     * 新用户注册:→ 跳转到兴趣页面
     * 老用户修改:→ 返回上一页
     */
    private fun handleSkip() {
        LogUtils.d("SetUserPlaceFragment", "[跳转判断] 跳过场所设置: pageType=$pageType")
        // 埋点：跳过（新用户注册流程）
        if (pageType != "update") {
            // The skip click is tracked only in the registration flow;
            // navigateAfterConfirmLikeUniAppSkip sends the same click event after a confirmed
            // save.
            TrackingUtil.trackClick(1061060032133L)
        }
        navigateForwardWithoutConfirmTracking()
    }
    
    /**
     * 跳过后的跳转（不触发确认埋点）
     */
    private fun navigateForwardWithoutConfirmTracking() {
        LogUtils.d("SetUserPlaceFragment", "[跳转判断] navigateForwardWithoutConfirmTracking: pageType=$pageType")
        if (pageType == "update") {
            LogUtils.d("SetUserPlaceFragment", "[跳转执行] update模式 → 返回上一页")
            requireActivity().finish()
        } else {
            // If the parent is not a SetUserInfoContainerFragment, the safe cast yields null and
            // no navigation happens.
            val parent = parentFragment
            LogUtils.d("SetUserPlaceFragment", "[跳转执行] → 跳转兴趣页 (SetUserPurpose)")
            (parent as? SetUserInfoContainerFragment)?.navigateToPurpose()
        }
    }

    /**
     * Launched in GlobalScope on the IO dispatcher, so it outlives this fragment, which may
     * already be gone after navigation. Any exception is swallowed, and the result is not read.
     */
    private fun scheduleSendUserInfoRewardAfterNavigation() {
        // 异步发送，不阻塞跳转。
        GlobalScope.launch(Dispatchers.IO) {
            try {
                Api.sendUserInfoReward(SendUserInfoRewardRequest())
            } catch (_: Exception) {
                // 忽略失败，不影响主流程。
            }
        }
    }

    /**
     * 确认保存后的跳转
     */
    private fun navigateAfterConfirmLikeUniAppSkip() {
        // Uses the same split as the skip path: update mode finishes the Activity, and the
        // registration flow moves to the purpose page after logging the skip click event.
        if (pageType == "update") {
            requireActivity().finish()
        } else {
            // 确认后的跳转补齐"确认跳转"埋点。
            TrackingUtil.trackClick(1061060032133L)
            (parentFragment as? SetUserInfoContainerFragment)?.navigateToPurpose()
        }
    }
    
    /**
     * 读取用户已保存的场所，调用 ViewModel 完成初始化
     */
    private fun initSelectionFromUserInfo(placeList: List<String>) {
        // Runs only while the selection is empty; see the placeList observer.
        val savedPlaceItems = getSavedPlacesFromToken()
        // When nothing is saved, the selection is left unchanged.
        if (savedPlaceItems.isEmpty()) return
        viewModel.replaceSelectedFromUserInfo(savedPlaceItems)
        // Unlike the grid, this does not exclude the literal "其他", so a saved "其他" would become
        // otherValue.
        val customPlace = savedPlaceItems.firstOrNull { !placeList.contains(it) }
        otherValue = customPlace ?: ""
    }

    /**
     * 从 user_data 读取用户已保存的场所列表
     */
    private fun getSavedPlacesFromToken(): List<String> {
        return try {
            // Prefers userData and falls back to userInfo; either one is parsed as a JSON object
            // string.
            val userData = TokenManager.userData ?: TokenManager.userInfo
            if (userData == null) return emptyList()
            // optString returns "" when the key is missing, which the next line treats as nothing
            // saved.
            val placeStr = JSONObject(userData).optString("place")
            if (placeStr.isNullOrEmpty()) return emptyList()
            // Splits on commas without trimming: "A,B" gives [A, B], and "A,,B" gives [A, "", B].
            // Malformed JSON reaches the catch and yields an empty list.
            placeStr.split(",")
        } catch (_: Exception) {
            emptyList()
        }
    }
    
    private fun setupStatusBar() {
        // 空实现
    }
}
