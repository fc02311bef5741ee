/*
 * Runs a four-step add-device flow: binding a device by scanned or typed IMEI, real-name
 * certification of its SIM card, an optional first-package purchase, and a final panel with a
 * return-home button. AddDeviceViewModel owns the current step and the device data, and this
 * fragment mostly reacts to it: each observer repaints the step header, swaps the visible step
 * panel, or opens a dialog. Scanning goes through scanLauncher and AddDeviceScanHubBridge, whose
 * onScan callback is set before every launch and cleared after each result and on view
 * destruction. Step 3 remembers the last bound state so a selection-only change repaints just the
 * package cards. Animators, the warm-tips job, the tips web view and the video player are all
 * released in onDestroyView.
 */
package com.obnotec.zliot.ui.device

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.matchesAddFlowDevice
import com.obnotec.zliot.data.model.mergeMarketingFieldsFrom
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.databinding.FragmentAddDeviceBinding
import com.obnotec.zliot.databinding.IncludeAddDeviceStep3PackageCardBinding
import com.obnotec.zliot.ui.device.certify.CertifyH5AuthLog
import com.obnotec.zliot.ui.device.certify.CertifyProvinceStorage
import com.obnotec.zliot.ui.device.certify.CertifyVideoUi
import com.obnotec.zliot.ui.device.certify.CertifyWarmTipsUi
import com.obnotec.zliot.ui.device.certify.CertifyYcCardHelper
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.device.dialog.BindDeviceErrorDialog
import com.obnotec.zliot.ui.device.dialog.BindDeviceTutorialDialog
import com.obnotec.zliot.ui.device.dialog.CertificationAfterDialog
import com.obnotec.zliot.ui.device.dialog.CertificationDialog
import com.obnotec.zliot.ui.device.dialog.GuideNextCardDialog
import com.obnotec.zliot.ui.device.dialog.SyncCardLoadingDialog
import com.obnotec.zliot.ui.payment.PaymentFragment
import com.obnotec.zliot.utils.AgreementHtmlFormatter
import com.obnotec.zliot.utils.GsyVideoPlayerUi
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UrlUtils
import com.obnotec.zliot.utils.setTextSizeFromDimen
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import kotlinx.coroutines.Job

/**
 * 新增设备 Fragment（4步流程）
 */
class AddDeviceFragment : BaseFragment<FragmentAddDeviceBinding, AddDeviceViewModel>() {

