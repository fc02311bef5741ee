/*
 * Collects a user's basic profile (avatar, nickname, gender, birthday, province, industry and
 * monthly income) and mirrors every edit into SetUserInfoViewModel. initData prefills the form
 * from saved JSON and may also ask the view model for a random nickname. Observers then copy view
 * model values into the views, and listeners open pickers that write back through view model
 * setters. Click tracking codes are queued in a set and sent only when Next is pressed, while page
 * enter and leave events are paired across pause, resume and view destruction. When an update or a
 * skip succeeds, the parent container moves on to the place page.
 */
package com.obnotec.zliot.ui.login.userinfo

import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.IconFontHelper
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.databinding.FragmentSetUserInfoBasicBinding
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.CityPickerBottomSheet
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.picture.ObnotecPictureSelector
import com.bumptech.glide.Glide

/**
 * 设置基本信息页面（头像、昵称、性别等）
 */
class SetUserInfoBasicFragment : BaseFragment<FragmentSetUserInfoBasicBinding, SetUserInfoViewModel>() {

    /**
     * Scoped to this fragment by viewModels() and handed to BaseFragment through the viewModel
     * override below.
     */
    private val vm: SetUserInfoViewModel by viewModels()
    private var tempAvatarUri: Uri? = null
    /**
     * Holds the code form, "1" or "2". The view model receives the text form instead.
     */
    private var selectedGender: String? = null
    /** 昵称是否处于输入焦点 */
    private var isNickFocused = false
    /** 页面进入时间 */
    private var pageEnterTime: Long = 0
    /** Set when onPause reports a leave, so onResume reports a new entry */
    private var leftOnPause = false
    /**
     * Being a set, a code queued several times, such as choosing gender twice, is sent once per
     * submit. Codes still queued when the user skips or leaves are not sent.
     */
    private val trackingList = mutableSetOf<String>()

    override val viewModel: SetUserInfoViewModel get() = vm

