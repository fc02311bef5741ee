/*
 * Shows the signed-in user's profile fields, lets each one be edited through an inline dialog, a
 * picker or a separate screen, and reports page and click tracking events. Profile data arrives
 * from the view model's userInfo LiveData, which is refreshed from cache in initData and again on
 * every resume. bindUserInfo writes it to the views and seeds the view model's per-field values.
 * Later edits go through the view model's update methods and return through the per-field LiveData
 * observers. Update events from the view model can trigger a toast or a reward dialog. The reward
 * image is shared through RewardManager, and the rewardDialog field keeps at most one dialog on
 * screen.
 */
package com.obnotec.zliot.ui.mycenter.settings

import android.app.Dialog
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.RewardManager
import com.obnotec.zliot.data.model.UserData
import com.obnotec.zliot.databinding.FragmentUserInfoSettingsBinding
import com.obnotec.zliot.ui.device.dialog.MyPopupFooterHelper
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.ui.login.userinfo.SetUserHobbiesFragment
import com.obnotec.zliot.ui.login.userinfo.SetUserPlaceFragment
import com.obnotec.zliot.ui.login.userinfo.SetUserPurposeFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.CityPickerBottomSheet
import com.obnotec.zliot.utils.PickerUtil
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import com.obnotec.zliot.weiget.RewardDialog
import com.bumptech.glide.Glide
import java.util.Calendar
import java.util.Date

/**
 * 个人信息设置页面
 */
class UserInfoSettingsFragment : BaseFragment<FragmentUserInfoSettingsBinding, UserInfoSettingsViewModel>() {

    /**
     * Set in onResume and read in onPause. The check there skips the leave event if no resume has
     * recorded a start time.
     */
    private var pageEnterTime = 0L
    /**
     * Non-null only while a reward dialog is showing. tryShowRewardDialog uses it as a guard, and
     * the dismiss listener and onDestroyView reset it so a later reward can show.
     */
    private var rewardDialog: RewardDialog? = null
    /** 标记头像上传后是否需要在收到更新事件时上报点击 */
    private var pendingAvatarTracking = false

    companion object {
        fun newInstance(): UserInfoSettingsFragment {
            return UserInfoSettingsFragment()
        }
    }
    /**
     * Built on first access by calling the constructor directly.
     */
    override val viewModel: UserInfoSettingsViewModel by lazy {
        UserInfoSettingsViewModel()
    }
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentUserInfoSettingsBinding {
        return FragmentUserInfoSettingsBinding.inflate(inflater, container, false)
    }
    override fun initView() {
        setupToolbar()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so callbacks stop when the view is destroyed
     * and binding is never touched afterwards.
     */
    override fun initObserver() {
        // 观察用户信息
        viewModel.userInfo.observe(viewLifecycleOwner) { userData ->
            userData?.let { bindUserInfo(it) }
        }

        viewModel.avatarUrl.observe(viewLifecycleOwner) { avatarUrl ->
            bindAvatar(avatarUrl)
        }

        // The event is consumed before it is handled, so a repeated delivery of the same value
        // does not replay a toast or reward. A reward takes precedence over the toast message, and
        // the avatar tracking below runs either way.
        viewModel.updateUiEvent.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            viewModel.consumeUpdateUiEvent()
            if (event.showReward) {
                RewardManager.setRewardImage(event.rewardImage)
                tryShowRewardDialog()
            } else if (!event.toastMessage.isNullOrBlank()) {
                CenterToast.show(context, event.toastMessage, Toast.LENGTH_SHORT)
            }
            // The flag is set by applyPickedAvatar. The click is reported on the first update
            // event after an upload starts, whatever that event carries, and is then cleared so it
            // fires once.
            if (pendingAvatarTracking) {
                pendingAvatarTracking = false
                TrackingUtil.trackClick(1061060032134L)
            }
        }

        // Picks up reward images set elsewhere while this page is visible. tryShowRewardDialog
        // ignores the call if a dialog is already open.
        RewardManager.rewardImage.observe(viewLifecycleOwner) { rewardImage ->
            if (!rewardImage.isNullOrBlank()) {
                tryShowRewardDialog()
            }
        }

        // 观察错误信息
        viewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (error.isNotEmpty()) {
                CenterToast.show(context, error, Toast.LENGTH_SHORT)
            }
        }