    /**
     * Argument keys read back in inflateBinding, plus the fallback value for the mock flag.
     */
    companion object {
        private const val ARG_STEP = "step"
        private const val ARG_MOCK_API_FLOW = "mock_api_flow"
        private const val ARG_MARKETING_DETAIL_ID = "marketing_detail_id"

        /** 未通过参数指定时，是否默认启用 Mock 接口流程 */
        const val USE_MOCK_API_FLOW: Boolean = false

        /**
         * Step defaults to 1. The mock flag is stored only when non-null, so inflateBinding can
         * tell "not given" (use USE_MOCK_API_FLOW) apart from an explicit false. A blank marketing
         * id is dropped, so the fragment then reads null.
         */
        fun newInstance(
            step: Int = 1,
            useMockApiFlow: Boolean? = null,
            marketingDetailId: String? = null
        ): AddDeviceFragment {
            val fragment = AddDeviceFragment()
            val args = Bundle().apply {
                putInt(ARG_STEP, step)
                if (useMockApiFlow != null) {
                    putBoolean(ARG_MOCK_API_FLOW, useMockApiFlow)
                }
                marketingDetailId?.takeIf { it.isNotBlank() }?.let { putString(ARG_MARKETING_DETAIL_ID, it) }
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built lazily on first access with a plain constructor call; initView pushes the mock flag
     * and marketing id into it before any observer runs.
     */
    override val viewModel: AddDeviceViewModel by lazy { AddDeviceViewModel() }

    /**
     * Assigned in init because registerForActivityResult has to be called before the fragment
     * reaches the created state; openScanHub launches it later.
     */
    private lateinit var scanLauncher: ActivityResultLauncher<Intent>

    private var initialStep: Int = 1
    private var mockApiFlowEnabled: Boolean = false
    private var marketingDetailId: String? = null
    /**
     * Paired with manualInputPageTracked: goToManualStep1 sets both, and onPause uses them to
     * report the stay time once and then resets them.
     */
    private var pageEnterTime: Long = 0
    private var manualInputPageTracked = false
    private var pendingShowImeiKeyboard = false
    /**
     * Clamped copy of the step-3 selection; it decides which card is drawn as selected and which
     * package handleStep3ConfirmClick sends to payment.
     */
    private var step3SelectedIndex: Int = 0
    private var scanButtonAnimator: ValueAnimator? = null
    private var refreshRealnameIconAnimator: ObjectAnimator? = null
    /**
     * The last URL given to the inline player, kept so the player can be set up again after the
     * fullscreen dialog closes.
     */
    private var step2VideoUrl: String? = null
    private var step2WarmTipsJob: Job? = null
    /**
     * Backend warm-tips content cached by the onCache callback and handed back on later reloads,
     * so reloading after a data change can reuse it.
     */
    private var step2WarmTipsBackendContent: String? = null
    /** Step2 省份选择弹窗只检查一次 */
    private var step2YcProvincePopupChecked = false
    /**
     * The step-3 state last drawn in new-user style; null forces a full redraw on the next bind.
     */
    private var lastBoundStep3UiState: AddDeviceStep3UiState? = null
    private var syncCardLoadingDialog: SyncCardLoadingDialog? = null
    /**
     * Filled by initStepViews in step order (index 0 is step 1); updateStepUI reads them by index,
     * so each list must hold its fixed count.
     */
    private val stepNums = mutableListOf<TextView>()
    private val stepTitles = mutableListOf<TextView>()
    private val lineViews = mutableListOf<View>()

    /**
     * Handles every result from the scan screen. An OK result either switches to manual entry or
     * binds the scanned code. A cancelled result may close the whole activity.
     */
    init {
        scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    when (result.data?.getStringExtra("result_action")) {
                        "manual_input" -> {
                            val imei = result.data?.getStringExtra("imei").orEmpty()
                                .ifEmpty { step1.etImei.text?.toString().orEmpty() }
                            goToManualStep1(imei, showKeyboard = true)
                        }
                        else -> {
                            // Raw scan text is reduced to an IMEI by UrlUtils. Tracking is skipped
                            // when that comes back blank, but the field and the bind call still
                            // get the extracted value.
                            val scanResult = result.data?.getStringExtra("scan_result").orEmpty()
                            if (scanResult.isNotEmpty()) {
                                val imei = UrlUtils.extractImeiFromScanResult(scanResult).orEmpty()
                                trackScanRecognized(imei)
                                step1.etImei.setText(imei)
                                viewModel.addDevice(imei, BindSource.SCAN)
                            }
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // The scan screen decides here: only when it returns the finish flag as true
                    // does cancelling close the host activity, and not just the scanner.
                    if (result.data?.getBooleanExtra("finish_activity_on_close", false) == true) {
                        requireActivity().finish()
                    }
                }
            }
            // Runs after every result code, including ones not matched above, so the bridge never
            // keeps a callback for a scan screen that has already closed.
            AddDeviceScanHubBridge.clear()
        }
    }

    /**
     * Getters rather than cached fields, so each access reads the include bindings from the
     * current binding.
     */
    private val step1 get() = binding.includeStep1
    private val step2 get() = binding.includeStep2Normal
    private val step3New get() = binding.includeStep3NewUser

    /**
     * Arguments are parsed here, before the layout is inflated, so the fields are set by the time
     * initView reads them.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAddDeviceBinding {
        arguments?.let { args ->
            initialStep = args.getInt(ARG_STEP, 1)
            // Example: arguments without the mock key give USE_MOCK_API_FLOW (false); arguments
            // holding false give false even if the constant were changed to true.
            mockApiFlowEnabled = if (args.containsKey(ARG_MOCK_API_FLOW)) {
                args.getBoolean(ARG_MOCK_API_FLOW, USE_MOCK_API_FLOW)
            } else {
                USE_MOCK_API_FLOW
            }
            marketingDetailId = args.getString(ARG_MARKETING_DETAIL_ID)
        } ?: run { mockApiFlowEnabled = USE_MOCK_API_FLOW }
        return FragmentAddDeviceBinding.inflate(inflater, container, false)
    }

    /**
     * The view model is configured first so that any later goToStep call already sees the mock and
     * marketing settings.
     */
    override fun initView() {
        viewModel.setMockApiFlowEnabled(mockApiFlowEnabled)
        viewModel.initMarketingDetailId(marketingDetailId)
        binding.myGiftTipsView.setCanClick(false)
        setupAutoMarketingDebugEntries()

        initStepViews()
        // A later step is honoured only when the view model already has device info. Example:
        // initialStep 3 without device info resumes at 1.
        val resumeStep = if (initialStep > 1 && viewModel.hasDeviceInfo()) initialStep else 1
        // The header is painted directly here. goToStep is called only for steps after 1; step 1
        // is shown without it.
        updateStepUI(resumeStep)
        if (resumeStep > 1) viewModel.goToStep(resumeStep)
        updateStep2WarmTipsCard()
        val videoPlayerWrap = step2.includeStep2Video.flVideoPlayerWrap
        CertifyVideoUi.applyRoundClip(videoPlayerWrap)
        // titleBar 左侧点击（关闭/返回）—— 埋点
        binding.titleBar.setOnLeftClickListener {
            TrackingUtil.trackClick(1031030022031L)
            requireActivity().finish()
        }

        // 扫一扫按钮脉冲放大动画（从 1.0 到 1.1 循环）
        startScanButtonAnimation()

        // 默认入口为扫一扫，进入页面后先打开扫码页
        if (resumeStep == 1) {
            // Posted so the launch happens after the view is attached. finishActivityOnClose is
            // true only for this automatic first scan, so backing out of it closes the whole flow.
            binding.root.post { openScanHub(finishActivityOnClose = true) }
        }
    }

    /**
     * 启动扫一扫按钮脉冲放大动画（scaleX/scaleY: 1.0 → 1.1 → 1.0 循环）
     */
    private fun startScanButtonAnimation() {
        // Each direction lasts 1200 ms and REVERSE plays it back, so one full pulse 1.0 → 1.1 →
        // 1.0 takes about 2.4 s and repeats until stopScanButtonAnimation cancels it.
        val anim = ValueAnimator.ofFloat(1.0f, 1.1f).apply {
            duration = 1200L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animator ->
                val scale = animator.animatedValue as Float
                step1.btnScan.scaleX = scale
                step1.btnScan.scaleY = scale
            }
        }
        scanButtonAnimator = anim
        anim.start()
    }

    /**
     * Called from onDestroyView; nulling the field lets a later start create a fresh animator.
     */
    private fun stopScanButtonAnimation() {
        scanButtonAnimator?.cancel()
        scanButtonAnimator = null
    }

    private fun startRefreshRealnameIconAnimation() {
        // The running check stops repeated loading emissions from stacking several rotation
        // animators on the same icon.
        if (refreshRealnameIconAnimator?.isRunning == true) return
        step2.ivRefreshRealname.visibility = View.VISIBLE
        step2.ivRefreshRealname.rotation = 0f
        refreshRealnameIconAnimator = ObjectAnimator.ofFloat(
            step2.ivRefreshRealname,
            View.ROTATION,
            0f,
            360f
        ).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * Also resets rotation and hides the icon, so the icon is gone whenever no refresh is in
     * progress.
     */
    private fun stopRefreshRealnameIconAnimation() {
        refreshRealnameIconAnimator?.cancel()
        refreshRealnameIconAnimator = null
        step2.ivRefreshRealname.rotation = 0f
        step2.ivRefreshRealname.visibility = View.GONE
    }

    /**
     * Only acts while step 2 is current. Yc devices count as having an ICCID when
     * CertifyYcCardHelper resolves a non-empty display ICCID; other devices use the view model's
     * iccid value. The result decides whether the step-2 panel or the empty-ICCID panel is
     * visible.
     */
    private fun updateStep2IccidState() {
        if (viewModel.currentStep.value != 2) return
        val data = viewModel.deviceData
        val hasIccid = if (data != null && CertifyYcCardHelper.isYcDevice(data)) {
            CertifyYcCardHelper.resolveYcDisplayIccid(data).isNotEmpty()
        } else {
            viewModel.iccid.value?.isNotBlank() == true
        }
        val emptyBinding = binding.includeStep2IccidEmpty
        emptyBinding.root.visibility = if (hasIccid) View.GONE else View.VISIBLE
        step2.root.visibility = if (hasIccid) View.VISIBLE else View.GONE
        // Showing the panel triggers a height refit of the web tips; showing the empty state
        // updates its call-to-action instead.
        if (hasIccid) {
            refitStep2WarmTipsHeightIfNeeded()
        } else {
            updateStep2IccidEmptyCta()
        }
    }

    /** ICCID 区域切换显示后，重新按 WebView 实测高度收口文案卡片 */
    private fun refitStep2WarmTipsHeightIfNeeded() {
        // Skips work unless step 2 is current and its panel is visible, since measuring a hidden
        // web view would give a wrong height.
        if (viewModel.currentStep.value != 2 || step2.root.visibility != View.VISIBLE) return
        // The binding access is wrapped in runCatching, so any failure there simply skips the
        // refit.
        val webView = runCatching { step2.includeStep2WarmTips.wvWarmTipsBackend }.getOrNull() ?: return
        if (webView.visibility != View.VISIBLE) return
        // Posted so the refit runs after the visibility switch has been laid out.
        step2.root.post { AgreementHtmlFormatter.refitContentHeight(webView) }
    }

    /**
     * The IMSI row and its divider are always hidden here; only the ISDN row is computed.
     */
    private fun updateStep2ImsiRow() {
        step2.llImsiRow.visibility = View.GONE
        step2.vImsiDivider.visibility = View.GONE
        updateStep2IsdnRow()
    }

    /** ISDN：仅 Yc 设备且运营商类型为 3 时展示 */
    private fun updateStep2IsdnRow() {
        val data = viewModel.deviceData
        val isdn = data?.isdn?.takeIf { it.isNotBlank() }
        // The active carrier is used when non-zero, otherwise iccidCarrier, otherwise 0 when there
        // is no data. Example: active 0 and iccidCarrier 3 gives 3.
        val carrier = data?.let { RealNameEntryHelper.activeCarrier(it).takeIf { c -> c != 0 } ?: it.iccidCarrier } ?: 0
        val showIsdn = data != null && CertifyYcCardHelper.isYcDevice(data) &&
            carrier == 3 && isdn != null
        step2.llIsdnRow.visibility = if (showIsdn) View.VISIBLE else View.GONE
        step2.vIsdnDivider.visibility = if (showIsdn) View.VISIBLE else View.GONE
        // The text is cleared when there is no ISDN, so the copy button finds a blank value and
        // does nothing.
        step2.tvIsdn.text = isdn ?: ""
    }

    /**
     * With a stored province for this IMEI, the tips are shown and the button reads as refresh;
     * without one, the tips are hidden and the button asks the user to pick a region. The click
     * handler for this button follows the same split.
     */
    private fun updateStep2IccidEmptyCta() {
        val imei = provinceStorageImei()
        val hasProvince = CertifyProvinceStorage.hasSelectedProvince(imei)
        val emptyBinding = binding.includeStep2IccidEmpty
        emptyBinding.llIccidEmptyTips.visibility = if (hasProvince) View.VISIBLE else View.GONE
        emptyBinding.btnIccidEmptyRefresh.text =
            getString(if (hasProvince) R.string.certify_refresh else R.string.certify_select_use_region)
    }

    /**
     * Driven by realnameState. Unverified devices get the guide view and a start-certification
     * label on the same button that moves to step 3 once verified.
     */
    private fun updateRealnameUI(isRealnamed: Boolean) {
        if (isRealnamed) {
            step2.tvRealnameStatus.text = getString(R.string.certify_realname_status_verified)
            step2.tvRealnameStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.primary))
            step2.btnNextStep2.text = "下一步"
            step2.slRealnameGuide.visibility = View.GONE
        } else {
            step2.tvRealnameStatus.text = getString(R.string.certify_realname_status_unverified)
            step2.tvRealnameStatus.setTextColor(ContextCompat.getColor(requireContext(), R.color.certify_realname_status_unverified))
            step2.btnNextStep2.text = getString(R.string.certify_btn_start)
            step2.slRealnameGuide.visibility = View.VISIBLE
        }
    }