    companion object {
        private const val TAG = "SetUserInfoBasicFragment"

        /**
         * Passes no arguments, so initData treats the user as not new and reads saved data only
         * from TokenManager.userData.
         */
        fun newInstance(): SetUserInfoBasicFragment {
            return SetUserInfoBasicFragment()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSetUserInfoBasicBinding {
        return FragmentSetUserInfoBasicBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupViews()
    }

    override fun initObserver() {
        observeViewModel()
    }

    override fun initEvent() {
        setupListeners()
    }

    /**
     * For a new user the saved nickname is not written into the field, so it does not compete with
     * the nickname requested from vm. Every other saved field is still prefilled.
     */
    override fun initData() {
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1021020081135L, "102008")

        val isNewUser = arguments?.getString("type") == "newUser"
        if (isNewUser) vm.getRandomNickname()
        // 新用户不回填已保存的昵称
        loadExistingUserData(fillNickname = !isNewUser)
    }

    /**
     * Both onPause and onDestroyView may report a leave. pageEnterTime is reset after a report, so
     * each entry is paired with one leave, and onResume starts a new entry after a pause.
     */
    override fun onPause() {
        // The leave is reported here and pageEnterTime drops to 0, so a later onDestroyView
        // reports nothing more.
        super.onPause()
        trackPageLeave()
        leftOnPause = true
    }

    override fun onResume() {
        super.onResume()
        // On first display initData has already opened an entry and the flag is false, so no
        // second enter is sent. After a pause, the flag makes this resume open a fresh entry.
        if (leftOnPause) {
            leftOnPause = false
            pageEnterTime = System.currentTimeMillis()
            TrackingUtil.trackPageEnter(1021020081135L, "102008")
        }
    }

    override fun onDestroyView() {
        // Reports a leave only if no pause has already closed the entry, for example when the view
        // is destroyed without a pause in between.
        trackPageLeave()
        super.onDestroyView()
    }

    private fun trackPageLeave() {
        // Zero means there is no open entry to pair with.
        if (pageEnterTime > 0) {
            // Whole seconds, truncated: an entry of 2999 ms reports 0 and one of 3000 ms reports
            // 3.
            val duration = (System.currentTimeMillis() - pageEnterTime) / 1000
            TrackingUtil.trackPageLeave(1021020081136L, duration, "102008")
            pageEnterTime = 0
        }
    }

    private fun pushTrackingCode(code: String) {
        trackingList.add(code)
    }

    private fun submitTrackingList() {
        // Each queued code must be a numeric string, because toLong throws on anything else.
        trackingList.forEach { TrackingUtil.trackClick(it.toLong()) }
        trackingList.clear()
    }

    /**
     * A non-empty "userData" argument wins over TokenManager.userData. optString returns "" for
     * absent keys, so the length checks skip missing fields. If parsing fails partway, fields
     * already applied stay applied and the rest are skipped.
     */
    private fun loadExistingUserData(fillNickname: Boolean = true) {
        val existingUserData = arguments?.getString("userData")
            .takeIf { !it.isNullOrEmpty() }
            ?: TokenManager.userData

        if (!existingUserData.isNullOrEmpty()) {
            try {
                val userInfo = org.json.JSONObject(existingUserData)
                val icon = userInfo.optString("icon")
                if (icon.length > 0) {
                    vm.setAvatar(icon)
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.tvDefaultAvatar.visibility = View.GONE
                    Glide.with(this).load(icon).circleCrop().into(binding.ivAvatar)
                }
                if (fillNickname) {
                    val nick = userInfo.optString("nick")
                    if (nick.length > 0) {
                        binding.etNick.setText(nick)
                        binding.etNick.setSelection(nick.length)
                    }
                }
                val genderRaw = userInfo.optString("gender")
                if (genderRaw.length > 0) {
                    // Accepts either the code or the Chinese text, and any other value leaves
                    // gender unselected. Prefilling goes through handleGenderSelect, so it also
                    // queues the gender tracking code.
                    when (genderRaw) {
                        "1", "男" -> handleGenderSelect("1")
                        "2", "女" -> handleGenderSelect("2")
                    }
                }
                val birthday = userInfo.optString("birthday")
                if (birthday.length > 0) vm.setBirthday(birthday)
                val provinceCode = userInfo.optString("provinceCode")
                val province = userInfo.optString("province")
                if (provinceCode.length > 0) vm.setCity(provinceCode, province)
                val industry = userInfo.optString("industry")
                // Saved text takes priority. If that text is not in industryList, the text is
                // still set but industryIndex is left unchanged. Without text, a stored index is
                // used only when it is in range: with 5 entries, 4 is applied and 5 is ignored.
                if (industry.length > 0) {
                    vm.setIndustry(industry)
                    val idx = vm.industryList.indexOf(industry)
                    if (idx >= 0) vm.industryIndex.value = idx
                } else if (userInfo.has("industryIndex") && !userInfo.isNull("industryIndex")) {
                    val idx = userInfo.optInt("industryIndex", -1)
                    if (idx >= 0 && idx < vm.industryList.size) {
                        vm.industryIndex.value = idx
                        vm.setIndustry(vm.industryList[idx])
                    }
                }
                // Same rules as industry: saved text first, then a bounds-checked
                // monthlyIncomeIndex.
                val monthlyIncome = userInfo.optString("monthlyIncome")
                if (monthlyIncome.length > 0) {
                    vm.setMonthlyIncome(monthlyIncome)
                    val idx = vm.monthlyIncomeList.indexOf(monthlyIncome)
                    if (idx >= 0) vm.monthlyIncomeIndex.value = idx
                } else if (userInfo.has("monthlyIncomeIndex") && !userInfo.isNull("monthlyIncomeIndex")) {
                    val idx = userInfo.optInt("monthlyIncomeIndex", -1)
                    if (idx >= 0 && idx < vm.monthlyIncomeList.size) {
                        vm.monthlyIncomeIndex.value = idx
                        vm.setMonthlyIncome(vm.monthlyIncomeList[idx])
                    }
                }
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

    /**
     * The placeholder avatar shows until a saved icon or a picked image replaces it. A root that
     * is focusable in touch mode lets releaseNickInputFocus move focus away from the nickname
     * field.
     */
    private fun setupViews() {
        // 设置Icon Font图标
        binding.iconMale.setIcon(IconFontHelper.Icon.NAN)
        binding.iconFemale.setIcon(IconFontHelper.Icon.NV)
        binding.tvDefaultAvatar.visibility = View.VISIBLE
        binding.ivAvatar.visibility = View.GONE
        binding.root.isFocusableInTouchMode = true
    }

    /** 释放昵称输入焦点并收起键盘 */
    private fun releaseNickInputFocus() {
        // Picker dismiss callbacks can fire after the fragment is detached, and requireContext
        // would then throw.
        if (!isAdded) return
        binding.etNick.clearFocus()
        // Moving focus to the root fires the nickname focus listener with hasFocus false, which
        // queues the nickname code if the field holds non-blank text.
        binding.root.requestFocus()
        val imm = requireContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etNick.windowToken, 0)
    }

    private fun observeViewModel() {
        // While loading, the Next button shows its loading state. handleSkip also ignores taps
        // during loading.
        vm.loading.observe(viewLifecycleOwner) { updateNextButtonState(it) }
        // setText fires the TextWatcher, which writes the nickname back into vm. The cursor is
        // placed at the end, and focus and the keyboard are then released.
        vm.randomNickname.observe(viewLifecycleOwner) { nickname ->
            binding.etNick.setText(nickname)
            if (!nickname.isNullOrEmpty()) binding.etNick.setSelection(nickname.length)
            releaseNickInputFocus()
        }
        // Empty values are ignored, so the placeholder text and color stay until a real value
        // arrives. The three observers below follow the same rule.
        vm.birthday.observe(viewLifecycleOwner) { birthday ->
            if (birthday.length > 0) {
                binding.tvBirthday.text = birthday
                binding.tvBirthday.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            }
        }
        vm.province.observe(viewLifecycleOwner) { province ->
            if (province.length > 0) {
                binding.tvCity.text = province
                binding.tvCity.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            }
        }
        vm.industry.observe(viewLifecycleOwner) { i ->
            if (i.length > 0) {
                binding.tvIndustry.text = i
                binding.tvIndustry.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            }
        }
        vm.monthlyIncome.observe(viewLifecycleOwner) { m ->
            if (m.length > 0) {
                binding.tvMonthlyIncome.text = m
                binding.tvMonthlyIncome.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            }
        }
        // Only a true value navigates; false is ignored here, while errors arrive through
        // errorMessage.
        vm.updateSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                LogUtils.d(TAG, "[跳转判断] 基本信息设置成功 → 跳转场所页")
                navigateToPlace()
            }
        }
        vm.errorMessage.observe(viewLifecycleOwner) { message ->
            if (message.length > 0) CenterToast.show(context, message, Toast.LENGTH_SHORT)
        }
        // The event is one-shot: null means it was already consumed. Consuming it after handling
        // stops a recreated view from queuing the avatar code again.
        vm.avatarUploadSucceededEvent.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            pushTrackingCode("1061060032134")
            vm.consumeAvatarUploadSucceededEvent()
        }
        // Also one-shot, and it is consumed after navigating for the same reason.
        vm.skipNavigateToPlaceEvent.observe(viewLifecycleOwner) { event ->
            if (event == null) return@observe
            LogUtils.d(TAG, "[跳转判断] 跳过基本信息 updateUser 成功 → 跳转场所页")
            navigateToPlace()
            vm.consumeSkipNavigateToPlaceEvent()
        }
    }

