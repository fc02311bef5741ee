/*
 * Drives a real-name certification guide screen for a device with up to three SIM card slots. The
 * route arguments or stored preferences supply a device IMEI, the view model loads device info and
 * exposes LiveData for the active slot, refresh state, video URL and dialog triggers, and the
 * observers in initObserver turn each change into view updates. Most rendering funnels through
 * updateDeviceInfo and refreshActiveCardDependentUi, which read the latest deviceInfo and
 * activeIndex from the view model rather than taking them as parameters, so the active-slot views
 * are recomputed whenever either changes. Dialog references, the rotation animation, the warm-tips
 * job and the bound video URL are fragment state that onDestroyView tears down.
 */
package com.obnotec.zliot.ui.device.certify

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.databinding.FragmentCertifyGuideBinding
import com.obnotec.zliot.ui.device.deviceman.DeviceChangeCardFragment
import com.obnotec.zliot.ui.device.dialog.CertificationAfterDialog
import com.obnotec.zliot.ui.device.dialog.CertificationDialog
import com.obnotec.zliot.ui.device.dialog.GuideNextCardDialog
import com.obnotec.zliot.ui.device.dialog.SyncCardLoadingDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.FragmentHelper
import com.obnotec.zliot.utils.GsyVideoPlayerUi
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.enableSpannableLinkClicks
import com.obnotec.zliot.utils.noUnderlineClickableSpan
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

import kotlinx.coroutines.Job

/**
 * 实名认证引导页
 */
class CertifyGuideFragment : BaseFragment<FragmentCertifyGuideBinding, CertifyGuideViewModel>() {

    /**
     * Dialog references are kept so onDestroyView can dismiss whatever is still showing; each is
     * replaced when its show method runs again and is set to null on teardown.
     */
    private var certificationDialog: CertificationDialog? = null
    private var certificationAfterDialog: CertificationAfterDialog? = null
    private var guideNextCardDialog: GuideNextCardDialog? = null
    /**
     * May also be adopted from childFragmentManager by tag in showSyncLoadingDialog, so it can
     * point to an instance this fragment did not create in this session.
     */
    private var syncCardLoadingDialog: SyncCardLoadingDialog? = null


    /**
     * Created once in initView and reused by updateRefreshState for every loading cycle; cancelled
     * and cleared in onDestroyView.
     */
    private var refreshAnimation: RotateAnimation? = null
    /**
     * Handle to the latest warm-tips load; updateWarmTips cancels the previous one before starting
     * another, so at most one load started here is active at a time.
     */
    private var warmTipsJob: Job? = null

    /**
     * One-way latch that limits maybeShowYcProvincePopup to the first deviceInfo emission; nothing
     * in this class resets it, not even onDestroyView, so later device reloads and recreated views
     * never re-run the check.
     */
    private var ycProvincePopupChecked = false

    /** 后台下发的温馨提示内容，拿到后优先展示 */
    private var warmTipsBackendContent: String? = null

    companion object {
        /**
         * These tags let showCertificationAfterDialog and the sync-loading show/hide pair find an
         * already attached dialog in childFragmentManager rather than relying only on the held
         * fields.
         */
        private const val TAG_CERTIFICATION_AFTER_DIALOG = "CertificationAfterDialog"
        private const val TAG_SYNC_CARD_LOADING_DIALOG = "SyncCardLoadingDialog"

        /**
         * The keys "cardIndex" and "deviceImei" are read back by initView, initData and
         * resolveGuideProvinceImei. A null deviceImei is stored as null, which is what makes
         * initData fall back to the IMEI saved in SharedPreferences.
         */
        fun newInstance(
            cardIndex: Int = 0,
            deviceImei: String? = null,
        ): CertifyGuideFragment {
            val fragment = CertifyGuideFragment()
            val args = Bundle()
            args.putInt("cardIndex", cardIndex)
            args.putString("deviceImei", deviceImei)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built with a plain constructor on first access, so its state belongs to this fragment object
     * and is not shared with other instances.
     */
    override val viewModel: CertifyGuideViewModel by lazy {
        CertifyGuideViewModel()
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentCertifyGuideBinding {
        return FragmentCertifyGuideBinding.inflate(inflater, container, false)
    }

    /**
     * Stages the routed card index, wires the back action, prepares the spinner animation and
     * clips the video container. It loads no data; initData does that.
     */
    override fun initView() {
        // 接收路由参数
        arguments?.let { args ->
            val cardIndex = args.getInt("cardIndex", 0)
            val deviceImeiArg = args.getString("deviceImei")
            // Logs only whether the IMEI is present and its length, never its characters.
            CertifyGuideSyncLog.d(
                "args | cardIndex=$cardIndex deviceImeiArg=${
                    if (deviceImeiArg.isNullOrEmpty()) "empty" else "len=${deviceImeiArg.length}"
                }"
            )
            // 先交给 viewModel 暂存，待设备信息加载后再应用
            if (cardIndex > 0) {
                // A cardIndex of 0, the default, means no slot was requested, so nothing is
                // staged. A positive value waits in the view model, because a slot can only be
                // applied once the device's card list is known.
                viewModel.setPendingCardIndexFromRoute(cardIndex)
            }
        }

        setupIconFonts()
        initRefreshAnimation()
        // The same round clip is applied again in updateVideoUrl each time the container is made
        // visible.
        binding.includeGuideVideo.flVideoPlayerWrap.let { CertifyVideoUi.applyRoundClip(it) }
    }

    private fun setupIconFonts() {
        // The back arrow finishes the whole hosting activity rather than popping only this
        // fragment.
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }
    }

    private fun initRefreshAnimation() {
        // One full turn around the icon's centre (pivot at 0.5 of its own width and height), 3000
        // ms per turn at constant speed, repeating until clearAnimation is called when loading
        // ends.
        refreshAnimation = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatCount = RotateAnimation.INFINITE
        }
    }