    /**
     * The previous load is cancelled first, so only the newest load can write into the shared tip
     * views. The cached content and the onCache callback reuse backend text across reloads.
     * onBackendContentBound refits the web view height once text is bound.
     */
    private fun updateStep2WarmTipsCard() {
        val data = viewModel.deviceData
        val includeWarmTips = step2.includeStep2WarmTips
        step2WarmTipsJob?.cancel()
        step2WarmTipsJob = CertifyWarmTipsUi.loadGuideWarmTips(
            owner = viewLifecycleOwner,
            context = requireContext(),
            wvBackend = includeWarmTips.wvWarmTipsBackend,
            llLocal = includeWarmTips.llWarmTipsLocal,
            tvTitle = includeWarmTips.tvWarmTipsTitle,
            tip1 = includeWarmTips.tvWarmTip1,
            tip2 = includeWarmTips.tvWarmTip2,
            tip3 = includeWarmTips.tvWarmTip3,
            tip4 = includeWarmTips.tvWarmTip4,
            canIntelligentCuttingCard = data?.canIntelligentCuttingCard == true,
            visibleSimCount = CertifyWarmTipsUi.countVisibleSims(
                data?.iccid1Show,
                data?.iccid2Show,
                data?.iccid3Show
            ),
            cachedContent = step2WarmTipsBackendContent,
            onCache = { content -> step2WarmTipsBackendContent = content },
            onBackendContentBound = { refitStep2WarmTipsHeightIfNeeded() }
        )
    }

    /**
     * Clears first so that a repeat call does not append duplicates. Line views come in pairs per
     * connector (1-2, 2-3, 3-4), matching the six entries of lineStates in updateStepUI.
     */
    private fun initStepViews() {
        stepNums.clear()
        stepTitles.clear()
        lineViews.clear()
        stepNums += binding.step1Num
        stepNums += binding.step2Num
        stepNums += binding.step3Num
        stepNums += binding.step4Num

        stepTitles += binding.step1Title
        stepTitles += binding.step2Title
        stepTitles += binding.step3Title
        stepTitles += binding.step4Title

        lineViews += binding.line12
        lineViews += binding.line12Left
        lineViews += binding.line23
        lineViews += binding.line23Left
        lineViews += binding.line34
        lineViews += binding.line34Left
    }

    /**
     * Each step change repaints the header and swaps panels before any step-specific loading
     * starts.
     */
    override fun initObserver() {
        observeSafe(viewModel.currentStep) { step ->
            updateStepUI(step)
            showStepPanel(step)
            when (step) {
                // Step-3 data is requested on every entry to step 3, in addition to the forced
                // refresh in onResume.
                3 -> viewModel.loadStep3Data()
                2 -> {
                    updateStep2IccidState()
                    // Province popup check runs after the ICCID state update, so the empty-state
                    // CTA is already current.
                    maybeShowYcProvincePopupOnStep2()
                }
            }
        }

        observeSafe(viewModel.isLoading) { isLoading ->
            step1.btnNextStep1.isLoading = isLoading
        }

        // While the real-name status refreshes, the next and refresh buttons are disabled and the
        // empty-ICCID button shows loading. All of them are re-enabled when the flag turns false.
        observeSafe(viewModel.refreshRealnameIconLoading) { isLoading ->
            if (isLoading) {
                startRefreshRealnameIconAnimation()
            } else {
                stopRefreshRealnameIconAnimation()
            }
            step2.btnNextStep2.isButtonEnabled = !isLoading
            step2.btnRefreshRealname.isEnabled = !isLoading
            binding.includeStep2IccidEmpty.btnIccidEmptyRefresh.isLoading = isLoading
        }

        observeSafe(viewModel.errorMessage) { error ->
            if (!error.isNullOrEmpty()) {
                toast(error)
            }
        }

        // The bridge is told first so the scan screen can react, then the flow moves to step 2.
        // The success flag is consumed last so a re-delivered value does not navigate twice.
        observeSafe(viewModel.addDeviceSuccess) { isSuccess ->
            if (isSuccess) {
                if (AddDeviceScanHubBridge.isActive) {
                    AddDeviceScanHubBridge.onBindSucceeded?.invoke()
                }
                // 绑定成功，进入第2步（实名授权）
                viewModel.goToStep(2)
                viewModel.consumeAddDeviceSuccess()
            }
        }

        // Consumed before the dialog opens, so a re-delivered failure cannot queue a second
        // dialog; showBindDeviceErrorDialog also checks by tag.
        observeSafe(viewModel.bindDeviceFailure) { failure ->
            if (failure != null) {
                viewModel.consumeBindDeviceFailure()
                showBindDeviceErrorDialog(failure)
            }
        }

        // Only a non-empty list is shown; an empty list leaves whatever is already on screen.
        observeSafe(viewModel.marketingGiftList) { gifts ->
            if (gifts.isNotEmpty()) {
                binding.myGiftTipsView.showItems(gifts)
            }
        }

        // Binds that need no further steps end the activity straight away after notifying the
        // bridge and consuming the flag.
        observeSafe(viewModel.finishAfterDirectedCardAdd) { shouldFinish ->
            if (shouldFinish) {
                if (AddDeviceScanHubBridge.isActive) {
                    AddDeviceScanHubBridge.onBindSucceeded?.invoke()
                }
                toast("添加设备成功")
                viewModel.consumeFinishAfterDirectedCardAdd()
                requireActivity().finish()
            }
        }

        observeSafe(viewModel.realnameState) { isRealnamed -> updateRealnameUI(isRealnamed) }

        // A blank ICCID is shown as an empty string on Yc devices and as "--" on others. Then the
        // panel choice and the ISDN row are recomputed.
        observeSafe(viewModel.iccid) { iccidValue ->
            val data = viewModel.deviceData
            step2.tvIccid.text = iccidValue.ifBlank {
                if (data != null && CertifyYcCardHelper.isYcDevice(data)) "" else "--"
            }
            updateStep2IccidState()
            updateStep2ImsiRow()
        }

        // Any new version of the device data can change carrier, SIM count or ICCID, so the tips,
        // the panel choice and the ISDN row are rebuilt together.
        observeSafe(viewModel.deviceDataVersion) {
            updateStep2WarmTipsCard()
            updateStep2IccidState()
            updateStep2ImsiRow()
        }

        // 教程视频：根据 videoUrl 控制视频区域的显示/隐藏
        observeSafe(viewModel.videoUrl) { url ->
            val videoBinding = step2.includeStep2Video
            val wrap = videoBinding.flVideoPlayerWrap
            val player = videoBinding.videoPlayer
            // Releasing before hiding stops any playback that is still running when the URL
            // becomes empty.
            if (url.isEmpty()) {
                // 空字符串 = 没有教程视频，隐藏视频区域
                player.release()
                player.visibility = View.GONE
                wrap.visibility = View.GONE
            } else {
                // 有视频 URL，显示视频区域并初始化播放器
                wrap.visibility = View.VISIBLE
                player.visibility = View.VISIBLE
                playVideo(url)
            }
        }

        // The one-shot flags below open their dialog only on true; the dialog functions reset the
        // flags themselves.
        observeSafe(viewModel.showGuideNextCard) { show ->
            if (show) {
                showGuideNextCardDialog()
            }
        }

        observeSafe(viewModel.allCardsRealnamed) { allRealnamed ->
            if (allRealnamed) {
                toast("当前设备卡已全部实名")
            }
        }

        observeSafe(viewModel.showCertificationAfter) { show ->
            if (show) {
                showCertificationAfterDialog()
            }
        }

        observeSafe(viewModel.dismissSyncCardLoading) { dismiss ->
            if (dismiss) {
                dismissSyncCardLoadingDialog()
            }
        }

        observeSafe(viewModel.step3UiState) { state ->
            bindStep3State(state)
        }
    }