    private fun setupListeners() {
        binding.tvSkip.setOnClickListener { handleSkip() }
        binding.avatarContainer.setOnClickListener { handleAvatarClick() }
        binding.tvEditAvatar.setOnClickListener { handleAvatarClick() }
        // Focus is released first, so any nickname code is queued before the gender code.
        binding.btnGenderMale.setOnClickListener { releaseNickInputFocus(); handleGenderSelect("1") }
        binding.btnGenderFemale.setOnClickListener { releaseNickInputFocus(); handleGenderSelect("2") }
        binding.etNick.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every keystroke updates vm with the untrimmed text. The clear button shows only
                // while the field is focused and non-empty; a null s counts as length 0.
                vm.setNickname(s.toString())
                updateClearButtonVisibility(isNickFocused && s?.length ?: 0 > 0)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etNick.setOnFocusChangeListener { _, hasFocus ->
            isNickFocused = hasFocus
            val hasText = hasFocus && !binding.etNick.text.isNullOrEmpty()
            updateClearButtonVisibility(hasText)
            // The nickname code is queued only when focus leaves and the trimmed text is
            // non-empty, so "  " queues nothing.
            if (!hasFocus) {
                val nick = binding.etNick.text?.toString()?.trim()
                if (!nick.isNullOrEmpty()) {
                    pushTrackingCode("1061060032135")
                }
            }
        }

        binding.tvClearNick.setOnClickListener {
            // Clearing fires the TextWatcher with empty text, which sets the vm nickname to "" and
            // hides this button.
            binding.etNick.text?.clear()
        }

        binding.btnBirthday.setOnClickListener {
            releaseNickInputFocus()
            // Focus is released again on dismiss because the picker may leave focus on the field.
            // The tracking code is queued only when a value is actually chosen.
            vm.showBirthdayPicker(this,
                onDismiss = { releaseNickInputFocus() },
                onSelected = { pushTrackingCode("1061060032137") }
            )
        }
        binding.btnCity.setOnClickListener {
            releaseNickInputFocus()
            showCityPickerBottomSheet()
        }
        binding.btnIndustry.setOnClickListener {
            releaseNickInputFocus()
            vm.showIndustryPicker(requireContext(),
                onDismiss = { releaseNickInputFocus() },
                onSelected = { pushTrackingCode("1061060032139") }
            )
        }
        binding.btnMonthlyIncome.setOnClickListener {
            releaseNickInputFocus()
            vm.showMonthlyIncomePicker(requireContext(),
                onDismiss = { releaseNickInputFocus() },
                onSelected = { pushTrackingCode("1061060032208") }
            )
        }
        binding.btnNext.setOnClickListener { handleNext() }
    }