    /**
     * Each observer reads sibling LiveData values directly. Whichever of activeIndex or deviceInfo
     * changes last therefore re-renders with both, and the order in which they arrive does not
     * matter.
     */
    override fun initObserver() {
        observeSafe(viewModel.activeIndex) { index ->
            index?.let { updateCardSelection(it) }
            // A slot change alone does not rebuild the card list. Only the views that depend on
            // the active slot (bubble, ICCID, button, guide area, empty state) are refreshed, and
            // only once device info exists.
            viewModel.deviceInfo.value?.let { info ->
                refreshActiveCardDependentUi(info)
                updateGuideIccidState(info)
            }
        }

        observeSafe(viewModel.refreshLoading) { loading ->
            updateRefreshState(loading)
            // The same flag drives both the top refresh control and the empty-state refresh
            // button.
            binding.includeGuideIccidEmpty.btnIccidEmptyRefresh.isLoading = loading
        }

        observeSafe(viewModel.videoUrl) { url ->
            updateVideoUrl(url)
        }

        observeSafe(viewModel.deviceInfo) { info ->
            info?.let { updateDeviceInfo(it) }
        }

        // The emitted value is ignored; updateGuideIccidState reads ycIccidEmpty from the view
        // model again and combines it with the device info.
        observeSafe(viewModel.ycIccidEmpty) { _ ->
            viewModel.deviceInfo.value?.let { updateGuideIccidState(it) }
        }

        // Only true values act here. Each show method calls viewModel.resetDialogState itself, and
        // false emissions are ignored.
        observeSafe(viewModel.showCertificationDialog) { show ->
            if (show) showCertificationDialog()
        }

        observeSafe(viewModel.showCertificationAfterDialog) { show ->
            if (show) showCertificationAfterDialog()
        }

        observeSafe(viewModel.showGuideNextCardDialog) { show ->
            if (show) showGuideNextCardDialog()
        }

        // Unlike the other dialog flags, false here actively dismisses the loading dialog.
        observeSafe(viewModel.showSyncLoadingDialog) { show ->
            if (show) showSyncLoadingDialog() else hideSyncLoadingDialog()
        }

        // Null or empty messages are skipped, so clearing the error does not produce a blank
        // toast.
        observeSafe(viewModel.errorMessage) { msg ->
            if (!msg.isNullOrEmpty()) {
                showToastMsg(msg)
            }
        }
    }

    override fun initEvent() {
        binding.titleBar.setOnLeftClickListener { requireActivity().finish() }


        // updateRefreshState disables llRefresh while loading, which blocks repeat taps until the
        // refresh finishes.
        binding.llRefresh.setOnClickListener { viewModel.refreshRealNameStatus() }

        // Slot numbers are 1-based, matching activeIndex, cardViewForIndex and the realname-state
        // fields.
        binding.flCardItem1.setOnClickListener { viewModel.selectCard(1) }
        binding.flCardItem2.setOnClickListener { viewModel.selectCard(2) }
        binding.flCardItem3.setOnClickListener { viewModel.selectCard(3) }

        binding.tvCopy.setOnClickListener { copyIccid() }
        binding.tvCopyIsdn.setOnClickListener { copyIsdn() }
        binding.includeGuideIccidEmpty.btnIccidEmptyRefresh.setOnClickListener {
            val imei = resolveGuideProvinceImei(viewModel.deviceInfo.value)
            // Without a stored province for this device, the button opens the province picker
            // instead of refreshing; updateGuideIccidEmptyCta labels it to match. A failed refresh
            // shows a fixed empty-ICCID toast, and a successful one shows nothing here.
            if (CertifyProvinceStorage.hasSelectedProvince(imei)) {
                viewModel.refreshIccidEmptyState { success ->
                    if (!success) showToastMsg(getString(R.string.certify_iccid_empty_toast))
                }
            } else {
                openYcProvincePickerFromEmptyState()
            }
        }
        // The button is hidden in the empty-ICCID state and disabled while refreshing or when the
        // active slot is already real-named, so taps normally come from a pending slot.
        binding.btnCertify.setOnClickListener { viewModel.goToRealName() }
    }

    /**
     * A routed IMEI wins even when it is empty. Only a null argument falls back to
     * SharedPreferences, so an empty routed IMEI ends in the toast branch. If MyApp.instance is
     * null, the fallback yields null as well.
     */
    override fun initData() {
        // 从路由参数或 SharedPreferences 获取 deviceImei
        val imeiFromArgs = arguments?.getString("deviceImei")
        val deviceImei = if (imeiFromArgs != null) {
            imeiFromArgs
        } else {
            // 如果路由参数中没有 deviceImei，从 SharedPreferences 获取
            MyApp.instance?.let { app ->
                SharedPreferencesUtils.getDeviceImei(app)
            }
        }

        // Without an IMEI nothing is loaded and the page stays unpopulated; the toast is the only
        // feedback.
        if (!deviceImei.isNullOrEmpty()) {
            CertifyGuideSyncLog.d("initData | imeiLen=${deviceImei.length}")
            viewModel.loadDeviceInfoByImei(deviceImei)
        } else {
            CertifyGuideSyncLog.d("initData | imei empty -> toast")
            showToastMsg("未获取到设备信息")
        }
    }

    /**
     * Highlights one slot and shows its radio mark. Any index outside 1..3 leaves all three
     * unhighlighted, and the bubble arrow is then left where it was.
     */
    private fun updateCardSelection(index: Int) {
        val activeBg = ContextCompat.getDrawable(requireContext(), R.drawable.bg_card_item_active)
        val normalBg = ContextCompat.getDrawable(requireContext(), R.drawable.bg_card_item)

        binding.flCardItem1.background = if (index == 1) activeBg else normalBg
        binding.flCardItem2.background = if (index == 2) activeBg else normalBg
        binding.flCardItem3.background = if (index == 3) activeBg else normalBg

        binding.llRadioBox1.visibility = if (index == 1) View.VISIBLE else View.GONE
        binding.llRadioBox2.visibility = if (index == 2) View.VISIBLE else View.GONE
        binding.llRadioBox3.visibility = if (index == 3) View.VISIBLE else View.GONE

        // The bubble arrow follows the highlighted card.
        updateTipBubblePosition(index)
    }

    /**
     * The work is deferred with post so widths and window positions come from a finished layout.
     * If the card is hidden or either view has not been measured yet, the arrow keeps its previous
     * offset.
     */
    private fun updateTipBubblePosition(index: Int) {
        val activeCard = cardViewForIndex(index) ?: return
        val wrap = binding.flTipBubbleWrap
        val arrow = binding.vTipBubbleArrow
        wrap.post {
            if (activeCard.visibility != View.VISIBLE || wrap.width == 0 || arrow.width == 0) {
                return@post
            }
            val cardLocation = IntArray(2)
            val wrapLocation = IntArray(2)
            activeCard.getLocationInWindow(cardLocation)
            wrap.getLocationInWindow(wrapLocation)
            // Example: card left 300 px and width 200, wrap left 40 px, arrow width 20. The centre
            // is 400 and arrowLeft is 400 − 40 − 10 = 350. That value is then clamped to
            // 0..(wrap.width − 20), so the arrow never leaves the bubble.
            val cardCenterX = cardLocation[0] + activeCard.width / 2f
            var arrowLeft = cardCenterX - wrapLocation[0] - arrow.width / 2f
            val maxLeft = (wrap.width - arrow.width).toFloat()
            arrowLeft = arrowLeft.coerceIn(0f, maxLeft)
            arrow.translationX = arrowLeft
        }
    }