    override fun initData() {}

    /**
     * Click handlers only; the state changes they start come back through the observers above.
     */
    override fun initEvent() {
        // 标题栏左侧：关闭页面
        binding.titleBar.setOnLeftClickListener {
            requireActivity().finish()
        }
        // Step1 按钮
        step1.btnScan.setOnClickListener { openScanHub(finishActivityOnClose = false) }
        step1.btnTutorialStep1.setOnClickListener {
            BindDeviceTutorialDialog.open(requireActivity(), childFragmentManager)
        }

        step1.btnNextStep1.setOnClickListener {
            // Ignores taps while a bind is loading or AddDeviceBindGuard reports one in flight, so
            // one IMEI cannot be submitted twice.
            if (viewModel.isLoading.value == true || AddDeviceBindGuard.isInFlight()) return@setOnClickListener
            // Trimmed before the empty check, so input made only of spaces gets the prompt toast
            // and is not sent.
            val imei = step1.etImei.text?.toString()?.trim() ?: ""
            if (imei.isNotEmpty()) {
                viewModel.addDevice(imei, BindSource.MANUAL)
            } else {
                toast("请扫描或输入IMEI")
            }
        }

        // Step2 按钮
        step2.btnCopyIccid.setOnClickListener {
            // Copies the view model value and not the label, so the "--" placeholder is never
            // copied.
            val iccidValue = viewModel.iccid.value
            if (!iccidValue.isNullOrEmpty()) {
                copyToClipboard(iccidValue, getString(R.string.certify_iccid_copy_success))
            }
        }
        step2.btnCopyIsdn.setOnClickListener {
            val isdnValue = step2.tvIsdn.text?.toString()?.takeIf { it.isNotBlank() }
            if (isdnValue != null) {
                copyToClipboard(isdnValue, getString(R.string.certify_isdn_copy_success))
            }
        }
        // Same split as updateStep2IccidEmptyCta: with a stored province, it refreshes and toasts
        // on failure; without one, it opens the province picker.
        binding.includeStep2IccidEmpty.btnIccidEmptyRefresh.setOnClickListener {
            val imei = provinceStorageImei()
            if (CertifyProvinceStorage.hasSelectedProvince(imei)) {
                viewModel.refreshIccidEmptyState { success ->
                    if (!success) {
                        toast(getString(R.string.certify_iccid_empty_toast))
                    }
                }
            } else {
                openYcProvincePickerFromEmptyState()
            }
        }
        step2.btnRefreshRealname.setOnClickListener { viewModel.refreshRealnameStatus(fromOnShow = false, fromAfterClick = false) }
        step2.btnNextStep2.setOnClickListener {
            // The button is disabled during a real-name refresh; this check also blocks a click
            // that gets through in that state.
            if (!step2.btnNextStep2.isButtonEnabled) return@setOnClickListener
            // In the mock flow step 3 is reached without certification; otherwise certification
            // opens, with a Yc carrier check first.
            if (viewModel.realnameState.value == true || mockApiFlowEnabled) {
                viewModel.goToStep(3)
            } else {
                openCertificationDialogEnsuringCarrier()
            }
        }

        // Step3 下一步
        binding.btnNextStep3.setOnClickListener {
            viewModel.goToStep(4)
        }

        binding.btnGoCharge.setOnClickListener {
            // Navigation to the voucher center happens inside the view model callback, so it waits
            // for whatever ensureDevicePageBeforeVoucherCenter does first.
            viewModel.ensureDevicePageBeforeVoucherCenter {
                DeviceNavHelper.toVoucherCenter(requireActivity())
            }
        }

        step3New.cardMorePackages.setOnClickListener {
            // Ignored until step-3 state exists. The new-user style passes "deviceAddNewUser" as
            // the page type, and other styles pass null.
            val uiState = viewModel.step3UiState.value ?: return@setOnClickListener
            val source = if (uiState.showNewUserStyle) "deviceAddNewUser" else null
            viewModel.ensureDevicePageBeforeVoucherCenter {
                DeviceNavHelper.toVoucherCenter(requireActivity(), pageType = source)
            }
        }

        step3New.btnConfirmStep3NewUser.setOnClickListener {
            handleStep3ConfirmClick()
        }

        step3New.tvSkipStep3NewUser.setOnClickListener {
            viewModel.goToStep(4)
        }

        // Step4 返回首页按钮
        binding.btnGoHome.setOnClickListener {
            DeviceNavHelper.toDeviceHome(requireActivity())
        }
    }

    /** 按路由参数切换到指定步骤（1..4） */
    fun applyRouteArguments(extras: Bundle) {
        val returnStep = extras.getInt(
            "extra_return_to_step",
            extras.getInt("extra_initial_step", 1)
        )
        if (returnStep in 1..4) {
            viewModel.goToStep(returnStep)
        }
    }