    /**
     * The skip click is tracked at once instead of being queued, and queued codes are not
     * submitted. The skipUserInfo result returns through skipNavigateToPlaceEvent.
     */
    private fun handleSkip() {
        if (vm.loading.value == true) return
        TrackingUtil.trackClick(1061060032133L)
        val userId = TokenManager.userId
        LogUtils.d(TAG, "[跳转判断] 跳过基本信息设置: userId=$userId")
        if (!userId.isNullOrEmpty()) vm.skipUserInfo(userId)
        else CenterToast.show(context, "用户信息异常，请重新登录", Toast.LENGTH_SHORT)
    }

    // ==================== 头像相关 ====================
    private fun handleAvatarClick() {
        // The cropped image comes back through applyPickedAvatar.
        ObnotecPictureSelector.openSingleImageWithCrop(
            fragment = this,
            onPicked = ::applyPickedAvatar,
            purposeTitle = getString(R.string.permission_purpose_album_title),
            purposeMessage = getString(R.string.permission_purpose_album_avatar_message)
        )
    }

    /**
     * The local preview appears before the upload finishes. A successful upload queues its code
     * through avatarUploadSucceededEvent.
     */
    private fun applyPickedAvatar(croppedUri: Uri) {
        binding.ivAvatar.visibility = View.VISIBLE
        binding.tvDefaultAvatar.visibility = View.GONE
        Glide.with(this)
            .load(croppedUri)
            .circleCrop()
            .into(binding.ivAvatar)
        vm.uploadAvatar(requireContext(), croppedUri)
    }