    /**
     * A null result for indexes outside 1..3 makes updateTipBubblePosition return early.
     */
    private fun cardViewForIndex(index: Int): View? {
        return when (index) {
            1 -> binding.flCardItem1
            2 -> binding.flCardItem2
            3 -> binding.flCardItem3
            else -> null
        }
    }

    /**
     * While loading, the control is disabled, dimmed to 70% and its icon spins. On completion the
     * spin stops, opacity returns to full and the control is re-enabled.
     */
    private fun updateRefreshState(loading: Boolean) {
        binding.llRefresh.isEnabled = !loading
        if (loading) {
            binding.ivRefreshIcon.startAnimation(refreshAnimation)
            binding.llRefresh.alpha = 0.7f
        } else {
            binding.ivRefreshIcon.clearAnimation()
            binding.llRefresh.alpha = 1f
        }

        // 根据刷新状态更新三张卡的显示
        viewModel.deviceInfo.value?.let { info ->
            updateCardTags(info, loading)
            // This is re-run because updateCertifyButton also reads refreshLoading, so the button
            // disables and dims during a refresh and recovers afterwards.
            refreshActiveCardDependentUi(info)
        }
    }

    /**
     * All three tags are rewritten regardless of slot visibility. Only a realname state of exactly
     * 1 counts as real-named; 0 or any other code shows as not real-named.
     */
    private fun updateCardTags(info: DeviceHomeApiResponse, loading: Boolean) {
        if (loading) {
            // 刷新中时显示"刷新中..."状态
            binding.tvTag1.text = "刷新中..."
            binding.tvTag1.setBackgroundResource(R.drawable.bg_tag_loading)
            binding.tvTag2.text = "刷新中..."
            binding.tvTag2.setBackgroundResource(R.drawable.bg_tag_loading)
            binding.tvTag3.text = "刷新中..."
            binding.tvTag3.setBackgroundResource(R.drawable.bg_tag_loading)
        } else {
            updateTagStatus(binding.tvTag1, info.iccid1RealnameState == 1)
            updateTagStatus(binding.tvTag2, info.iccid2RealnameState == 1)
            updateTagStatus(binding.tvTag3, info.iccid3RealnameState == 1)
        }
    }