        // 观察各个字段
        viewModel.nickname.observe(viewLifecycleOwner) { value ->
            binding.tvNickname.text = value.orEmpty()
        }
        // Blank or null values show the placeholder text from formatSelectValue. The nickname
        // above shows an empty string instead.
        viewModel.gender.observe(viewLifecycleOwner) { value ->
            binding.tvGender.text = formatSelectValue(value)
        }
        viewModel.birthday.observe(viewLifecycleOwner) { value ->
            binding.tvBirthday.text = formatSelectValue(value)
        }
        viewModel.province.observe(viewLifecycleOwner) { value ->
            binding.tvRegion.text = formatSelectValue(value)
        }
        viewModel.industry.observe(viewLifecycleOwner) { value ->
            binding.tvIndustry.text = formatSelectValue(value)
        }
        viewModel.monthlyIncome.observe(viewLifecycleOwner) { value ->
            binding.tvMonthlyIncome.text = formatSelectValue(value)
        }
        viewModel.place.observe(viewLifecycleOwner) { value ->
            binding.tvPlace.text = formatSelectValue(value)
        }
        viewModel.direction.observe(viewLifecycleOwner) { value ->
            binding.tvDirection.text = formatSelectValue(value)
        }
        viewModel.hobbies.observe(viewLifecycleOwner) { value ->
            binding.tvHobbies.text = formatSelectValue(value)
        }
    }

    override fun initEvent() {
        setupClickListeners()
    }

    /**
     * onResume repeats this refresh, so values changed on the place, purpose or hobbies screens
     * appear when the user comes back.
     */
    override fun initData() {
        viewModel.refreshUserInfoFromCache()
    }

    override fun onResume() {
        super.onResume()
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(
            1061060031063L,
            "106003"
        )
        // 从缓存刷新用户信息
        viewModel.refreshUserInfoFromCache()
        // Shows a reward that was stored in RewardManager while this page was not in the
        // foreground.
        tryShowRewardDialog()
    }

    override fun onPause() {
        super.onPause()
        if (pageEnterTime > 0) {
            // Integer division truncates to whole seconds; for example, a stay of 2999 ms is
            // reported as 2.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(
                1061060031064L,
                duration,
                "106003"
            )
        }
    }

    /**
     * The dialog is dismissed and the shared reward cleared before the view goes away, so a
     * pending reward is not shown later against a destroyed view.
     */
    override fun onDestroyView() {
        rewardDialog?.dismiss()
        rewardDialog = null
        RewardManager.clearReward()
        super.onDestroyView()
    }

    /**
     * Opens at most one reward dialog, and only when RewardManager holds a non-blank image.
     * Clearing the field in the dismiss listener lets the next reward open a new dialog.
     */
    private fun tryShowRewardDialog() {
        if (rewardDialog != null) return
        val image = RewardManager.getCurrentRewardImage()
        if (image.isNullOrBlank()) return
        rewardDialog = RewardDialog(requireContext()).apply {
            setImageUrl(image)
            setOnDismissListener { rewardDialog = null }
            show()
        }
    }

    private fun setupToolbar() {
        binding.titleBar.setTitle("个人信息")
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    /**
     * Each row opens its own editor. Gender, birthday, region, industry and income are edited in
     * place, while place, direction and hobbies open separate screens.
     */
    private fun setupClickListeners() {
        binding.itemAvatar.setOnClickListener { handleAvatarClick() }
        binding.itemNickname.setOnClickListener { showNicknameDialog() }
        binding.itemGender.setOnClickListener {
            showGenderPicker()
        }
        binding.itemBirthday.setOnClickListener {
            showBirthdayPicker()
        }
        binding.itemRegion.setOnClickListener {
            showCityPickerBottomSheet()
        }
        binding.itemIndustry.setOnClickListener {
            showIndustryPicker()
        }
        binding.itemMonthlyIncome.setOnClickListener {
            showMonthlyIncomePicker()
        }
        binding.itemPlace.setOnClickListener {
            navigateToPlace()
        }
        binding.itemDirection.setOnClickListener {
            navigateToPurpose()
        }
        binding.itemHobbies.setOnClickListener {
            navigateToHobbies()
        }

        // 隐藏保存按钮
        binding.btnSave.visibility = View.GONE
    }

    /**
     * 绑定用户信息
     */
    private fun bindUserInfo(userData: UserData) {
        // Writes the views directly, then seeds the view model so the dialogs and pickers start
        // from these values. The seeding may re-fire the field observers, which write the same
        // formatted text again.
        bindAvatar(userData.icon)
        binding.tvNickname.text = formatNick(userData.nick)
        binding.tvGender.text = formatSelectValue(userData.gender)
        binding.tvBirthday.text = formatSelectValue(userData.birthday)
        binding.tvRegion.text = formatSelectValue(userData.province)
        binding.tvIndustry.text = formatSelectValue(userData.industry)
        binding.tvMonthlyIncome.text = formatSelectValue(userData.monthlyIncome)
        binding.tvPlace.text = formatSelectValue(userData.place)
        binding.tvDirection.text = formatSelectValue(UserInfoSettingsViewModel.resolveDirectionForDisplay(userData))
        binding.tvHobbies.text = formatSelectValue(userData.hobbies)

        // 初始化 ViewModel 中的值
        viewModel.setAvatar(userData.icon)
        // Nulls become empty strings before they reach the view model, so later reads such as
        // nickname.value ?: "" see empty rather than null.
        viewModel.setNickname(userData.nick ?: "")
        viewModel.setGender(userData.gender ?: "")
        viewModel.setBirthday(userData.birthday ?: "")
        // 初始化省份编码和名称（用于编辑）
        val provinceCode = userData.provinceCode ?: ""
        val provinceName = userData.province ?: ""
        // Code and name are stored together so the city picker can preselect the current province
        // by code.
        viewModel.setCity(provinceCode, provinceName)
        viewModel.setIndustry(userData.industry ?: "")
        viewModel.setMonthlyIncome(userData.monthlyIncome ?: "")
        viewModel.setPlace(userData.place ?: "")
        // The direction shown and stored comes from resolveDirectionForDisplay rather than a
        // single raw field, keeping the edit value consistent with the text displayed.
        viewModel.setDirection(UserInfoSettingsViewModel.resolveDirectionForDisplay(userData) ?: "")
        viewModel.setHobbies(userData.hobbies ?: "")
    }

    /**
     * 点击头像项：选择单张图片并裁剪。
     */
    private fun handleAvatarClick() {
        // The picked image reaches applyPickedAvatar only after cropping, as a content Uri.
        ObnotecPictureSelector.openSingleImageWithCrop(
            fragment = this,
            onPicked = { croppedUri -> applyPickedAvatar(croppedUri) },
            purposeTitle = getString(R.string.permission_purpose_album_title),
            purposeMessage = getString(R.string.permission_purpose_album_avatar_message)
        )
    }

    /**
     * The local cropped image is shown at once, before the upload finishes, so the avatar changes
     * without waiting for a server URL.
     */
    private fun applyPickedAvatar(croppedUri: Uri) {
        binding.ivAvatar.visibility = View.VISIBLE
        binding.tvDefaultAvatar.visibility = View.GONE
        Glide.with(this)
            .load(croppedUri)
            .circleCrop()
            .into(binding.ivAvatar)
        // 点击事件在收到更新事件后再上报
        pendingAvatarTracking = true
        // The upload outcome comes back through updateUiEvent or errorMessage. The pending
        // tracking flag is resolved when an update event arrives.
        viewModel.uploadAvatar(requireContext(), croppedUri)
    }

    /**
     * 显示修改昵称对话框（CommonDialogStyle + dialog_update_nickname）
     */
    private fun showNicknameDialog() {
        // A fresh dialog is built on every tap, so it always starts from the current nickname
        // value.
        val dialog = Dialog(requireContext(), com.obnotec.zliot.R.style.CommonDialogStyle)
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(com.obnotec.zliot.R.layout.dialog_update_nickname, null, false)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)

        dialogView.findViewById<TextView>(com.obnotec.zliot.R.id.tv_my_popup_title)
            .setText(com.obnotec.zliot.R.string.user_settings_update_nickname_title)

        val etNickname = dialogView.findViewById<EditText>(com.obnotec.zliot.R.id.et_nickname)
        val currentNickname = viewModel.nickname.value ?: ""
        etNickname.setText(currentNickname)
        // Places the cursor after the existing text.
        etNickname.setSelection(currentNickname.length)

        MyPopupFooterHelper.setupCloseAndCancel(dialogView) { dialog.dismiss() }

        MyPopupFooterHelper.setupConfirm(dialogView) {
            // Input is trimmed, so whitespace-only input counts as empty. That case shows a hint
            // toast and leaves the dialog open.
            val newNickname = etNickname.text?.toString()?.trim()
            if (newNickname.isNullOrEmpty()) {
                CenterToast.show(context, getString(com.obnotec.zliot.R.string.user_settings_update_nickname_hint), Toast.LENGTH_SHORT)
                return@setupConfirm
            }
            viewModel.updateNickname(newNickname)
            TrackingUtil.trackClick(1061060032135L)
            dialog.dismiss()
        }

        dialog.show()
        // Sizing is applied after show(), once the dialog window is on screen. The dialog is set
        // to 80% of the width with a 0.49 dim.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    /**
     * 显示性别选择弹窗（CommonDialogStyle + dialog_update_gender）
     */
    private fun showGenderPicker() {
        val dialog = Dialog(requireContext(), com.obnotec.zliot.R.style.CommonDialogStyle)
        val dialogView = LayoutInflater.from(requireContext())
            .inflate(com.obnotec.zliot.R.layout.dialog_update_gender, null, false)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)

        dialogView.findViewById<TextView>(com.obnotec.zliot.R.id.tv_my_popup_title)
            .setText(com.obnotec.zliot.R.string.user_settings_update_gender_title)

        val ivMale = dialogView.findViewById<ImageView>(com.obnotec.zliot.R.id.iv_gender_male_check)
        val ivFemale = dialogView.findViewById<ImageView>(com.obnotec.zliot.R.id.iv_gender_female_check)
        val llMale = dialogView.findViewById<View>(com.obnotec.zliot.R.id.ll_gender_male)
        val llFemale = dialogView.findViewById<View>(com.obnotec.zliot.R.id.ll_gender_female)

        // Any stored value other than 女, including null or empty, starts the dialog with 男
        // selected.
        var selectedGender = viewModel.gender.value?.takeIf { it == "女" } ?: "男"

        // The local function reads the captured var selectedGender, so each row click updates the
        // selection and redraws both check icons.
        fun refreshGenderCheckState() {
            applyPayMethodCheckStyle(ivMale, selectedGender == "男")
            applyPayMethodCheckStyle(ivFemale, selectedGender == "女")
        }
        refreshGenderCheckState()

        llMale.setOnClickListener {
            selectedGender = "男"
            refreshGenderCheckState()
        }
        llFemale.setOnClickListener {
            selectedGender = "女"
            refreshGenderCheckState()
        }

        MyPopupFooterHelper.setupCloseAndCancel(dialogView) { dialog.dismiss() }

        // Confirm always sends the selection, even when it matches the stored gender.
        MyPopupFooterHelper.setupConfirm(dialogView) {
            viewModel.updateGender(selectedGender)
            TrackingUtil.trackClick(1061060032136L)
            dialog.dismiss()
        }

        dialog.show()
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    /**
     * A null or blank URL hides the image view and shows the default avatar view instead.
     */
    private fun bindAvatar(avatarUrl: String?) {
        if (avatarUrl.isNullOrBlank()) {
            binding.ivAvatar.visibility = View.GONE
            binding.tvDefaultAvatar.visibility = View.VISIBLE
            return
        }
        binding.ivAvatar.visibility = View.VISIBLE
        binding.tvDefaultAvatar.visibility = View.GONE
        Glide.with(requireContext())
            .load(avatarUrl)
            .circleCrop()
            .into(binding.ivAvatar)
    }

    /**
     * The checked state uses the checked drawable tinted with the primary color via SRC_IN. The
     * unchecked state clears the filter so a previously tinted view does not keep the color.
     */
    private fun applyPayMethodCheckStyle(checkView: ImageView, checked: Boolean) {
        checkView.setImageResource(
            if (checked) R.drawable.bg_pay_method_checked else R.drawable.bg_payment_checkbox_unchecked
        )
        if (checked) {
            val primaryColor = ContextCompat.getColor(requireContext(), R.color.primary)
            checkView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
        } else {
            checkView.clearColorFilter()
        }
    }

    /**
     * Null, empty or whitespace-only values become the placeholder; anything else is returned
     * unchanged, for example " a " stays " a ".
     */
    private fun formatSelectValue(value: String?): String {
        return value.takeUnless { it.isNullOrBlank() } ?: "请选择"
    }

    /**
     * Only null is replaced, so a blank nickname is shown as is.
     */
    private fun formatNick(value: String?): String {
        return value ?: ""
    }

    /**
     * 显示生日日期选择器
     */
    private fun showBirthdayPicker() {
        // The picker starts at today rather than the stored birthday, with the current date passed
        // as the end date. The picked date is stored as text such as 1990-05-03.
        val calendar = Calendar.getInstance()
        PickerUtil.showDatePicker(
            context = requireContext(),
            currentDate = calendar.time,
            endDate = Date()
        ) { pickedDate ->
            val formattedDate = PickerUtil.formatDate(pickedDate, "yyyy-MM-dd")
            viewModel.updateBirthday(formattedDate)
            TrackingUtil.trackClick(1061060032137L)
        }
    }

    private fun showCityPickerBottomSheet() {
        // Both values fall back to empty strings when nothing has been stored yet.
        val selectedCode = viewModel.provinceCode.value.orEmpty()
        val selectedCity = viewModel.province.value.orEmpty()
        CityPickerBottomSheet.show(
            fragment = this,
            currentProvinceCode = selectedCode,
            currentProvince = selectedCity
        ) { code, city ->
            viewModel.updateCity(code, city)
            TrackingUtil.trackClick(1061060032138L)
        }
    }

    /**
     * 显示行业选择器
     */
    private fun showIndustryPicker() {
        val list = viewModel.industryList
        val current = viewModel.industry.value
        // indexOf returns -1 when the current value is null or not in the list, and that falls
        // back to 0. For example, a stored industry missing from industryList opens the picker on
        // the first item.
        val initialIndex = list.indexOf(current).takeIf { it >= 0 } ?: 0
        PickerUtil.showOptionPicker(
            context = requireContext(),
            items = list,
            selectedIndex = initialIndex
        ) { displayName, _ ->
            viewModel.updateIndustry(displayName)
            TrackingUtil.trackClick(1061060032139L)
        }
    }
    /**
     * 显示月收入选择器
     */
    private fun showMonthlyIncomePicker() {
        val list = viewModel.monthlyIncomeList
        val current = viewModel.monthlyIncome.value
        // Same fallback as the industry picker: an unknown or null income preselects index 0.
        val initialIndex = list.indexOf(current).takeIf { it >= 0 } ?: 0
        PickerUtil.showOptionPicker(
            context = requireContext(),
            items = list,
            selectedIndex = initialIndex
        ) { displayName, _ ->
            viewModel.updateMonthlyIncome(displayName)
            TrackingUtil.trackClick(1061060032208L)
        }
    }

    /**
     * 跳转到用户常去场所选择页面
     */
    private fun navigateToPlace() {
        // The target screen receives type=update in its arguments. Its changes are shown here
        // through the cache refresh in onResume.
        val bundle = Bundle().apply {
            putString("type", "update") // 标识为修改现有数据
        }
        FragmentHolderActivity.start(requireContext(), SetUserPlaceFragment::class.java, bundle)
    }

    /**
     * 跳转到修改意向选择页面
     */
    private fun navigateToPurpose() {
        val bundle = Bundle().apply {
            putString("type", "update") // 标识为修改现有数据
        }
        // Opens the purpose screen with the same type=update argument; the result shows in the
        // direction row after onResume.
        FragmentHolderActivity.start(requireContext(), SetUserPurposeFragment::class.java, bundle)
    }

    /**
     * 跳转到用户兴趣爱好选择页面
     */
    private fun navigateToHobbies() {
        val bundle = Bundle().apply {
            putString("type", "update") // 标识为修改现有数据
        }
        // Opens the hobbies screen with the same type=update argument; its result also arrives
        // through the resume refresh.
        FragmentHolderActivity.start(requireContext(), SetUserHobbiesFragment::class.java, bundle)
    }
}