    /**
     * Null states are ignored. Old-style states only switch containers and clear the cache, so the
     * next new-user state is drawn in full.
     */
    private fun bindStep3State(state: AddDeviceStep3UiState?) {
        if (state == null) return
        applyStep3Mode(state.showNewUserStyle)
        if (!state.showNewUserStyle) {
            lastBoundStep3UiState = null
            return
        }

        // Clamped to the package list. Example: 3 packages and index 5 gives 2. An empty list
        // gives 0, and getOrNull then finds nothing to confirm.
        step3SelectedIndex = state.selectedIndex.coerceIn(0, (state.packages.size - 1).coerceAtLeast(0))
        val previousState = lastBoundStep3UiState
        // When only the index changed, only the cards are repainted; titles, tips and discounts
        // stay as bound.
        if (previousState != null && isStep3SelectionOnlyChange(previousState, state)) {
            refreshStep3PackageSelection(state)
            lastBoundStep3UiState = state
            return
        }

        // Full redraw: section title with a fallback, highlighted tip text, then at most two
        // discount cards.
        step3New.tvPackageSectionTitle.text = state.groupTitle.ifBlank { "新人专属套餐" }
        step3New.tvDiscountTip.text = buildDiscountTipSpan(state.discountTip)

        val discounts = state.discounts.take(2)
        // Both the section and its tips follow the same non-empty check on the trimmed list.
        step3New.llDiscountSection.visibility = if (discounts.isEmpty()) View.GONE else View.VISIBLE
        step3New.llDiscountTips.visibility = if (discounts.isNotEmpty()) View.VISIBLE else View.GONE
        bindDiscountCard(
            step3New.tvDiscountAmount1,
            step3New.tvDiscountTag1,
            step3New.tvDiscountDesc1,
            step3New.cardDiscount1,
            discounts.getOrNull(0)
        )
        bindDiscountCard(
            step3New.tvDiscountAmount2,
            step3New.tvDiscountTag2,
            step3New.tvDiscountDesc2,
            step3New.cardDiscount2,
            discounts.getOrNull(1)
        )

        refreshStep3PackageSelection(state)
        lastBoundStep3UiState = state
    }

    /**
     * Copies the previous state with the current index and compares it by equality. The copy only
     * works on a data class; equal means the index was the only field that differed.
     */
    private fun isStep3SelectionOnlyChange(
        previousState: AddDeviceStep3UiState,
        currentState: AddDeviceStep3UiState
    ): Boolean {
        return previousState.copy(selectedIndex = currentState.selectedIndex) == currentState
    }

    /**
     * Three fixed slots. Each bind re-attaches a listener that holds that slot's item and index.
     * An empty slot, or the slot already selected, ignores taps. Selection goes through the view
     * model and comes back as a new step3UiState.
     */
    private fun refreshStep3PackageSelection(uiState: AddDeviceStep3UiState) {
        listOf(
            step3New.includePackage1,
            step3New.includePackage2,
            step3New.includePackage3
        ).forEachIndexed { index, packageBinding ->
            val packageItem = uiState.packages.getOrNull(index)
            bindPackageCard(packageBinding, packageItem, index == step3SelectedIndex)
            packageBinding.cardRoot.setOnClickListener {
                if (packageItem != null && step3SelectedIndex != index) {
                    viewModel.updateStep3Selection(index)
                }
            }
        }
    }

    /**
     * Exactly one of the two step-3 containers is visible.
     */
    private fun applyStep3Mode(isNewUserStyle: Boolean) {
        binding.step3OldContainer.visibility = if (isNewUserStyle) View.GONE else View.VISIBLE
        step3New.root.visibility = if (isNewUserStyle) View.VISIBLE else View.GONE
    }