    private fun updateTagStatus(textView: TextView, isRealname: Boolean) {
        if (isRealname) {
            textView.text = "已实名"
            textView.setBackgroundResource(R.drawable.bg_tag_real)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.uni_color_primary))
        } else {
            textView.text = "未实名"
            textView.setBackgroundResource(R.drawable.bg_tag_unreal)
            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.certify_tag_unverified))
        }
    }

    /**
     * Last URL handed to the player. It lets updateVideoUrl skip re-setup for an unchanged URL and
     * gives the fullscreen dialog and the restore path the URL to replay. It is cleared when the
     * video is hidden and in onDestroyView.
     */
    private var boundVideoUrl: String? = null

    /**
     * Called by the videoUrl observer and by updateRealnameGuideVisibility on every active-slot
     * render, so repeated calls with the same URL must be cheap; the same-URL check below handles
     * that.
     */
    private fun updateVideoUrl(url: String?) {
        val wrap = binding.includeGuideVideo.flVideoPlayerWrap
        val videoPlayer = binding.includeGuideVideo.videoPlayer
        val activeRealname =
            viewModel.deviceInfo.value?.let { info -> isActiveCardRealname(info) } ?: false

        // The video is hidden and the player released when there is no URL or the active slot is
        // already real-named. Before deviceInfo loads, the slot counts as not real-named.
        if (url.isNullOrEmpty() || activeRealname) {
            boundVideoUrl = null
            videoPlayer.release()
            videoPlayer.visibility = View.GONE
            wrap.visibility = View.GONE
            CertifyGuideSyncLog.d("videoUi | visible=false urlEmpty=${url.isNullOrEmpty()} realname=$activeRealname")
            return
        }

        wrap.visibility = View.VISIBLE
        videoPlayer.visibility = View.VISIBLE
        CertifyVideoUi.applyRoundClip(wrap)
        // The outline is invalidated after the next layout so the rounded clip is recomputed at
        // the container's visible size.
        wrap.post { wrap.invalidateOutline() }

        // Visibility and clip are still refreshed for a repeated URL; only the player setup is
        // skipped.
        if (url == boundVideoUrl) {
            CertifyGuideSyncLog.d("videoUi | skip same urlLen=${url.length}")
            return
        }

        boundVideoUrl = url
        CertifyGuideSyncLog.d("videoUi | bind urlLen=${url.length}")
        // Every setUp in this class is followed by applyGuideVideoControls, so the controls and
        // fullscreen hook are rebound each time the player gets a new session.
        videoPlayer.setUp(url, true, "")
        applyGuideVideoControls(videoPlayer)
    }

    /**
     * The JvmName avoids a JVM signature clash with the private applyGuideVideoControls(player)
     * overload below, which compiles to the same signature. urlProvider reads boundVideoUrl when
     * the dialog opens rather than capturing it now. Before fullscreen, the inline player is
     * paused and released, each step in its own runCatching so one failure does not skip the
     * other. After close, restoreGuideVideoAfterFullscreen gets the position and playing flag.
     */
    @JvmName("applyGuideVideoControlsExt") private fun StandardGSYVideoPlayer.applyGuideVideoControls() {
        // 绑定紧凑控制条与全屏弹窗
        GsyVideoPlayerUi.applyCompactControls(this)
        GsyVideoPlayerUi.bindFullscreenDialog(
            player = this,
            fragmentManager = childFragmentManager,
            urlProvider = { boundVideoUrl },
            onBeforeOpen = { _, _ ->
                runCatching { onVideoPause() }
                runCatching { release() }
            },
            onAfterClose = { positionMs, wasPlaying ->
                restoreGuideVideoAfterFullscreen(positionMs, wasPlaying)
            },
        )
    }

    /**
     * Applies the controls immediately and again after the player's next layout pass, as the
     * inline comment requires.
     */
    private fun applyGuideVideoControls(player: StandardGSYVideoPlayer) {
        player.applyGuideVideoControls()
        // 布局完成后再绑定一次
        player.post { player.applyGuideVideoControls() }
    }

    /**
     * Returns early if the fragment is detached or the video was hidden meanwhile (boundVideoUrl
     * null). The seek position is set before setUp, and a position of 0 starts from the beginning.
     * Playback resumes only if it was playing when fullscreen opened.
     */
    private fun restoreGuideVideoAfterFullscreen(positionMs: Long, wasPlaying: Boolean) {
        if (!isAdded) return
        val url = boundVideoUrl ?: return
        val videoPlayer = binding.includeGuideVideo.videoPlayer
        if (positionMs > 0L) {
            videoPlayer.setSeekOnStart(positionMs)
        }
        // 退出全屏时播放器已被释放，需重新 setUp 才能继续播放
        videoPlayer.setUp(url, true, "")
        applyGuideVideoControls(videoPlayer)
        if (wasPlaying) {
            videoPlayer.startPlayLogic()
        }
    }

    /**
     * 根据实际显示的 item 更新 margin
     * 核心：如果 item2 是最后一个可见的 item，它的 margin-right 必须为 0
     */
    private fun updateCardSlotMargins(info: DeviceHomeApiResponse) {
        // Example: with iccid3Show empty, item2's end margin becomes 0; with a value, it becomes
        // dp_12 in pixels. Item1's margin is never touched here.
        val normalMarginPx = resources.getDimensionPixelSize(R.dimen.dp_12)

        // item3 是否显示
        val hasItem3 = !(info.iccid3Show.isNullOrEmpty())

        // item2 后面有可见的 item3 时 margin 为 12dp，否则为 0
        val marginRight2 = if (hasItem3) normalMarginPx else 0

        // 设置 item2 的 margin
        val params2 = binding.flCardItem2.layoutParams as ViewGroup.MarginLayoutParams
        // Layout params are reassigned only when the margin actually changes, so unchanged renders
        // do not request a new layout.
        if (params2.marginEnd != marginRight2) {
            params2.marginEnd = marginRight2
            binding.flCardItem2.layoutParams = params2
        }
    }

    /**
     * Full re-render for new device info. Order matters: card visibility and names are set before
     * bindSiteAreaNameBesideCard, which reads tvCardName1's text. The tip bubble is repositioned
     * after visibility changes, because the highlighted card may have moved.
     */
    private fun updateDeviceInfo(info: DeviceHomeApiResponse) {
        // Runs first but acts only on the first emission, because of ycProvincePopupChecked.
        maybeShowYcProvincePopup(info)
        // 各卡槽在对应 iccidNShow 有值时显示
        binding.flCardItem1.visibility = if (!info.iccid1Show.isNullOrEmpty()) View.VISIBLE else View.GONE

        val hasItem2 = !(info.iccid2Show.isNullOrEmpty())
        binding.flCardItem2.visibility = if (hasItem2) View.VISIBLE else View.GONE

        binding.flCardItem3.visibility = if (!info.iccid3Show.isNullOrEmpty()) View.VISIBLE else View.GONE

        updateCardSlotMargins(info)

        // 卡1 名称根据 iccid2Show 是否存在来决定
        binding.tvCardName1.text = if (info.iccid2Show.isNullOrEmpty()) {
            "流量卡"  // 如果 iccid2Show 为空，显示"流量卡"
        } else {
            "卡1"
        }
        // 卡2、卡3 名称根据 iccid1Show 是否存在来决定
        binding.tvCardName2.text = if (info.iccid1Show.isNullOrEmpty()) "流量卡" else "卡2"

        // Example: only iccid1Show present → slot 1 reads 流量卡. Only iccid2Show and iccid3Show
        // present → slots 2 and 3 both read 流量卡. All three present → 卡1/卡2/卡3.
        binding.tvCardName3.text = if (info.iccid1Show.isNullOrEmpty()) "流量卡" else "卡3"

        // Must follow the name assignment, because it shows the province only when tvCardName1
        // reads 流量卡, which happens when iccid2Show is empty.
        bindSiteAreaNameBesideCard(info)

        // Uses the current refreshLoading, so device info arriving mid-refresh keeps the loading
        // tags.
        updateCardTags(info, viewModel.refreshLoading.value ?: false)

        updateTopTip(info)

        refreshActiveCardDependentUi(info)
        viewModel.activeIndex.value?.let { updateTipBubblePosition(it) }
        updateWarmTips(info)
        updateGuideIccidState(info)

        // 可见为 1，其他为 0
        fun visBin(visibility: Int): Int = if (visibility == View.VISIBLE) 1 else 0

        // Bubble text is cut to 48 characters with newlines flattened so the log stays on one
        // line; the ICCID is logged only by length.
        val bubble = binding.tvBubbleContent.text?.toString()?.take(48)?.replace('\n', ' ') ?: ""
        CertifyGuideSyncLog.d(
            "ui | active=${viewModel.activeIndex.value} " +
                "cardVis=${visBin(binding.flCardItem1.visibility)}/${visBin(binding.flCardItem2.visibility)}/${visBin(binding.flCardItem3.visibility)} " +
                "iccidLen=${binding.tvIccidValue.text.length} " +
                "tipVis=${visBin(binding.tvTip.visibility)} couponVis=${visBin(binding.llCouponTip.visibility)} " +
                "bubble=\"$bubble\" " +
                "btn=\"${binding.btnCertify.text}\" refresh=${viewModel.refreshLoading.value == true}",
        )
    }

    private fun maybeShowYcProvincePopup(info: DeviceHomeApiResponse) {
        if (ycProvincePopupChecked) return
        // The latch is set before the helper runs, so later deviceInfo emissions never trigger the
        // check again, whatever the helper decides. The callbacks re-read deviceInfo when they
        // fire and render against the latest info. Cancelling the province choice closes the whole
        // activity.
        ycProvincePopupChecked = true
        val imei = resolveGuideProvinceImei(info)
        RealNameEntryHelper.maybeShowProvincePopupOnPage(
            fragment = this,
            deviceImei = imei,
            carrier = RealNameEntryHelper.activeCarrier(info),
            isYc = CertifyYcCardHelper.isYcDevice(info),
            localAlreadyRealnamed = CertifyYcCardHelper.hasYcRealname(info),
            onProvinceReady = {
                viewModel.deviceInfo.value?.let {
                    updateGuideIccidEmptyCta(it)
                    bindSiteAreaNameBesideCard(it)
                }
                viewModel.refreshYcDeviceStatus()
            },
            onAlreadyRealnamed = {
                viewModel.deviceInfo.value?.let { bindSiteAreaNameBesideCard(it) }
                viewModel.refreshYcDeviceStatus("enterPage")
            },
            onProvinceCancelled = { activity?.finish() },
            onProvinceStateChanged = {
                viewModel.deviceInfo.value?.let {
                    updateGuideIccidEmptyCta(it)
                    bindSiteAreaNameBesideCard(it)
                }
            },
        )
    }

    /**
     * Uses the same helper and callbacks as the first-load check. The difference is that these
     * callbacks capture the info snapshot taken here, so they render with the device info as it
     * was when the button was tapped. Does nothing before device info loads.
     */
    private fun openYcProvincePickerFromEmptyState() {
        val info = viewModel.deviceInfo.value ?: return
        val imei = resolveGuideProvinceImei(info)
        RealNameEntryHelper.maybeShowProvincePopupOnPage(
            fragment = this,
            deviceImei = imei,
            carrier = RealNameEntryHelper.activeCarrier(info),
            isYc = CertifyYcCardHelper.isYcDevice(info),
            localAlreadyRealnamed = CertifyYcCardHelper.hasYcRealname(info),
            onProvinceReady = {
                updateGuideIccidEmptyCta(info)
                bindSiteAreaNameBesideCard(info)
                viewModel.refreshYcDeviceStatus()
            },
            onAlreadyRealnamed = {
                bindSiteAreaNameBesideCard(info)
                viewModel.refreshYcDeviceStatus("enterPage")
            },
            onProvinceCancelled = { activity?.finish() },
            onProvinceStateChanged = {
                updateGuideIccidEmptyCta(info)
                bindSiteAreaNameBesideCard(info)
            },
        )
    }

    /** YC 卡未实名且 ICCID 为空（本地判断或接口标记） */
    private fun isYcIccidEmpty(info: DeviceHomeApiResponse): Boolean {
        // An existing realname overrides both empty signals. Otherwise the local check is tried
        // first, and the view model flag counts only when it is exactly true.
        if (CertifyYcCardHelper.hasYcRealname(info)) return false
        if (CertifyYcCardHelper.isYcIccidEmpty(info)) return true
        return viewModel.ycIccidEmpty.value == true
    }

    /**
     * The empty state replaces the tip bubble and the certify button, so either the empty panel or
     * those two views are visible, never both.
     */
    private fun updateGuideIccidState(info: DeviceHomeApiResponse) {
        val hasYcRealname = CertifyYcCardHelper.hasYcRealname(info)
        val showEmptyState = when {
            hasYcRealname -> false
            CertifyYcCardHelper.shouldShowGuideEmptyUi(info) -> true
            else -> {
                // Precedence: a YC realname always hides the empty state, then the helper's own
                // rule decides, then a YC carrier combined with the view model flag. The carrier
                // is iccidCarrier unless that is 0, in which case the active slot's carrier is
                // used.
                val carrier = info.iccidCarrier.takeIf { value -> value != 0 }
                    ?: RealNameEntryHelper.activeCarrier(info)
                CertifyWarmTipsUi.isYcCarrier(carrier) && viewModel.ycIccidEmpty.value == true
            }
        }
        binding.includeGuideIccidEmpty.root.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        binding.flTipBubbleWrap.visibility = if (showEmptyState) View.GONE else View.VISIBLE
        binding.btnCertify.visibility = if (showEmptyState) View.GONE else View.VISIBLE
        if (showEmptyState) {
            updateGuideIccidEmptyCta(info)
        }
    }

    /**
     * Without a stored province, the tips are hidden and the button reads as a region selector.
     * Its click handler in initEvent checks the same storage to choose between refresh and the
     * picker.
     */
    private fun updateGuideIccidEmptyCta(info: DeviceHomeApiResponse) {
        val hasProvince = CertifyProvinceStorage.hasSelectedProvince(resolveGuideProvinceImei(info))
        binding.includeGuideIccidEmpty.llIccidEmptyTips.visibility =
            if (hasProvince) View.VISIBLE else View.GONE
        binding.includeGuideIccidEmpty.btnIccidEmptyRefresh.text =
            if (hasProvince) getString(R.string.certify_refresh) else getString(R.string.certify_select_use_region)
    }

    /**
     * 卡1 名称为「流量卡」且已选择省份时，在卡名旁展示「(省份)」。
     */
    private fun bindSiteAreaNameBesideCard(info: DeviceHomeApiResponse) {
        // Reads the displayed name rather than info, so it depends on updateDeviceInfo having set
        // tvCardName1 first. A blank stored province name counts as none.
        val cardTitle = binding.tvCardName1.text
        val isFlow = cardTitle?.toString() == "流量卡"
        val provinceName = CertifyProvinceStorage.getSelectedProvinceName(
            resolveGuideProvinceImei(info),
        )?.takeIf { it.isNotBlank() }
        if (!isFlow || provinceName == null) {
            binding.tvSiteAreaName1.visibility = View.GONE
            return
        }
        binding.tvSiteAreaName1.visibility = View.VISIBLE
        binding.tvSiteAreaName1.text = "($provinceName)"
    }

    /**
     * Province storage is queried with the string built here, so every lookup in this class goes
     * through this one method. It takes deviceImei, plus either a non-blank imei from info or the
     * routed argument, and combines them through RealNameEntryHelper.
     */
    private fun resolveGuideProvinceImei(info: DeviceHomeApiResponse?): String {
        val fromDevice = info?.deviceImei
        val fromInfo = info?.imei?.takeIf { it.isNotBlank() }
        val fromArg = arguments?.getString("deviceImei")
        // A null result from the helper becomes an empty string, so callers always receive a
        // non-null key.
        return RealNameEntryHelper.resolveImeiForProvince(fromDevice, imei = fromInfo ?: fromArg).orEmpty()
    }

    /**
     * Controls two areas: the coupon banner and the text tip. Example: every visible card
     * real-named → both hidden. storePlatform 10 → coupon and tip hidden. Otherwise, a non-blank
     * description shows the coupon, one real-named card with canIntelligentCuttingCard true gives
     * the clickable switch link, and no real-named card gives the legal text.
     */
    private fun updateTopTip(info: DeviceHomeApiResponse) {
        // allRealname -> 直接不展示
        if (isAllRealname(info)) {
            // The click listener, text and movement method are cleared together, so a hidden tip
            // keeps no stale link handling.
            binding.tvTip.visibility = View.GONE
            binding.llCouponTip.visibility = View.GONE
            binding.tvTip.setOnClickListener(null)
            binding.tvTip.text = null
            binding.tvTip.movementMethod = null
            return
        }

        val storePlatform10 = info.storePlatform == 10
        val couponTips = info.description?.takeIf { it.isNotBlank() }

        // couponTip：随 description，无活动时不展示
        if (!storePlatform10 && couponTips != null) {
            binding.llCouponTip.visibility = View.VISIBLE
            // More than one visible card uses the "all" prefix; a single card, or none, uses the
            // single one.
            binding.tvCouponTipPrefix.text = if (visibleCardCount(info) > 1) {
                getString(R.string.certify_coupon_banner_prefix_all)
            } else {
                getString(R.string.certify_coupon_banner_prefix_single)
            }
            binding.tvCouponTip.text = couponTips
        } else {
            binding.llCouponTip.visibility = View.GONE
            binding.tvCouponTipPrefix.text = null
            binding.tvCouponTip.text = null
        }

        val hasAnyRealname = hasAnyRealname(info)

        // storePlatform 为 10 时隐藏提示
        if (storePlatform10) {
            binding.tvTip.visibility = View.GONE
            binding.tvTip.setOnClickListener(null)
            binding.tvTip.text = null
            binding.tvTip.movementMethod = null
            return
        }

        // Reached only when not every visible card is real-named and storePlatform is not 10.
        binding.tvTip.visibility = View.VISIBLE

        if (hasAnyRealname) {
            // 仅当 canIntelligentCuttingCard 为 true 时展示「智能切卡」文案与链接
            if (info.canIntelligentCuttingCard) {
                val prefix = getString(R.string.certify_cut_card_tip_intelligent_prefix)
                val link = getString(R.string.certify_cut_card_tip_intelligent_link)
                val full = prefix + link

                val spannable = SpannableString(full)
                // full is prefix + link, so indexOf finds link no later than prefix.length.
                // Example: prefix of 10 chars and link of 4 → span 10..14. It lands earlier only
                // if the link text also occurs inside the prefix.
                val start = full.indexOf(link)
                val end = start + link.length

                binding.tvTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey))
                spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.uni_color_primary)),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannable.setSpan(
                    noUnderlineClickableSpan(
                        color = ContextCompat.getColor(requireContext(), R.color.uni_color_primary),
                        onClick = { toCardChangePage() }
                    ),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                binding.tvTip.text = spannable
                // The other branches reset movementMethod to null, undoing whatever link handling
                // this enables on tvTip.
                binding.tvTip.enableSpannableLinkClicks()

                // 文本整体不做额外跳转（避免和链接冲突）
                binding.tvTip.setOnClickListener(null)
            } else {
                binding.tvTip.text = getString(R.string.certify_cut_card_tip_default)
                binding.tvTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey))
                binding.tvTip.setOnClickListener(null)
                binding.tvTip.movementMethod = null
            }
        } else {
            // 未实名：展示合法条文提示
            binding.tvTip.text = getString(R.string.certify_legal_tip)
            binding.tvTip.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_grey))
            binding.tvTip.setOnClickListener(null)
            binding.tvTip.movementMethod = null
        }
    }

    /**
     * Counts slots with a non-empty show value (0..3), the same rule updateDeviceInfo uses for
     * slot visibility.
     */
    private fun visibleCardCount(info: DeviceHomeApiResponse): Int {
        var n = 0
        if (!info.iccid1Show.isNullOrEmpty()) n++
        if (!info.iccid2Show.isNullOrEmpty()) n++
        if (!info.iccid3Show.isNullOrEmpty()) n++
        return n
    }

    /**
     * Example: slots 1 and 3 visible with states 1 and 0 → [1, 0] → false. Slots 1 and 2 visible
     * with both states 1 → true. A hidden slot's state is ignored.
     */
    private fun isAllRealname(info: DeviceHomeApiResponse): Boolean {
        val showed = mutableListOf<Int>()
        if (!info.iccid1Show.isNullOrEmpty()) showed.add(info.iccid1RealnameState)
        if (!info.iccid2Show.isNullOrEmpty()) showed.add(info.iccid2RealnameState)
        if (!info.iccid3Show.isNullOrEmpty()) showed.add(info.iccid3RealnameState)
        // 无可见卡时视为全部已实名
        return showed.all { it == 1 }
    }

    /**
     * Only visible slots count; a hidden slot with state 1 does not make this true.
     */
    private fun hasAnyRealname(info: DeviceHomeApiResponse): Boolean {
        return (!info.iccid1Show.isNullOrEmpty() && info.iccid1RealnameState == 1) ||
            (!info.iccid2Show.isNullOrEmpty() && info.iccid2RealnameState == 1) ||
            (!info.iccid3Show.isNullOrEmpty() && info.iccid3RealnameState == 1)
    }

    /**
     * Missing info or fields become empty strings, so navigation is never blocked by absent device
     * info.
     */
    private fun toCardChangePage() {
        val info = viewModel.deviceInfo.value
        val deviceImei = info?.deviceImei ?: ""
        val deviceName = info?.deviceName ?: ""
        val fragment = DeviceChangeCardFragment.newInstance(
            imei = deviceImei,
            deviceName = deviceName
        )
        FragmentHelper.addFragmentSlideHorizontal(
            activity = requireActivity(),
            fragment = fragment,
            tag = "DeviceChangeCardFragment"
        )
    }

    /**
     * 当前 tab 下：按钮文案、prompt、ICCID
     */
    private fun refreshActiveCardDependentUi(info: DeviceHomeApiResponse) {
        // All four read activeIndex from the view model and treat null as slot 1.
        updateTipContent(info)
        updateIccid(info)
        updateCertifyButton(info)
        updateRealnameGuideVisibility(info)
    }

    /**
     * 已实名隐藏引导区域，未实名显示，并同步视频显示
     */
    private fun updateRealnameGuideVisibility(info: DeviceHomeApiResponse) {
        val activeRealname = isActiveCardRealname(info)
        binding.slRealnameGuide.visibility = if (activeRealname) View.GONE else View.VISIBLE
        // The video is re-evaluated here because updateVideoUrl hides it for a real-named slot.
        updateVideoUrl(viewModel.videoUrl.value)
    }

    /**
     * Null activeIndex means slot 1; indexes outside 1..3 count as not real-named.
     */
    private fun isActiveCardRealname(info: DeviceHomeApiResponse): Boolean {
        val index = viewModel.activeIndex.value ?: 1
        return when (index) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
    }

    /**
     * For a pending slot, the waiting time in the bubble depends on the carrier. A slot carrier of
     * 0 falls back to the device-level iccidCarrier.
     */
    private fun updateTipContent(info: DeviceHomeApiResponse) {
        val index = viewModel.activeIndex.value ?: 1
        val isRealname = when (index) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }

        if (isRealname) {
            // The slot number is formatted into the done message.
            binding.tvBubbleContent.text = getString(R.string.certify_bubble_done, index)
            return
        }

        val carrierType = when (index) {
            1 -> info.iccid1Carrier
            2 -> info.iccid2Carrier
            3 -> info.iccid3Carrier
            else -> 0
        }
        val cardType = carrierType.takeIf { it != 0 } ?: info.iccidCarrier
        // Example: slot 2 pending with iccid2Carrier 0 and iccidCarrier 3 → cardType 3 → 30
        // minutes. Any other carrier value gives 15.
        val minutes = if (cardType == 3) 30 else 15

        binding.tvBubbleContent.text = getString(R.string.certify_bubble_pending, minutes)
    }

    /**
     * Also refreshes the IMSI and ISDN rows, which sit beside the ICCID.
     */
    private fun updateIccid(info: DeviceHomeApiResponse) {
        updateImsiRow(info)
        updateIsdnRow(info)
        val index = viewModel.activeIndex.value ?: 1
        // YC 设备使用专用的 ICCID 展示值
        if (CertifyYcCardHelper.isYcDevice(info)) {
            // YC devices show a single helper-resolved value regardless of the active slot.
            binding.tvIccidValue.text = CertifyYcCardHelper.resolveYcDisplayIccid(info)
            return
        }
        val showIccid = when (index) {
            1 -> info.iccid1Show
            2 -> info.iccid2Show
            3 -> info.iccid3Show
            else -> null
        }?.takeIf { it.isNotEmpty() }
        val rawIccid = when (index) {
            1 -> info.iccid1
            2 -> info.iccid2
            3 -> info.iccid3
            else -> null
        }?.takeIf { it.isNotEmpty() }
        // When only the raw ICCID exists, the field stays empty and copyIccid then does nothing.
        if (showIccid.isNullOrEmpty() && !rawIccid.isNullOrEmpty()) {
            // 只展示 show 字段，不回退到原始 ICCID
            CertifyGuideSyncLog.d(
                "iccid | slot=$index show empty but raw len=${rawIccid.length} (display empty per uni-app)",
            )
        }
        binding.tvIccidValue.text = showIccid ?: ""
    }

    private fun updateImsiRow(info: DeviceHomeApiResponse) {
        // 引导页不展示 IMSI 行
        binding.llImsiRow.visibility = View.GONE
    }

    private fun updateIsdnRow(info: DeviceHomeApiResponse) {
        val isdn = info.isdn?.takeIf { it.isNotBlank() }
        val carrier = RealNameEntryHelper.activeCarrier(info).takeIf { it != 0 }
            ?: info.iccidCarrier
        // The row shows only for YC devices whose effective carrier is 3 and whose ISDN is not
        // blank. The value text is set even when the row is hidden, and copyIsdn reads that text.
        val shouldShow = CertifyYcCardHelper.isYcDevice(info)
            && carrier == 3
            && isdn != null
        binding.llIsdnRow.visibility = if (shouldShow) View.VISIBLE else View.GONE
        binding.tvIsdnValue.text = isdn ?: ""
    }

    /**
     * The label reflects only the realname state, while enabled state and opacity also depend on
     * an ongoing refresh.
     */
    private fun updateCertifyButton(info: DeviceHomeApiResponse) {
        val index = viewModel.activeIndex.value ?: 1
        val isRealname = when (index) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
        val isRefreshLoading = viewModel.refreshLoading.value ?: false

        binding.btnCertify.text = if (isRealname) getString(R.string.certify_btn_done) else getString(R.string.certify_btn_start)
        // Disabled at half opacity when the slot is real-named or a refresh runs; full opacity and
        // enabled otherwise.
        binding.btnCertify.isEnabled = !isRealname && !isRefreshLoading
        binding.btnCertify.alpha = if (isRealname || isRefreshLoading) 0.5f else 1f
    }

    private fun updateWarmTips(info: DeviceHomeApiResponse) {
        val warmTips = binding.includeGuideWarmTips
        // Once backend content has been cached through onCache, later renders bind it directly and
        // start no new load.
        warmTipsBackendContent?.takeIf { it.isNotBlank() }?.let { html ->
            CertifyWarmTipsUi.bindBackendContent(
                context = requireContext(),
                wvBackend = warmTips.wvWarmTipsBackend,
                llLocal = warmTips.llWarmTipsLocal,
                tvTitle = warmTips.tvWarmTipsTitle,
                content = html,
            )
            return
        }

        // Before that, each call cancels the prior job and starts a fresh load tied to
        // viewLifecycleOwner, passing the current cut-card flag and visible SIM count.
        warmTipsJob?.cancel()
        warmTipsJob = CertifyWarmTipsUi.loadGuideWarmTips(
            owner = viewLifecycleOwner,
            context = requireContext(),
            wvBackend = warmTips.wvWarmTipsBackend,
            llLocal = warmTips.llWarmTipsLocal,
            tvTitle = warmTips.tvWarmTipsTitle,
            tip1 = warmTips.tvWarmTip1,
            tip2 = warmTips.tvWarmTip2,
            tip3 = warmTips.tvWarmTip3,
            tip4 = warmTips.tvWarmTip4,
            canIntelligentCuttingCard = info.canIntelligentCuttingCard,
            visibleSimCount = CertifyWarmTipsUi.countVisibleSims(
                info.iccid1Show,
                info.iccid2Show,
                info.iccid3Show,
            ),
            cachedContent = null,
            onCache = { html ->
                warmTipsBackendContent = html
            },
        )
    }

    /**
     * Copies the displayed text, not a raw field; an empty display returns without copying or
     * showing a toast.
     */
    private fun copyIccid() {
        val iccid = binding.tvIccidValue.text.toString()
        if (iccid.isEmpty()) return

        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("ICCID", iccid)
        clipboard.setPrimaryClip(clip)
        showToastMsg(getString(R.string.certify_iccid_copy_success))
    }

    private fun copyIsdn() {
        val isdn = binding.tvIsdnValue.text.toString()
        if (isdn.isEmpty()) return

        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("ISDN", isdn)
        clipboard.setPrimaryClip(clip)
        showToastMsg(getString(R.string.certify_isdn_copy_success))
    }

    /**
     * Without active card info nothing opens and the dialog flag is not reset, because the early
     * return happens before resetDialogState.
     */
    private fun showCertificationDialog() {
        val cardInfo = viewModel.getCurrentCardInfo() ?: return
        val deviceInfo = viewModel.deviceInfo.value
        val fallbackDisplay = cardInfo.iccid ?: ""
        val certDisplay = CertifyYcCardHelper.resolveCertificationDisplay(deviceInfo, fallbackDisplay)
        val isYcDevice = deviceInfo?.let(CertifyYcCardHelper::isYcDevice) == true
        // YC 设备授权用 deviceImei（为空时依次退到 imei、本卡 iccid），否则用本卡 iccid
        val authIccid: String = if (isYcDevice) {
            // isYcDevice is true only when deviceInfo is non-null, so this assertion holds.
            val dev = deviceInfo!!
            dev.deviceImei?.takeIf { it.isNotBlank() }
                ?: dev.imei
                ?: cardInfo.iccid
                ?: fallbackDisplay
        } else {
            cardInfo.iccid ?: fallbackDisplay
        }
        val slotIndex = viewModel.activeIndex.value
        val apiCarrier = cardInfo.iccidCarrier
        val realNameMethod = cardInfo.realNameMethod
        CertifyH5AuthLog.d(
            "openDialog | from=CertifyGuide slot=$slotIndex isYc=$isYcDevice carrier=$apiCarrier method=$realNameMethod " +
                "${CertifyH5AuthLog.iccidDetail("passDisplay", certDisplay.displayNumber)} " +
                "${CertifyH5AuthLog.iccidDetail("authIccid", authIccid)} " +
                "${CertifyH5AuthLog.iccidDetail("dev.iccid", deviceInfo?.iccid)} " +
                "${CertifyH5AuthLog.iccidDetail("dev.iccid1Show", deviceInfo?.iccid1Show)} " +
                "${CertifyH5AuthLog.iccidDetail("dev.iccid1", deviceInfo?.iccid1)} " +
                "c1/c2/c3=${deviceInfo?.iccid1Carrier}/${deviceInfo?.iccid2Carrier}/${deviceInfo?.iccid3Carrier}"
        )
        certificationDialog = CertificationDialog.newInstance(
            iccid = certDisplay.displayNumber,
            authIccid = authIccid,
            iccidCarrier = cardInfo.iccidCarrier,
            realNameMethod = cardInfo.realNameMethod,
            cardNumberLabelRes = certDisplay.cardNumberLabelRes,
            copySuccessRes = certDisplay.copySuccessRes,
            isYc = isYcDevice,
            isdn = deviceInfo?.isdn,
        )
        // Completion is reported back to the view model, which owns what happens next.
        certificationDialog?.setOnCertificationCompleteListener {
            viewModel.onCertificationComplete()
        }
        certificationDialog?.show(childFragmentManager, "CertificationDialog")
        // The flag is reset only after the dialog has been shown.
        viewModel.resetDialogState()
    }

    /**
     * Resets the flag first, so the trigger is consumed even when the dialog is skipped. Skips
     * happen when a dialog with the tag is already attached or when no card info exists.
     */
    private fun showCertificationAfterDialog() {
        viewModel.resetDialogState()
        if (childFragmentManager.findFragmentByTag(TAG_CERTIFICATION_AFTER_DIALOG) != null) return
        val cardInfo = viewModel.getCurrentCardInfo() ?: return
        val deviceInfo = viewModel.deviceInfo.value
        val isYcDevice = deviceInfo?.let(CertifyYcCardHelper::isYcDevice) == true
        // Mirrors the authorisation choice in showCertificationDialog. Unlike that dialog, the
        // displayed ICCID here is the card's raw iccid rather than the helper-resolved display
        // value.
        val apiIccid = if (isYcDevice) {
            deviceInfo?.deviceImei?.takeIf { it.isNotBlank() }
                ?: deviceInfo?.imei
                ?: cardInfo.iccid
                ?: ""
        } else {
            cardInfo.iccid ?: ""
        }

        certificationAfterDialog = CertificationAfterDialog.newInstance(
            iccid = cardInfo.iccid ?: "",
            authIccid = apiIccid,
            iccidCarrier = cardInfo.iccidCarrier,
            isYc = isYcDevice,
        )
        // Closing the dialog triggers a realname status refresh tagged "afterClick".
        certificationAfterDialog?.setOnCloseListener { viewModel.refreshRealNameStatus("afterClick") }
        certificationAfterDialog?.show(childFragmentManager, TAG_CERTIFICATION_AFTER_DIALOG)
    }

    /**
     * Without device info nothing opens and the flag is not reset. Confirming asks the view model
     * to move on to the next card.
     */
    private fun showGuideNextCardDialog() {
        val info = viewModel.deviceInfo.value ?: return
        guideNextCardDialog = GuideNextCardDialog.newInstance(
            canIntelligentCuttingCard = info.canIntelligentCuttingCard,
            realNameCouponTip = info.realNameCouponTip,
        )
        guideNextCardDialog?.setOnConfirmListener { viewModel.toRealnameNextCard() }
        guideNextCardDialog?.show(childFragmentManager, "GuideNextCardDialog")
        viewModel.resetDialogState()
    }

    /**
     * Looks up by tag first, so a dialog already in the fragment manager is adopted instead of
     * duplicated.
     */
    private fun showSyncLoadingDialog() {
        val existing = childFragmentManager.findFragmentByTag(TAG_SYNC_CARD_LOADING_DIALOG) as? SyncCardLoadingDialog
        if (existing != null) {
            syncCardLoadingDialog = existing
            return
        }
        // Covers a held instance that is attached but not yet findable by tag.
        if (syncCardLoadingDialog?.isAdded == true) return
        syncCardLoadingDialog = SyncCardLoadingDialog.newInstance().apply {
            show(childFragmentManager, TAG_SYNC_CARD_LOADING_DIALOG)
        }
    }

    /**
     * Dismisses the held instance or, if there is none, the one found by tag. Allowing state loss
     * keeps this from throwing after the state has been saved.
     */
    private fun hideSyncLoadingDialog() {
        (syncCardLoadingDialog
            ?: (childFragmentManager.findFragmentByTag(TAG_SYNC_CARD_LOADING_DIALOG) as? SyncCardLoadingDialog))
            ?.dismissAllowingStateLoss()
        syncCardLoadingDialog = null
    }

    /**
     * Runs on every resume, including the first one after creation.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkReturnFromCertification()
    }

    /**
     * Teardown runs before super.onDestroyView while the binding is still usable. Dialogs are
     * dismissed allowing state loss and their fields nulled. The province latch and the cached
     * warm-tips content are not reset, so they carry over into a recreated view.
     */
    override fun onDestroyView() {
        refreshAnimation?.cancel()
        refreshAnimation = null
        warmTipsJob?.cancel()
        warmTipsJob = null
        CertifyWarmTipsUi.destroyBackendWebView(binding.includeGuideWarmTips.wvWarmTipsBackend)
        boundVideoUrl = null
        binding.includeGuideVideo.videoPlayer.release()
        certificationDialog?.dismissAllowingStateLoss()
        certificationAfterDialog?.dismissAllowingStateLoss()
        guideNextCardDialog?.dismissAllowingStateLoss()
        syncCardLoadingDialog?.dismissAllowingStateLoss()
        certificationDialog = null
        certificationAfterDialog = null
        guideNextCardDialog = null
        syncCardLoadingDialog = null
        super.onDestroyView()
    }

    /**
     * Posts through the activity; if the fragment is no longer attached to an activity, no toast
     * is shown.
     */
    private fun showToastMsg(msg: String) {
        activity?.runOnUiThread {
            CenterToast.show(requireContext(), msg, android.widget.Toast.LENGTH_SHORT)
        }
    }

}