    // ==================== 性别相关 ====================
    private fun handleGenderSelect(gender: String) {
        pushTrackingCode("1061060032136")
        selectedGender = gender
        // The view model gets the Chinese text, for example "2" becomes "女". Any other string
        // passes through unchanged, and no button is restyled for it.
        val genderText = when (gender) {
            "1" -> "男"
            "2" -> "女"
            else -> gender
        }
        vm.setGender(genderText)
        
        val defaultColor = ContextCompat.getColor(requireContext(), R.color.input_grey)
        
        if (gender == "1") {
            // 选择了男性
            applyGenderSelectedGradient(binding.btnGenderMale)
            resetGenderButton(defaultColor, binding.btnGenderFemale)
            
            // 更新文本颜色
            binding.tvGenderMale.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.iconMale.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.tvGenderFemale.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            binding.iconFemale.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
        } else if (gender == "2") {
            // 选择了女性
            resetGenderButton(defaultColor, binding.btnGenderMale)
            applyGenderSelectedGradient(binding.btnGenderFemale)
            
            // 更新文本颜色
            binding.tvGenderMale.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            binding.iconMale.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_primary))
            binding.tvGenderFemale.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            binding.iconFemale.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
    }
    
    /**
     * Clearing the background removes any gradient drawable before the plain color is applied.
     */
    private fun resetGenderButton(defaultColor: Int, button: com.obnotec.zliot.widget.layout.BorderLinearLayout) {
        // 清除背景
        button.background = null
        // 设置默认背景色
        button.setBackgroundColor(defaultColor)
    }

    /**
     * The transparent color is applied first, and then the gradient replaces the background
     * entirely. mutate gives this button its own drawable state, so changes do not spread to other
     * users of the same resource.
     */
    private fun applyGenderSelectedGradient(button: com.obnotec.zliot.widget.layout.BorderLinearLayout) {
        // 移除 BorderLinearLayout 的背景色
        button.setBackgroundColor(Color.TRANSPARENT)
        
        // 获取渐变背景 Drawable
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.bg_gender_selected)
        // 确保 Drawable 可以被修改
        button.background = drawable?.mutate()
    }

    // ==================== 昵称清除 ====================
    private fun updateClearButtonVisibility(hasText: Boolean) {
        binding.tvClearNick.visibility = if (hasText) View.VISIBLE else View.GONE
    }

    // ==================== 下一步 ====================
    private fun handleNext() {
        // Queued codes are flushed before the user id is checked, so they are sent even when the
        // update cannot run.
        TrackingUtil.trackClick(1061060032141L)
        // 先提交累积上报，再保存昵称与 updateUser
        submitTrackingList()
        val userId = TokenManager.userId
        if (!userId.isNullOrEmpty()) {
            val nick = binding.etNick.text?.toString()?.trim()
            // When the trimmed text is empty, vm keeps the value the TextWatcher last set.
            if (!nick.isNullOrEmpty()) {
                vm.setNickname(nick)
            }
            // The outcome arrives later through loading, updateSuccess and errorMessage.
            vm.updateUser(userId)
        } else {
            CenterToast.show(context, "用户信息异常，请重新登录", Toast.LENGTH_SHORT)
        }
    }

    private fun updateNextButtonState(loading: Boolean) {
        binding.btnNext.isLoading = loading
    }

    private fun navigateToPlace() {
        (parentFragment as? SetUserInfoContainerFragment)?.navigateToPlace()
    }

    private fun showCityPickerBottomSheet() {
        // The picker opens on the current vm selection, with null values passed as "". A chosen
        // city is written back through setCity, and its tracking code is queued.
        CityPickerBottomSheet.show(
            fragment = this,
            currentProvinceCode = vm.provinceCode.value ?: "",
            currentProvince = vm.province.value ?: "",
            onDismiss = { releaseNickInputFocus() },
        ) { cityCode, cityName ->
            vm.setCity(cityCode, cityName)
            pushTrackingCode("1061060032138")
        }
    }
    
    private fun setupStatusBar() {
    }
}