    /** 构建金额 Span：符号用 yenSp，数字用 amountSp */
    private fun buildYenAmountSpan(amount: Double, yenSp: Float, amountSp: Float): CharSequence {
        val text = "¥${displayMoney(amount)}"
        return SpannableString(text).apply {
            setSpan(
                RelativeSizeSpan(yenSp / amountSp),
                0, 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun bindDiscountCard(
        amountView: TextView,
        tagView: TextView,
        descView: TextView,
        cardView: View,
        item: Step3DiscountUi?
    ) {
        // A null item hides the card and leaves its old text in place.
        cardView.visibility = if (item == null) View.GONE else View.VISIBLE
        if (item == null) return

        amountView.text = buildYenAmountSpan(item.amount, yenSp = 14f, amountSp = 26f)
        tagView.text = item.tag
        tagView.visibility = if (item.tag.isNotBlank()) View.VISIBLE else View.GONE
        descView.text = item.description
    }

    /**
     * The whole tip is painted grey first. Then the digits before "个套餐" and the phrase "仅此一次" are
     * painted orange on top. An empty tip is returned unchanged.
     */
    private fun buildDiscountTipSpan(tip: String): CharSequence {
        if (tip.isEmpty()) return tip
        val span = SpannableString(tip)
        val greyColor = Color.parseColor("#E6000000")
        val orangeColor = Color.parseColor("#FC5215")
        span.setSpan(
            ForegroundColorSpan(greyColor),
            0,
            tip.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Only the first match is coloured. IntRange.last is inclusive while the span end is
        // exclusive, hence the +1. Example: digits at index 2..3 give span 2 to 4.
        Regex("""(\d+)个套餐""").find(tip)?.let { match ->
            val range = match.groups[1]?.range ?: return@let
            span.setSpan(
                ForegroundColorSpan(orangeColor),
                range.first,
                range.last + 1,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val onceTip = "仅此一次"
        val start = tip.indexOf(onceTip)
        if (start >= 0) {
            span.setSpan(
                ForegroundColorSpan(orangeColor),
                start,
                start + onceTip.length,
                android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return span
    }

    /** 选中态与普通态使用不同的背景 drawable */
    private fun bindPackageCard(
        packageBinding: IncludeAddDeviceStep3PackageCardBinding,
        item: Step3PackageUi?,
        isSelected: Boolean
    ) {
        packageBinding.root.visibility = if (item == null) View.INVISIBLE else View.VISIBLE
        if (item == null) return

        packageBinding.cardRoot.background = androidx.core.content.ContextCompat.getDrawable(requireContext(),
            if (isSelected) R.drawable.bg_add_device_step3_package_selected
            else R.drawable.bg_add_device_step3_package_normal
        )
        // 图片模式选中时显示橙色描边，同时叠加到 foreground 层避免被图片遮挡
        packageBinding.cardRoot.foreground = if (item.isImageMode && isSelected) {
            androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.bg_add_device_step3_package_stroke_selected)
        } else {
            null
        }
        packageBinding.ivSelectedCorner.visibility = if (isSelected) View.VISIBLE else View.GONE
        // Raised so the selected corner marker draws above the card's other children.
        if (isSelected) packageBinding.ivSelectedCorner.bringToFront()

        // 图片模式 vs 文字模式切换
        packageBinding.llTextMode.visibility = if (item.isImageMode) View.GONE else View.VISIBLE
        packageBinding.llPriceRow.visibility = if (item.isImageMode) View.GONE else View.VISIBLE
        packageBinding.ivPoster.visibility = if (item.isImageMode) View.VISIBLE else View.GONE

        // Image mode loads the poster with Glide and returns early; the text-mode fields keep
        // whatever they held, since they are hidden.
        if (item.isImageMode) {
            Glide.with(this)
                .load(item.pictureUrl)
                .placeholder(R.drawable.ic_package_guide)
                .dontTransform()
                .into(packageBinding.ivPoster)
            return
        }

        packageBinding.tvTitle.text = item.title
        packageBinding.tvSubtitle.text = item.subtitle
        packageBinding.tvSubtitle.visibility = if (item.subtitle.isBlank()) View.GONE else View.VISIBLE
        packageBinding.tvTag.text = item.tag
        packageBinding.tvTag.visibility = if (item.tag.isBlank()) View.GONE else View.VISIBLE
        packageBinding.tvDiscount.text = item.discountText
        packageBinding.tvDiscount.visibility = if (item.discountText.isBlank()) View.GONE else View.VISIBLE
        packageBinding.tvPrice.text = buildYenAmountSpan(item.actualPrice, yenSp = 12f, amountSp = 20f)
        // A line price is shown only when above 0.0. Example: 29.9 reads "原价 ¥29.90". The strike
        // flag is OR-ed in, so applying it on every bind has no further effect.
        packageBinding.tvLinePrice.text = if (item.linePrice > 0.0) "原价 ¥${displayMoney(item.linePrice)}" else ""
        packageBinding.tvLinePrice.paintFlags =
            packageBinding.tvLinePrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        packageBinding.tvLinePrice.visibility = if (item.linePrice > 0.0) View.VISIBLE else View.GONE
        packageBinding.tvAvgPrice.text = item.avgPriceText
        packageBinding.tvAvgPrice.visibility = if (item.avgPriceText.isBlank()) View.GONE else View.VISIBLE
    }

    /**
     * Needs a selected package with a non-blank setmealId and a raw group; otherwise it shows a
     * retry toast. The order data is put into CurrentOrderManager before the payment page starts.
     */
    private fun handleStep3ConfirmClick() {
        val uiState = viewModel.step3UiState.value ?: return
        val selectedPackage = uiState.packages.getOrNull(step3SelectedIndex) ?: return
        val packageItem = selectedPackage.rawItem
        val packageGroup = uiState.rawGroup

        if (packageItem?.setmealId.isNullOrBlank() || packageGroup == null) {
            toast("套餐配置加载中，请稍后重试")
            return
        }

        // 设置订单信息和套餐组信息到 CurrentOrderManager
        CurrentOrderManager.orderInfo = packageItem
        CurrentOrderManager.setmealGroupInfo =
            buildSingleSetmealPaymentGroup(packageGroup, packageItem)

        val args = Bundle().apply {
            // 设置套餐ID
            putString("setmealId", packageItem.setmealId)
            // 设置页面来源
            putString("pageForm", "deviceAddNewUser")
            // 设置订单类型
            putInt("orderType", 1)
            // 设置是否为他人设备
            putBoolean("isOtherDevice", viewModel.isOtherDevice())
            // 新人专享套餐：传递折扣信息
            if (selectedPackage.immediateDiscountMoney > 0) {
                putString("discountType", "NEW_USER")
                putDouble("newUserFullMoney", selectedPackage.newUserFullMoney)
                putDouble("newUserReductionMoney", selectedPackage.newUserReductionMoney)
                putDouble("immediateDiscountMoney", selectedPackage.immediateDiscountMoney)
            }
        }

        // 跳转到支付页面
        FragmentHolderActivity.start(requireContext(), PaymentFragment::class.java, args)
    }

    /** 构建只包含所选套餐的套餐组，用于跳转支付。 */
    private fun buildSingleSetmealPaymentGroup(
        packageGroup: SetmealGroupItem,
        packageItem: SetmealItem
    ): SetmealGroupItem {
        return packageGroup.copy(
            conStoreSetmealDetailList = listOf(packageItem),
            defaultSetmealId = packageItem.setmealId ?: packageGroup.defaultSetmealId
        )
    }

    /** 统一收口展示金额，避免把 19.0 这类整数额外露出成浮点值。 */
    private fun displayMoney(value: Double): String {
        val intValue = value.toLong()
        return if (value == intValue.toDouble()) {
            intValue.toString()
        } else {
            String.format("%.2f", value)
        }
    }

    /**
     * MyApp.isCertification is cleared before use, so returning from certification triggers just
     * one loading dialog and one refresh. The dismissSyncCardLoading observer closes that dialog.
     */
    override fun onResume() {
        super.onResume()
        if (MyApp.isCertification) {
            MyApp.isCertification = false
            showSyncCardLoadingDialog()
            viewModel.refreshRealnameStatus(fromOnShow = true, fromAfterClick = false)
        }
        // 每次页面可见时刷新 Step3 数据
        if (viewModel.currentStep.value == 3) {
            viewModel.loadStep3Data(forceRefresh = true)
        }
    }

    /**
     * Reports the leave only after goToManualStep1 started timing. Stay time is now minus
     * pageEnterTime. The reset pairs each enter with one leave.
     */
    override fun onPause() {
        super.onPause()
        if (!manualInputPageTracked) return
        val stayMillis = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(1031030021010L, stayMillis, "103002")
        manualInputPageTracked = false
        pageEnterTime = 0L
    }

    /**
     * The new dialog replaces the reference, so a later dismiss closes only the most recent one.
     */
    private fun showSyncCardLoadingDialog() {
        syncCardLoadingDialog = SyncCardLoadingDialog.newInstance()
        syncCardLoadingDialog?.show(childFragmentManager, "SyncCardLoadingDialog")
    }

    private fun dismissSyncCardLoadingDialog() {
        syncCardLoadingDialog?.dismiss()
        syncCardLoadingDialog = null
    }

    /** 供宿主 Activity 转发系统返回键，拦截时返回 true */
    fun onBackPressed(): Boolean {
        // 系统返回键 —— 埋点
        TrackingUtil.trackClick(1031030022031L)
        return false
    }

    // ─── Step UI ─────────────────────────────────────────────────────────────

    private fun updateStepUI(currentStep: Int) {
        for (i in 0 until 4) {
            val stepNum = stepNums[i]
            val stepTitle = stepTitles[i]
            val isActive = (i + 1) <= currentStep
            stepNum.background = ContextCompat.getDrawable(requireContext(),
                if (isActive) R.drawable.bg_step_num_active else R.drawable.bg_step_num_inactive)
            stepNum.setTextColor(if (isActive) ContextCompat.getColor(requireContext(), R.color.white) else ContextCompat.getColor(requireContext(), R.color.text_placeholder))
            stepTitle.setTextColor(if (isActive) ContextCompat.getColor(requireContext(), R.color.text_primary) else ContextCompat.getColor(requireContext(), R.color.text_placeholder))
        }
        val lineStates = listOf(
            currentStep >= 2,
            currentStep >= 2,
            currentStep >= 3,
            currentStep >= 3,
            currentStep >= 4,
            currentStep >= 4
        )
        for (i in lineViews.indices) {
            lineViews[i].setBackgroundColor(
                if (lineStates[i]) ContextCompat.getColor(requireContext(), R.color.step_line_active)
                else ContextCompat.getColor(requireContext(), R.color.step_line_inactive)
            )
        }
    }

    /**
     * Out-of-range steps are clamped. Example: 0 shows step 1 and 7 shows step 4, so exactly one
     * panel is visible.
     */
    private fun showStepPanel(step: Int) {
        val safeStep = step.coerceIn(1, 4)
        step1.root.visibility = if (safeStep == 1) View.VISIBLE else View.GONE
        binding.stepPanel2.visibility = if (safeStep == 2) View.VISIBLE else View.GONE
        binding.stepPanel3.visibility = if (safeStep == 3) View.VISIBLE else View.GONE
        binding.stepPanel4.visibility = if (safeStep == 4) View.VISIBLE else View.GONE
    }

    /**
     * Returns null without device data. When the home device matches the add-flow device, given
     * the bound ICCID, its marketing fields are merged in; otherwise the add-flow data is used
     * alone.
     */
    private fun resolveGuideNextCardDialogSource(): DeviceHomeApiResponse? {
        val fromStep3 = viewModel.deviceData ?: return null
        val fromHome = DeviceInfoManager.getCurrentDevice()?.toDeviceHomeApiResponse()
        return if (fromHome != null &&
            fromStep3.matchesAddFlowDevice(fromHome, DeviceInfoManager.getAddDeviceBindIccid())
        ) {
            fromStep3.mergeMarketingFieldsFrom(fromHome)
        } else {
            fromStep3
        }
    }

    /**
     * The one-shot flag is reset first so the observer does not open a second copy. Cancel skips
     * the next card; confirm moves to it and opens certification.
     */
    private fun showGuideNextCardDialog() {
        viewModel.resetGuideNextCardState()
        val dialogSource = resolveGuideNextCardDialogSource()
        val supportCards = dialogSource?.canIntelligentCuttingCard == true
        val couponTip = dialogSource?.realNameCouponTip?.takeIf { it.isNotBlank() }
        val dialog = GuideNextCardDialog.newInstance(supportCards, couponTip)
        dialog.setOnCancelListener {
            viewModel.skipRealnameNextCard()
        }
        dialog.setOnConfirmListener {
            viewModel.goToRealnameNextCard()
            openCertificationDialogEnsuringCarrier()
        }
        dialog.show(childFragmentManager, "GuideNextCardDialog")
    }

    /** 进入 Step2 时按需弹出 Yc 省份选择弹窗（只检查一次） */
    private fun maybeShowYcProvincePopupOnStep2() {
        if (step2YcProvincePopupChecked) return
        val data = viewModel.deviceData ?: return
        step2YcProvincePopupChecked = true
        RealNameEntryHelper.maybeShowProvincePopupOnPage(
            fragment = this,
            deviceImei = provinceStorageImei(),
            carrier = RealNameEntryHelper.activeCarrier(data),
            isYc = CertifyYcCardHelper.isYcDevice(data),
            localAlreadyRealnamed = CertifyYcCardHelper.hasYcRealname(data),
            {
                updateStep2IccidEmptyCta()
                viewModel.refreshYcDeviceStatus()
            },
            {
                updateStep2IccidEmptyCta()
                viewModel.refreshYcDeviceStatus(showLoading = false)
            },
            { activity?.finish() }
        ) { updateStep2IccidEmptyCta() }
    }

    /** 空 ICCID 页点击「选择使用地区」 */
    private fun openYcProvincePickerFromEmptyState() {
        val data = viewModel.deviceData ?: return
        RealNameEntryHelper.maybeShowProvincePopupOnPage(
            fragment = this,
            deviceImei = provinceStorageImei(),
            carrier = RealNameEntryHelper.activeCarrier(data),
            isYc = CertifyYcCardHelper.isYcDevice(data),
            localAlreadyRealnamed = CertifyYcCardHelper.hasYcRealname(data),
            {
                updateStep2IccidEmptyCta()
                viewModel.refreshYcDeviceStatus()
            },
            {
                updateStep2IccidEmptyCta()
                viewModel.refreshYcDeviceStatus(showLoading = false)
            },
            { activity?.finish() }
        ) { updateStep2IccidEmptyCta() }
    }

    /** 省份存储使用的 IMEI，解析不到时回退为绑定设备 IMEI */
    private fun provinceStorageImei(): String? {
        val data = viewModel.deviceData
        return RealNameEntryHelper.resolveImeiForProvince(
            deviceImei = data?.deviceImei,
            imei = data?.imei
        ) ?: bindDeviceImei()
    }

    /** 绑定设备的 IMEI：imei 优先，其次 deviceImei */
    private fun bindDeviceImei(): String? {
        val data = viewModel.deviceData
        return data?.imei?.takeIf { it.isNotBlank() }
            ?: data?.deviceImei?.takeIf { it.isNotBlank() }
    }

    /** 第2步实名认证弹窗 */
    private fun showCertificationDialog() {
        val data = viewModel.deviceData
        val iccidValue = viewModel.iccid.value ?: ""
        val cardInfo = CertifyYcCardHelper.resolveCertificationDisplay(data, iccidValue)
        val authIccid = if (data != null && CertifyYcCardHelper.isYcDevice(data)) {
            bindDeviceImei() ?: iccidValue
        } else {
            iccidValue
        }
        val isYcCarrier = data != null && CertifyYcCardHelper.isYcDevice(data)
        val dialog = CertificationDialog.newInstance(
            iccid = cardInfo.displayNumber,
            authIccid = authIccid,
            iccidCarrier = viewModel.getCarrierType_2(),
            realNameMethod = viewModel.getRealNameMethod(),
            cardNumberLabelRes = cardInfo.cardNumberLabelRes,
            copySuccessRes = cardInfo.copySuccessRes,
            isYc = isYcCarrier,
            isdn = data?.isdn
        )
        // Logs the source, carrier and method, with both numbers passed through
        // CertifyH5AuthLog.iccidDetail.
        CertifyH5AuthLog.d(
            "openDialog | from=AddDeviceStep2 carrier=${viewModel.getCarrierType_2()} method=${viewModel.getRealNameMethod()} " +
                "${CertifyH5AuthLog.iccidDetail("passDisplay", cardInfo.displayNumber)} " +
                "${CertifyH5AuthLog.iccidDetail("authIccid", authIccid)} " +
                "isYc=$isYcCarrier"
        )
        dialog.show(childFragmentManager, "CertificationDialog")
    }

    /** Yc 设备 ICCID 为空或运营商未确定时先刷新设备状态，否则直接打开实名弹窗 */
    private fun openCertificationDialogEnsuringCarrier() {
        val data = viewModel.deviceData
        val carrier = data?.let { RealNameEntryHelper.activeCarrier(it) } ?: 0
        if (data != null && CertifyYcCardHelper.isYcIccidEmpty(data)) {
            viewModel.refreshYcDeviceStatus()
            return
        }
        if (data != null && CertifyYcCardHelper.isYcDevice(data) && carrier !in 1..3) {
            viewModel.refreshYcDeviceStatus {
                showCertificationDialog()
            }
            return
        }
        showCertificationDialog()
    }

    /**
     * Resets its one-shot flag first. Closing the dialog refreshes real-name status with
     * fromAfterClick set.
     */
    private fun showCertificationAfterDialog() {
        viewModel.resetShowCertificationAfterState()
        val data = viewModel.deviceData
        val iccidValue = viewModel.iccid.value ?: ""
        val authIccid = if (data != null && CertifyYcCardHelper.isYcDevice(data)) {
            bindDeviceImei() ?: iccidValue
        } else {
            iccidValue
        }
        val isYcCarrier = data != null && CertifyYcCardHelper.isYcDevice(data)
        val dialog = CertificationAfterDialog.newInstance(
            iccid = iccidValue,
            authIccid = authIccid,
            iccidCarrier = viewModel.getCarrierType_2(),
            isYc = isYcCarrier
        )
        dialog.setOnCloseListener { viewModel.refreshRealnameStatus(fromOnShow = false, fromAfterClick = true) }
        dialog.show(childFragmentManager, "CertificationAfterDialog")
    }

    // ─── 扫一扫结果处理 ──────────────────────────────────────────────────────

    private fun openScanHub(finishActivityOnClose: Boolean) {
        AddDeviceScanHubBridge.setOnScan { code ->
            if (viewModel.isLoading.value != true && !AddDeviceBindGuard.isInFlight()) {
                val imei = UrlUtils.extractImeiFromScanResult(code).orEmpty()
                trackScanRecognized(imei)
                step1.etImei.setText(imei)
                viewModel.addDevice(imei, BindSource.SCAN)
            }
        }
        scanLauncher.launch(
            ScanCodeActivity.createIntent(
                requireContext(),
                hubMode = true,
                finishActivityOnClose = finishActivityOnClose
            )
        )
    }

    /**
     * At most one error dialog at a time, checked by tag.
     */
    private fun showBindDeviceErrorDialog(failure: BindDeviceFailure) {
        if (childFragmentManager.findFragmentByTag("BindDeviceErrorDialog") != null) return
        // When the message yields its own title, no body is shown. Otherwise a generic title is
        // used, and the trimmed message becomes the body, or null if it is empty.
        val (msgTitle, titleFromMsg) = BindDeviceErrorDialog.resolveTitleFromMsg(failure.msg)?.let { it to true }
            ?: (getString(R.string.bind_device_error_title) to false)
        val subMessage = failure.msg.trim().takeIf { !titleFromMsg && it.isNotEmpty() }
        BindDeviceErrorDialog.newInstance(
            title = msgTitle,
            imei = failure.imei,
            message = subMessage
        ).apply {
            // Manual input prefers the IMEI from the dialog and falls back to the field text; it
            // always opens the keyboard.
            setOnManualInputListener { imei ->
                TrackingUtil.trackClick(1031030022351L)
                val fillImei = imei.ifEmpty { step1.etImei.text?.toString().orEmpty() }
                goToManualStep1(fillImei, showKeyboard = true)
            }
            setOnScanAgainListener { openScanHub(finishActivityOnClose = false) }
            setOnCloseListener { }
        }.show(childFragmentManager, "BindDeviceErrorDialog")
    }

    /**
     * Blank IMEIs are not tracked.
     */
    private fun trackScanRecognized(imei: String) {
        if (imei.isBlank()) return
        TrackingUtil.trackClick(
            1031030022032L,
            mapOf("deviceImei" to imei)
        )
    }

    /**
     * @param showKeyboard 是否进入后自动弹出 IMEI 键盘
     */
    private fun goToManualStep1(imei: String, showKeyboard: Boolean) {
        if (imei.isNotEmpty()) {
            step1.etImei.setText(imei)
            step1.etImei.text?.length?.takeIf { it > 0 }?.let { step1.etImei.setSelection(it) }
        }
        pageEnterTime = System.currentTimeMillis()
        manualInputPageTracked = true
        TrackingUtil.trackPageEnter(1031030021009L, "103002")
        pendingShowImeiKeyboard = showKeyboard
        viewModel.goToStep(1)
        if (showKeyboard) {
            // Posted so the keyboard request runs after the step panel has switched.
            binding.root.post { showImeiKeyboard() }
        }
    }

    /**
     * The isAdded check protects the posted call, which may run after the fragment has been
     * detached.
     */
    private fun showImeiKeyboard() {
        if (!isAdded) return
        step1.etImei.requestFocus()
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(step1.etImei, InputMethodManager.SHOW_IMPLICIT)
        pendingShowImeiKeyboard = false
    }

    // ─── 复制 ─────────────────────────────────────────────────────────────────

    private fun copyToClipboard(text: String, msg: String) {
        (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("label", text))
        toast(msg)
    }

    // ─── 视频播放 ─────────────────────────────────────────────────────────────

    private fun playVideo(url: String) {
        val videoWrap = step2.includeStep2Video.flVideoPlayerWrap
        val gsyPlayer = step2.includeStep2Video.videoPlayer
        step2VideoUrl = url
        gsyPlayer.setUp(url, true, "")
        CertifyVideoUi.applyRoundClip(videoWrap)
        videoWrap.post { videoWrap.invalidateOutline() }
        applyStep2VideoControls(gsyPlayer)
    }

    /**
     * Before fullscreen opens, the inline player is paused and released, with errors ignored.
     * After close, position and play state go to restoreStep2VideoAfterFullscreen.
     */
    private fun bindStep2VideoControls(player: StandardGSYVideoPlayer, fragment: AddDeviceFragment) {
        GsyVideoPlayerUi.applyCompactControls(player)
        GsyVideoPlayerUi.bindFullscreenDialog(
            player = player,
            fragmentManager = fragment.childFragmentManager,
            urlProvider = { fragment.step2VideoUrl },
            onBeforeOpen = { _, _ ->
                runCatching { player.onVideoPause() }
                runCatching { player.release() }
            },
            onAfterClose = { positionMs, wasPlaying ->
                fragment.restoreStep2VideoAfterFullscreen(positionMs, wasPlaying)
            },
        )
    }

    /** 立即绑定播放器控制，并在下一帧再绑定一次 */
    private fun applyStep2VideoControls(gsyPlayer: StandardGSYVideoPlayer) {
        bindStep2VideoControls(gsyPlayer, this)
        gsyPlayer.post { bindStep2VideoControls(gsyPlayer, this) }
    }

    /**
     * The player was released for fullscreen, so it is set up again from the stored URL. It seeks
     * only for a position above 0 and plays only if it was playing.
     */
    private fun restoreStep2VideoAfterFullscreen(positionMs: Long, wasPlaying: Boolean) {
        if (!isAdded) return
        val url = step2VideoUrl ?: return
        val gsyPlayer = step2.includeStep2Video.videoPlayer
        if (positionMs > 0) {
            gsyPlayer.setSeekOnStart(positionMs)
        }
        gsyPlayer.setUp(url, true, "")
        applyStep2VideoControls(gsyPlayer)
        if (wasPlaying) {
            gsyPlayer.startPlayLogic()
        }
    }

    /**
     * Clearing the URL first makes any later fullscreen restore return early.
     */
    private fun releaseVideoPlayer() {
        step2VideoUrl = null
        step2.includeStep2Video.videoPlayer.release()
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 自动化营销弹窗 Debug 按钮（开发调试用）
    // ═══════════════════════════════════════════════════════════════════════

    private var bindGiftDebugEntry: TextView? = null
    private var bindCouponDebugEntry: TextView? = null

    private fun setupAutoMarketingDebugEntries() {
        // 自动化营销弹窗调试入口已隐藏，需要时在此处恢复显示逻辑
    }

    /**
     * Shows mock gift tips in the given fragment's gift view.
     */
    private fun showMockBindGiftTipsFor(fragment: AddDeviceFragment) {
        AutoMarketingDebugHelper.showMockBindGiftTips(fragment.binding.myGiftTipsView)
    }

    private fun showMockMarketingCouponThresholdFor(fragment: AddDeviceFragment) {
        AutoMarketingDebugHelper.showMockMarketingCouponThreshold(fragment)
    }

    /**
     * Adds a dark label to the top-end corner of root. topMarginPx sets its vertical place, so
     * several buttons can stack. The added view is returned.
     */
    private fun addAutoMarketingDebugButton(
        root: FrameLayout,
        label: String,
        topMarginPx: Int,
        onClick: () -> Unit
    ): TextView {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_6)
        val button = TextView(requireContext()).apply {
            text = label
            setTextColor(Color.WHITE)
            setTextSizeFromDimen(R.dimen.sp_11)
            setBackgroundColor(0xCC000000.toInt())
            setPadding(padding, padding, padding, padding)
            elevation = resources.getDimension(R.dimen.dp_4)
            setOnClickListener { onClick() }
        }
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP or Gravity.END
            topMargin = topMarginPx
            marginEnd = resources.getDimensionPixelSize(R.dimen.dp_8)
        }
        root.addView(button, params)
        button.bringToFront()
        return button
    }

    /**
     * The warm-tips job is cancelled before its web view is destroyed, so no load continues
     * against a destroyed view. The bridge is cleared and animators stopped before
     * super.onDestroyView.
     */
    override fun onDestroyView() {
        bindGiftDebugEntry = null
        bindCouponDebugEntry = null
        step2WarmTipsJob?.cancel()
        step2WarmTipsJob = null
        runCatching {
            CertifyWarmTipsUi.destroyBackendWebView(step2.includeStep2WarmTips.wvWarmTipsBackend)
        }
        releaseVideoPlayer()
        stopScanButtonAnimation()
        stopRefreshRealnameIconAnimation()
        AddDeviceScanHubBridge.clear()
        super.onDestroyView()
    }
}
