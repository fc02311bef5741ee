/*
 * Shows one bound device's details and settings, and sends its management actions to
 * DeviceManageViewModel. initData resolves a request IMEI from shared preferences or
 * DeviceInfoManager and asks the view model to load the device record. The deviceInfo observer
 * stores that record, fills the info rows, restyles them by productType and online state, and may
 * request one interstitial ad. Click handlers check the cached record (online, real-name and
 * capability flags) and then open child dialogs under fixed tags, whose confirm callbacks call
 * view-model actions. Loading and result observers find those same dialogs by tag to toggle
 * loading or dismiss them. An optional label argument replays one row click after a delay;
 * scheduleMaterialLabelAction depends on initView having stored that label before initEvent runs.
 */
package com.obnotec.zliot.ui.device.deviceman

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.core.AdScopeInterstitialAdHelper
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.EventTag
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.core.MyEvent
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.databinding.FragmentDeviceManageBinding
import com.obnotec.zliot.ui.device.DeviceHomeDebugLog
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.certify.CertifyWarmTipsUi
import com.obnotec.zliot.ui.device.certify.RealNameEntryHelper
import com.obnotec.zliot.ui.device.deviceman.dialog.WifiSettingDialog
import com.obnotec.zliot.ui.device.dialog.DeviceManageConfirmDialog
import com.obnotec.zliot.ui.device.dialog.OtaUpdateDialog
import com.obnotec.zliot.ui.device.dialog.SleepSettingDialog
import com.obnotec.zliot.ui.device.dialog.UpdateDeviceNameDialog
import com.obnotec.zliot.ui.device.dialog.WifiAiDialog
import com.obnotec.zliot.ui.webview.WebViewFragment
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.obnotec.zliot.utils.TrackingUtil

/**
 * 设备管理 Fragment
 */
class DeviceManageFragment : BaseFragment<FragmentDeviceManageBinding, DeviceManageViewModel>() {

    companion object {
        private const val TAG = "DeviceManageFragment"
        private const val LOG_TAG_IMEI = "DeviceManage/IMEI"
        /**
         * Each dialog is added to childFragmentManager under one of these tags, and the matching
         * find helper looks it up by the same constant. This is how show methods refuse a second
         * copy, and how observers reach the open dialog to set loading or dismiss it.
         */
        private const val TAG_WIFI_SETTING_DIALOG = "WifiSettingDialog"
        private const val TAG_SLEEP_SETTING_DIALOG = "SleepSettingDialog"
        private const val TAG_UPDATE_NAME_DIALOG = "UpdateDeviceNameDialog"
        private const val TAG_CONFIRM_DIALOG = "DeviceManageConfirmDialog"
        private const val ARG_LABEL = "label"
        /**
         * The replayed click reads deviceInfo when it fires. If the first load has not finished by
         * then, the online-gated rows show their offline toast instead of opening a dialog.
         */
        private const val MATERIAL_LABEL_DELAY_MS = 500L

        /**
         * A null or blank label leaves arguments unset, so initView reads null and nothing is
         * replayed; newInstance(" ") behaves like newInstance().
         */
        fun newInstance(label: String? = null): DeviceManageFragment {
            return DeviceManageFragment().apply {
                if (!label.isNullOrBlank()) {
                    arguments = Bundle().apply { putString(ARG_LABEL, label) }
                }
            }
        }
    }

    override val viewModel: DeviceManageViewModel by lazy {
        DeviceManageViewModel()
    }

    /**
     * Set from arguments in initView and cleared as soon as scheduleMaterialLabelAction reads it,
     * so each scheduling call replays the label at most once.
     */
    private var pendingMaterialLabel: String? = null

    /**
     * Latest record delivered by the view-model observer. Click handlers read it at click time,
     * and a null value fails every `onlineState == true` check, so rows behave as offline until
     * the first load arrives.
     */
    private var deviceInfo: DeviceHomeApiResponse? = null
    /**
     * Written in onResume and subtracted in onPause to report stay time.
     */
    private var pageEnterTime: Long = 0L
    /**
     * Only ever set to true, so the ad check runs at most once per fragment instance, even though
     * the deviceInfo observer fires on every reload.
     */
    private var interstitialAdRequested = false
    private var interstitialAdHelper: AdScopeInterstitialAdHelper? = null
    /**
     * Kept so onDestroyView can remove the delayed ad post if it has not run yet.
     */
    private var showInterstitialRunnable: Runnable? = null
    /**
     * Kept so the ivBack handler can switch it off around its own back dispatch.
     */
    private var deviceManageBackCallback: OnBackPressedCallback? = null

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDeviceManageBinding {
        return FragmentDeviceManageBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        setupStatusBar()
        setupBackPressedHandler()
        // On the first call deviceInfo is still null, so the layout is chosen from
        // DeviceInfoManager.getProductType(), or type 1 when that is null too.
        updateViewState()
        pendingMaterialLabel = arguments?.getString(ARG_LABEL)?.takeIf { it.isNotBlank() }
    }

    override fun initData() {
        DeviceHomeDebugLog.bindFlow(
            "Manage | initData -> loadDeviceInfo mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())} " +
                "mgrIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getIccid())} " +
                "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
        )
        // Outcomes surface only through the observers: a resolved IMEI starts a view-model load,
        // and no IMEI gives a toast.
        loadDeviceInfo()
    }

    private fun setupBackPressedHandler() {
        deviceManageBackCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                TrackingUtil.trackClick(1031030032034)
                // Dispatching back while this callback is enabled would call it again without end.
                // Switching it off hands the press to the next enabled callback or the activity
                // default, and switching it back on keeps tracking for later presses. Its only
                // added effect is the tracking click.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
        // Tied to viewLifecycleOwner, so the dispatcher drops it when this view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, deviceManageBackCallback!!)
    }

    override fun initObserver() {
        // The record is stored in the field first, because updateViewState, applyWifiAiRowStyle
        // and maybeRequestInterstitialAd all read the field, not the lambda argument.
        observeSafe(viewModel.deviceInfo) { info ->
            deviceInfo = info
            logImeiStage("observer", info)
            updateDeviceInfoUI(info)
            updateViewState()
            maybeRequestInterstitialAd()
        }

        observeSafe(viewModel.isLoading) { loading ->
            findWifiSettingDialog()?.setLoading(loading)
            findSleepSettingDialog()?.setLoading(loading)
            findUpdateDeviceNameDialog()?.setLoading(loading)
            findConfirmDialog()?.setLoading(loading)
        }

        observeSafe(viewModel.errorMessage) { error ->
            if (!error.isNullOrEmpty()) {
                toast(error)
            }
        }

        observeSafe(viewModel.wifiUpdateSuccess) { success ->
            if (success) {
                toast(getString(R.string.device_manage_wifi_toast_success))
                findWifiSettingDialog()?.dismiss()
            }
        }

        observeSafe(viewModel.sleepUpdateSuccess) { success ->
            if (success) {
                toast(getString(R.string.device_manage_sleep_toast_success))
                findSleepSettingDialog()?.dismiss()
            }
        }

        // A null tip does nothing. An empty tip shows the fallback string. In both non-null cases
        // the rename dialog closes and the tip is consumed in the view model.
        observeSafe(viewModel.deviceNameUpdateTip) { tip ->
            tip?.let {
                val fallback = getString(R.string.device_manage_rename_toast_fallback)
                toast(it.ifEmpty { fallback })
                findUpdateDeviceNameDialog()?.dismiss()
                viewModel.consumeDeviceNameUpdateTip()
            }
        }

        observeSafe(viewModel.toastResId) { resId ->
            if (resId != null && resId != 0) {
                toast(getString(resId))
                findConfirmDialog()?.dismiss()
                viewModel.consumeToastResId()
            }
        }

        observeSafe(viewModel.unbindSuccess) { success ->
            if (success) {
                toast(getString(R.string.device_manage_toast_unbind_ok))
                findConfirmDialog()?.dismiss()
                // Pops the page through the dispatcher, so deviceManageBackCallback runs as well
                // and records its back tracking click.
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    // ── Event Handlers ─────────────────────────────────────────────

    override fun initEvent() {

        binding.ivBack.setOnClickListener {
            // The button records the tracking click itself, then switches the callback off so the
            // dispatched back does not record it a second time. It re-enables the callback only if
            // still added, because the back press may already have removed this fragment.
            if (isAdded) {
                TrackingUtil.trackClick(1031030032034)
                deviceManageBackCallback?.isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                if (isAdded) {
                    deviceManageBackCallback?.isEnabled = true
                }
            }
        }

        binding.btnAddDevice.setOnClickListener {
            TrackingUtil.trackClick(1031030012021)
            DeviceNavHelper.toAddDevice(requireActivity())
        }

        binding.btnGoToLog.setOnClickListener {
            TrackingUtil.trackClick(1031030032035)
            // Falls back to DeviceInfoManager when the record has no non-blank imei; the value put
            // into the bundle may still be null.
            val imei = deviceInfo?.imei?.takeIf { it.isNotBlank() }
                ?: DeviceInfoManager.getDeviceImei()
            FragmentHolderActivity.start(
                requireActivity(),
                DeviceLogFragment::class.java,
                Bundle().apply { putString("imei", imei) },
            )
        }

        binding.ivEditName.setOnClickListener {
            showUpdateNameDialog()
        }

        binding.ivCopyImei1.setOnClickListener {
            // Uses displayImei1, the same selection that fills the visible row, so the copied text
            // matches what is shown; nothing is copied when it returns null.
            deviceInfo?.let { info ->
                displayImei1(info)?.let { copyToClipboard(it, "IMEI复制成功") }
            }
        }

        binding.ivCopyImei2.setOnClickListener {
            deviceInfo?.imei2?.takeIf { it.isNotBlank() }?.let { copyToClipboard(it, "IMEI复制成功") }
        }

        binding.ivCopyIccid.setOnClickListener {
            // Copies iccid as stored whenever it is non-null, without a blank check.
            deviceInfo?.iccid?.let { copyToClipboard(it, "ICCID复制成功") }
        }

        binding.llWifi4G.setOnClickListener {
            if (deviceInfo?.onlineState == true) {
                // Type 1 is the 4G row and 2 the 5G row; showWifiSettingDialog maps them to
                // wifiName and wifi5GName respectively.
                showWifiSettingDialog(1)
            } else {
                toast("此设备处于离线状态，暂时无法修改WIFI热点")
            }
        }

        binding.llWifi5G.setOnClickListener {
            if (deviceInfo?.onlineState == true) {
                showWifiSettingDialog(2)
            } else {
                toast("此设备处于离线状态，暂时无法修改WIFI热点")
            }
        }

        binding.llLinkManage.setOnClickListener {
            TrackingUtil.trackClick(1031030032038)
            val info = deviceInfo
            // An offline or missing record gives the toast. The passed IMEI prefers deviceImei
            // over imei and is null when both are blank.
            if (info != null && info.onlineState) {
                val imei = info.deviceImei?.takeIf { it.isNotBlank() }
                    ?: info.imei?.takeIf { it.isNotBlank() }
                FragmentHolderActivity.start(
                    requireActivity(),
                    DeviceLinkFragment.newInstance(imei = imei, showBlacklist = info.blackList)
                )
            } else {
                toast("此设备处于离线状态，暂时无法查看连接管理")
            }
        }

        binding.llSleep.setOnClickListener {
            if (deviceInfo?.onlineState == true) {
                showSleepSettingDialog()
            } else {
                toast("此设备处于离线状态，暂时无法修改休眠模式")
            }
        }

        binding.llSwitchSim.setOnClickListener {
            // Not gated on online state. Each value falls back from the record to
            // DeviceInfoManager and then to an empty string.
            val deviceImei = deviceInfo?.deviceImei?.takeIf { it.isNotBlank() }
                ?: DeviceInfoManager.getDeviceImei()
                ?: ""
            val deviceName = deviceInfo?.deviceName?.takeIf { it.isNotBlank() }
                ?: DeviceInfoManager.getCurrentDevice()?.deviceName
                ?: ""
            FragmentHolderActivity.start(
                requireActivity(),
                DeviceChangeCardFragment.newInstance(deviceImei, deviceName),
            )
        }

        binding.llWifiOptimize.setOnClickListener {
            // Online state is checked before real-name state, so an offline device that also lacks
            // real-name verification gets the offline message.
            when {
                deviceInfo?.onlineState != true -> {
                    toast("此设备处于离线状态，暂时无法进行WIFI优化")
                }
                deviceInfo?.realnameState != true -> {
                    toast("此设备启用卡未实名，暂时无法进行WIFI优化")
                }
                else -> {
                    showWifiAiDialog()
                }
            }
        }

        binding.llOta.setOnClickListener {
            // Nothing happens when the cached record has no deviceImei. The silent refresh result
            // is used when non-null, else the cached record. The new-version check comes first, so
            // a device with no update shows the latest-version toast even when offline. The OTA
            // dialog is then built from the deviceInfo field.
            deviceInfo?.deviceImei?.let { deviceImei ->
                viewModel.refreshDeviceInfoSilently(deviceImei) { refreshedInfo ->
                    val info = refreshedInfo ?: deviceInfo
                    val newVersion = info?.newVersion
                    when {
                        newVersion.isNullOrEmpty() -> {
                            toast(getString(R.string.device_manage_toast_ota_latest))
                        }
                        info == null || !info.onlineState -> {
                            toast(getString(R.string.device_manage_toast_ota_offline))
                        }
                        else -> showOtaUpdateDialogAfterDetail()
                    }
                }
            }
        }

        binding.btnPoweroff.setOnClickListener {
            // Power-off, restart and factory reset share one pattern: an online check, then a
            // confirm dialog whose confirm shows loading and calls the view-model action; results
            // come back through toastResId.
            if (deviceInfo?.onlineState == true) {
                showConfirmDialog(
                    R.string.device_manage_power_off,
                    getString(R.string.device_manage_confirm_power_off),
                    onConfirm = { poweroffDevice() }
                )
            } else {
                toast("此设备处于离线状态，暂时无法关机设备")
            }
        }

        binding.btnRestart.setOnClickListener {
            if (deviceInfo?.onlineState == true) {
                showConfirmDialog(
                    R.string.device_manage_restart,
                    getString(R.string.device_manage_confirm_restart),
                    onConfirm = { restartDevice() }
                )
            } else {
                toast("此设备处于离线状态，暂时无法重启设备")
            }
        }

        binding.btnFactoryReset.setOnClickListener {
            if (deviceInfo?.onlineState == true) {
                showConfirmDialog(
                    R.string.device_manage_factory_reset,
                    getString(R.string.device_manage_confirm_factory),
                    onConfirm = { factoryResetDevice() }
                )
            } else {
                toast("此设备处于离线状态，暂时无法恢复出厂设置")
            }
        }

        // Unbinding is the one destructive action not gated on online state; success arrives
        // through unbindSuccess.
        binding.btnUnbind.setOnClickListener {
            showConfirmDialog(
                R.string.device_manage_unbind,
                getString(R.string.device_manage_confirm_unbind),
                onConfirm = { unbindDevice() }
            )
        }

        binding.llAdvancedSettings.setOnClickListener { openDeviceAdminWeb() }
        binding.llWebUrl.setOnClickListener { openDeviceAdminWeb() }

        // Scheduled last, so every listener above is already attached when the replay calls
        // performClick.
        scheduleMaterialLabelAction()
    }

    /** 按传入的 label 延迟模拟点击对应入口。 */
    private fun scheduleMaterialLabelAction() {
        val label = pendingMaterialLabel ?: return
        pendingMaterialLabel = null
        binding.root.postDelayed({
            // The fragment may have been removed during the delay; the replay is skipped then. A
            // label with no matching branch does nothing.
            if (!isAdded) return@postDelayed
            when (label) {
                "恢复出厂设置" -> binding.btnFactoryReset.performClick()
                "网络名及密码修改" -> binding.llWifi4G.performClick()
                "连接管理" -> binding.llLinkManage.performClick()
                "高级设置" -> {
                    // Both rows end in openDeviceAdminWeb, so the hidden one is swapped for the
                    // other to reach the same flow.
                    if (binding.llAdvancedSettings.visibility == View.VISIBLE) {
                        binding.llAdvancedSettings.performClick()
                    } else {
                        binding.llWebUrl.performClick()
                    }
                }
                "解绑设备" -> binding.btnUnbind.performClick()
                "关机设备" -> binding.btnPoweroff.performClick()
                "重启设备" -> binding.btnRestart.performClick()
            }
        }, MATERIAL_LABEL_DELAY_MS)
    }

    /** 弹窗确认后打开设备管理网页。 */
    private fun openDeviceAdminWeb() {
        // With showCancel false, showConfirmDialog shows no loading state. No view-model result
        // will close this dialog, so the confirm lambda dismisses it itself.
        showConfirmDialog(
            titleRes = R.string.my_popup_default_title,
            message = getString(R.string.device_manage_confirm_web_wifi),
            showCancel = false,
        ) {
            openWebUrl(resolveDeviceAdminUrl(deviceInfo))
            findConfirmDialog()?.dismiss()
        }
    }

    private fun resolveDeviceAdminUrl(info: DeviceHomeApiResponse?): String {
        val webUrl = info?.webUrl?.takeIf { it.isNotBlank() }
        if (webUrl != null) {
            return if (webUrl.contains("https://")) {
                webUrl
            } else {
                "http://" + (webUrl.split("://").lastOrNull() ?: webUrl)
            }
        }
        return if (info?.fiveG == true) {
            "http://192.168.1.1"
        } else {
            "http://192.168.0.1"
        }
    }

    /** 首次拿到带 deviceImei 的设备信息后请求一次插屏广告。 */
    private fun maybeRequestInterstitialAd() {
        val info = deviceInfo ?: return
        // A record without deviceImei leaves the flag false, so a later reload that carries one
        // can still trigger the single request.
        if (interstitialAdRequested || info.deviceImei == null) return
        interstitialAdRequested = true
        checkInterstitialAd()
    }

    private fun checkInterstitialAd() {
        val imei = deviceInfo?.deviceImei ?: return
        // The result is moved to the UI thread with runOnUiThread before views are touched; a
        // detached activity or a removed fragment drops it. The ad shows 1500 ms after the notice
        // toast, and the runnable is kept so onDestroyView can cancel it.
        viewModel.getUserDeviceFlowAd(imei) { hasAd ->
            if (!hasAd) return@getUserDeviceFlowAd
            activity?.runOnUiThread {
                if (!isAdded) return@runOnUiThread
                toast("即将为您插播一条广告")
                showInterstitialRunnable = Runnable { showInterstitialAd() }
                    .also { binding.root.postDelayed(it, 1500) }
            }
        }
    }

    private fun showInterstitialAd() {
        if (!isAdded) return
        val host = activity ?: return
        // Any earlier helper is destroyed before a new one is created, so the fragment holds at
        // most one.
        interstitialAdHelper?.destroy()
        interstitialAdHelper = AdScopeInterstitialAdHelper(host).also { helper ->
            helper.loadAndShow()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause: resuming at 10000 ms and pausing at 13500 ms reports a stay time of
        // 3500.
        pageEnterTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(trackingCode = 1031030031011L, trackingPage = "103003")
    }

    override fun onMainEvent(event: MyEvent) {
        super.onMainEvent(event)
        // The event's IMEI is only logged. The reload resolves its IMEI again from shared
        // preferences or DeviceInfoManager.
        if (event.eventTag == EventTag.EVENT_DEVICE_BOUND) {
            val imei = event.obj1 as? String
            DeviceHomeDebugLog.manage(
                "EVENT_DEVICE_BOUND -> loadDeviceInfo imei=${DeviceHomeDebugLog.imeiTail(imei)} " +
                    "mgrImei=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())}"
            )
            loadDeviceInfo()
        }
    }

    override fun onPause() {
        super.onPause()
        val duration = System.currentTimeMillis() - pageEnterTime
        TrackingUtil.trackPageLeave(trackingCode = 1031030031012L, stayTime = duration, trackingPage = "103003")
    }

    // ── Helpers ────────────────────────────────────────────────────

    private fun setupStatusBar() {
        activity?.window?.apply {
            statusBarColor = android.graphics.Color.TRANSPARENT
            // A transparent bar with a light appearance draws dark status icons over this page's
            // content.
            WindowCompat.getInsetsController(this, binding.root)?.isAppearanceLightStatusBars = true
        }
    }

    private fun loadDeviceInfo() {
        val imei = resolveRequestDeviceImei()
        // With no IMEI no request is made, and deviceInfo keeps whatever value it had.
        if (!imei.isNullOrEmpty()) {
            DeviceHomeDebugLog.bindFlow(
                "Manage | loadDeviceInfo request=${DeviceHomeDebugLog.imeiTail(imei)} " +
                    "mgr=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())} " +
                    "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
            )
            viewModel.loadDeviceInfo(imei)
        } else {
            LogUtils.w(LOG_TAG_IMEI, "loadDeviceInfo | abort: no device IMEI in SP/DeviceInfoManager")
            DeviceHomeDebugLog.bindFlowWarn(
                "Manage | loadDeviceInfo ABORT no imei mgr=${DeviceHomeDebugLog.imeiTail(DeviceInfoManager.getDeviceImei())} " +
                    "bindIccid=${DeviceHomeDebugLog.iccidTail(DeviceInfoManager.getAddDeviceBindIccid())}"
            )
            toast("未找到设备信息")
        }
    }

    /** 优先取 SP 中保存的设备 IMEI，其次取 [DeviceInfoManager] 中的 IMEI。 */
    private fun resolveRequestDeviceImei(): String? {
        val ctx = requireContext().applicationContext
        val fromSp = SharedPreferencesUtils.getDeviceImei(ctx)?.takeIf { it.isNotBlank() }
        val fromManager = DeviceInfoManager.getDeviceImei()?.takeIf { it.isNotBlank() }
        val cached = DeviceInfoManager.getCurrentDevice()
        // Shared preferences win whenever their value is non-blank; a blank stored value falls
        // through to DeviceInfoManager. The cached device is read only for logging.
        val requestImei = fromSp ?: fromManager
        LogUtils.d(
            LOG_TAG_IMEI,
            "loadDeviceInfo | requestImei=${requestImei.toLogValue()} " +
                "fromSp=${fromSp.toLogValue()} fromManager=${fromManager.toLogValue()} " +
                "cache.imei=${cached?.imei.toLogValue()} cache.imei1=${cached?.imei1.toLogValue()} " +
                "cache.imei2=${cached?.imei2.toLogValue()}",
        )
        DeviceHomeDebugLog.bindFlow(
            "Manage | resolveRequestDeviceImei request=${DeviceHomeDebugLog.imeiTail(requestImei)} " +
                "fromSp=${DeviceHomeDebugLog.imeiTail(fromSp)} fromManager=${DeviceHomeDebugLog.imeiTail(fromManager)} " +
                "cacheImei=${DeviceHomeDebugLog.imeiTail(cached?.imei)} cacheIccid=${DeviceHomeDebugLog.iccidTail(cached?.iccid)} " +
                "cacheProductType=${cached?.productType}"
        )
        return requestImei
    }

    private fun updateViewState() {
        // Priority goes record, then DeviceInfoManager, then 1. For example, productType 2 shows
        // svContentOther, where only the web-URL card is toggled and no online styling is applied.
        val productType = deviceInfo?.productType ?: DeviceInfoManager.getProductType() ?: 1
        val isProductOne = productType == 1

        if (isProductOne) {
            binding.svContent.visibility = View.VISIBLE
            binding.svContentOther.visibility = View.GONE
            setOnlineStyle(deviceInfo?.onlineState == true)
            applyWifiAiRowStyle()
        } else {
            binding.svContent.visibility = View.GONE
            binding.svContentOther.visibility = View.VISIBLE
            // The card appears only when the record has a non-blank webUrl; with no record yet it
            // stays hidden.
            binding.llWebUrlCard.visibility = if (!deviceInfo?.webUrl.isNullOrBlank()) View.VISIBLE else View.GONE
        }

        // productType=1 显示

        binding.btnGoToLog.visibility = if (isProductOne) View.VISIBLE else View.GONE
    }

    /**
     * 离线灰显（仍可点击提示）。
     * title+subtitle 变灰，图标和箭头降低 alpha。
     */
    private fun setOnlineStyle(online: Boolean) {
        val titleColor = if (online) {
            requireContext().getColor(R.color.text_primary)
        } else {
            requireContext().getColor(R.color.uni_text_color_placeholder)
        }
        binding.tvWifi4GName.setTextColor(titleColor)
        binding.tvWifi4GSub.setTextColor(titleColor)
        binding.tvWifi5GName.setTextColor(titleColor)
        binding.tvWifi5GSub.setTextColor(titleColor)
        binding.tvLinkName.setTextColor(titleColor)
        binding.tvLinkSub.setTextColor(titleColor)
        binding.tvSleepName.setTextColor(titleColor)
        binding.tvSleepSub.setTextColor(titleColor)
        binding.tvPoweroffTitle.setTextColor(titleColor)
        binding.tvRestartTitle.setTextColor(titleColor)
        binding.tvFactoryResetTitle.setTextColor(titleColor)
        // The same 0.55 alpha dims the WIFI-AI row in applyWifiAiRowStyle, so offline rows look
        // alike.
        val alpha = if (online) 1f else 0.55f
        binding.ivWifi4GIcon.alpha = alpha
        binding.ivWifi4GArrow.alpha = alpha
        binding.ivWifi5GIcon.alpha = alpha
        binding.ivWifi5GArrow.alpha = alpha
        binding.ivLinkIcon.alpha = alpha
        binding.ivLinkArrow.alpha = alpha
        binding.ivSleepIcon.alpha = alpha
        binding.ivSleepArrow.alpha = alpha
        binding.ivPoweroffIcon.alpha = alpha
        binding.ivRestartIcon.alpha = alpha
        binding.ivFactoryResetIcon.alpha = alpha
    }

    /**
     * WIFI-AI 行：离线或未实名 → title + subtitle + 图标同步变灰。
     */
    private fun applyWifiAiRowStyle() {
        val info = deviceInfo ?: return
        // Mirrors updateDeviceInfoUI, which shows the optimize card only when wifiChannel is 1.
        if (info.wifiChannel != 1) return

        // Matches the click gate on llWifiOptimize: the row is styled enabled only when the click
        // would open the dialog.
        val wifiAiEnabled = info.realnameState && info.onlineState
        val subColorRes = if (wifiAiEnabled) R.color.uni_text_color_grey else R.color.uni_text_color_placeholder

        val titleColor = if (wifiAiEnabled) R.color.text_primary else R.color.uni_text_color_placeholder
        binding.tvWifiOptimizeName.setTextColor(ContextCompat.getColor(requireContext(), titleColor))
        binding.tvWifiOptimizeSub.setTextColor(ContextCompat.getColor(requireContext(), subColorRes))

        val rowAlpha = if (wifiAiEnabled) 1f else 0.55f
        binding.ivWifiOptimizeIcon.alpha = rowAlpha
        binding.ivWifiOptimizeArrow.alpha = rowAlpha
    }

    private fun updateDeviceInfoUI(info: DeviceHomeApiResponse?) {
        // The observer may deliver null; the views then keep their previous values.
        if (info == null) return

        binding.tvDeviceName.text = info.deviceName

        val imei1 = displayImei1(info)
        val imei2 = info.imei2?.takeIf { it.isNotBlank() }

        val showImei1 = !imei1.isNullOrEmpty()
        val showImei2 = !imei2.isNullOrEmpty()

        // 无 IMEI1 时整行隐藏，不占位
        if (showImei1) {
            binding.llImei1Row.visibility = View.VISIBLE
            binding.tvImei1Value.text = imei1
        } else {
            binding.llImei1Row.visibility = View.GONE
        }

        // Only the value and its copy icon are hidden here, not a whole row.
        if (showImei2) {
            binding.tvImei2Value.visibility = View.VISIBLE
            binding.ivCopyImei2.visibility = View.VISIBLE
            binding.tvImei2Value.text = imei2
        } else {
            binding.tvImei2Value.visibility = View.GONE
            binding.ivCopyImei2.visibility = View.GONE
        }

        LogUtils.d(
            LOG_TAG_IMEI,
            "updateDeviceInfoUI | imei1Row=${visibilityLabel(showImei1)} imei2Row=${visibilityLabel(showImei2)} " +
                "displayImei1=${imei1.toLogValue()} displayImei2=${imei2.toLogValue()} " +
                "(raw deviceImei=${info.deviceImei.toLogValue()} imei1=${info.imei1.toLogValue()} " +
                "imei2=${info.imei2.toLogValue()})",
        )

        // Devices on the carrier matched by isYcCarrier never show an ICCID row; all others show
        // iccid as returned, even when it is null.
        val isYcDevice = CertifyWarmTipsUi.isYcCarrier(
            RealNameEntryHelper.activeCarrier(info)
        )

        if (isYcDevice) {
            binding.llIccidItem.visibility = View.GONE
        } else {
            binding.llIccidItem.visibility = View.VISIBLE
            binding.tvIccidValue.text = info.iccid
        }

        binding.tvWifi4GName.text = "WIFI-4G: ${info.wifiName ?: ""}"

        val wifi5GName = info.wifi5GName
        // The 5G row needs both the fiveG flag and a non-empty name.
        if (info.fiveG && !wifi5GName.isNullOrEmpty()) {
            binding.llWifi5G.visibility = View.VISIBLE
            binding.tvWifi5GName.text = "WIFI-5G: $wifi5GName"
        } else {
            binding.llWifi5G.visibility = View.GONE
        }

        // 30 gives "待机30分钟后进入休眠模式". 90 gives "待机1小时…", because integer division drops the
        // remaining 30 minutes. Zero, negative or null values give "不休眠".
        val sleepText = info.defaultMin?.let { min ->
            if (min > 0) {
                val unit = if (min < 60) "${min}分钟" else "${min / 60}小时"
                "待机${unit}后进入休眠模式"
            } else "不休眠"
        } ?: "不休眠"
        binding.tvSleepSub.text = sleepText
        binding.llSleepCard.visibility = if (info.supportSleep) View.VISIBLE else View.GONE

        if (info.switchSim) {
            binding.llSwitchSimCard.visibility = View.VISIBLE
            binding.tvSwitchSimSub.text = getString(R.string.device_manage_switch_sim_sub, info.activeCard)
        } else {
            binding.llSwitchSimCard.visibility = View.GONE
        }

        if (info.wifiChannel == 1) {
            binding.llWifiOptimizeCard.visibility = View.VISIBLE
        } else {
            binding.llWifiOptimizeCard.visibility = View.GONE
        }

        if (info.supportOtaUpgrade) {
            binding.llOtaCard.visibility = View.VISIBLE
            binding.tvOtaSub.text = getString(R.string.device_manage_ota_version_sub, info.version ?: "")
            // The tip beside the OTA row appears when the record reports a non-empty newVersion;
            // the llOta click performs the same check.
            if (!info.newVersion.isNullOrEmpty()) {
                binding.tvOtaTips.visibility = View.VISIBLE
            } else {
                binding.tvOtaTips.visibility = View.GONE
            }
        } else {
            binding.llOtaCard.visibility = View.GONE
        }

        if (info.supportShutdown) {
            binding.btnPoweroff.visibility = View.VISIBLE
        } else {
            binding.btnPoweroff.visibility = View.GONE
        }

        // With an empty webUrl the subtitle is not rewritten and keeps its previous text.
        if (!info.webUrl.isNullOrEmpty()) {
            binding.tvWebUrlSub.text = "${info.webUrl} ${getString(R.string.device_manage_web_wifi_hint)}"
        }
    }

    // ── Dialog Methods ────────────────────────────────────────────

    private fun showWifiSettingDialog(wifiType: Int) {
        // A second tap while the dialog is open is ignored.
        if (findWifiSettingDialog() != null) {
            return
        }
        // Type 1 reads wifiName and any other type reads wifi5GName, with null becoming "". The
        // same value is also passed to updateWifiInfo as the last argument.
        val wifiName = if (wifiType == 1) {
            deviceInfo?.wifiName
        } else {
            deviceInfo?.wifi5GName
        } ?: ""

        val dialog = WifiSettingDialog.newInstance(wifiType, wifiName).apply {
            onConfirmListener = { name, pwd ->
                setLoading(true)
                val imei = deviceInfo?.deviceImei ?: ""
                viewModel.updateWifiInfo(imei, wifiType, name, pwd, wifiName)
            }
        }
        dialog.show(childFragmentManager, TAG_WIFI_SETTING_DIALOG)
    }

    private fun findWifiSettingDialog(): WifiSettingDialog? {
        return childFragmentManager.findFragmentByTag(TAG_WIFI_SETTING_DIALOG) as? WifiSettingDialog
    }

    private fun showSleepSettingDialog() {
        if (findSleepSettingDialog() != null) {
            return
        }
        // defaultMin may be null and is passed to the dialog as is.
        val dialog = SleepSettingDialog.newInstance(deviceInfo?.defaultMin).apply {
            onConfirmListener = { minutes ->
                setLoading(true)
                val imei = deviceInfo?.deviceImei ?: ""
                viewModel.updateSleep(imei, minutes)
            }
        }
        dialog.show(childFragmentManager, TAG_SLEEP_SETTING_DIALOG)
    }

    private fun showUpdateNameDialog() {
        if (findUpdateDeviceNameDialog() != null) {
            return
        }
        val dialog = UpdateDeviceNameDialog.newInstance(deviceInfo?.deviceName ?: "").apply {
            onConfirmListener = { newName ->
                setLoading(true)
                TrackingUtil.trackClick(1031030032036)
                val imei = deviceInfo?.deviceImei ?: ""
                viewModel.updateDeviceName(imei, newName)
            }
        }
        dialog.show(childFragmentManager, TAG_UPDATE_NAME_DIALOG)
    }

    private fun showConfirmDialog(
        titleRes: Int,
        message: String,
        showCancel: Boolean = true,
        onConfirm: () -> Unit,
    ) {
        // All confirm uses share one tag, so a second confirm of any kind is ignored while one is
        // open.
        if (findConfirmDialog() != null) {
            return
        }
        val dialog = DeviceManageConfirmDialog.newInstance(titleRes, message, showCancel).apply {
            onConfirmListener = {
                if (showCancel) {
                    setLoading(true)
                }
                onConfirm()
            }
        }
        dialog.show(childFragmentManager, TAG_CONFIRM_DIALOG)
    }

    private fun findSleepSettingDialog(): SleepSettingDialog? {
        return childFragmentManager.findFragmentByTag(TAG_SLEEP_SETTING_DIALOG) as? SleepSettingDialog
    }

    private fun findUpdateDeviceNameDialog(): UpdateDeviceNameDialog? {
        return childFragmentManager.findFragmentByTag(TAG_UPDATE_NAME_DIALOG) as? UpdateDeviceNameDialog
    }

    private fun findConfirmDialog(): DeviceManageConfirmDialog? {
        return childFragmentManager.findFragmentByTag(TAG_CONFIRM_DIALOG) as? DeviceManageConfirmDialog
    }

    // ── Action Methods ────────────────────────────────────────────

    private fun poweroffDevice() {
        // Each of the four actions records its own tracking code, then calls the view model with
        // deviceImei, or "" when there is no record.
        TrackingUtil.trackClick(1031030032039)
        val imei = deviceInfo?.deviceImei ?: ""
        viewModel.poweroffDevice(imei)
    }

    private fun restartDevice() {
        TrackingUtil.trackClick(1031030032040)
        val imei = deviceInfo?.deviceImei ?: ""
        viewModel.restartDevice(imei)
    }

    private fun factoryResetDevice() {
        TrackingUtil.trackClick(1031030032041)
        val imei = deviceInfo?.deviceImei ?: ""
        viewModel.factoryReset(imei)
    }

    private fun unbindDevice() {
        TrackingUtil.trackClick(1031030032042)
        val imei = deviceInfo?.deviceImei ?: ""
        val name = deviceInfo?.deviceName ?: ""
        viewModel.unbindDevice(imei, name)
    }

    private fun openWebUrl(url: String) {
        // Uses the same rule as resolveDeviceAdminUrl; applying it to an already normalized URL
        // returns it unchanged.
        val normalizedUrl = if (url.contains("https://")) {
            url
        } else {
            "http://${url.split("://").lastOrNull() ?: url}"
        }
        WebViewFragment.open(
            requireContext(),
            normalizedUrl,
            title = getString(R.string.device_manage_web_admin),
            trackingEnterCode = 1031030161145L,
            trackingLeaveCode = 1031030161146L,
        )
    }

    private fun copyToClipboard(text: String, successMsg: String) {
        // Every copy uses the clip label "label"; the toast text comes from the caller.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        toast(successMsg)
    }

    private fun showWifiAiDialog() {
        val dialog = WifiAiDialog.newInstance(
            deviceImei = deviceInfo?.deviceImei,
            connectedDeviceNumber = deviceInfo?.connectedDeviceNumber ?: 0,
            deviceOnline = deviceInfo?.onlineState == true,
        )
        dialog.show(childFragmentManager, "WifiAiDialog")
    }

    private fun showOtaUpdateDialogAfterDetail() {
        // Prefers deviceImei, then imei; when both are blank or missing, no dialog is shown.
        val imei = deviceInfo?.deviceImei?.takeIf { it.isNotBlank() }
            ?: deviceInfo?.imei?.takeIf { it.isNotBlank() }
            ?: return
        OtaUpdateDialog.newInstance(
            deviceImei = imei,
            currentVersion = deviceInfo?.version,
            newVersion = deviceInfo?.newVersion,
            productMode = deviceInfo?.productMode,
        ).show(childFragmentManager, "OtaUpdateDialog")
    }

    override fun onDestroyView() {
        // The pending ad post is removed and the helper destroyed before the view goes away. Open
        // dialogs are closed with dismissAllowingStateLoss, which still works after state has been
        // saved.
        showInterstitialRunnable?.let { binding.root.removeCallbacks(it) }
        showInterstitialRunnable = null
        interstitialAdHelper?.destroy()
        interstitialAdHelper = null
        findWifiSettingDialog()?.dismissAllowingStateLoss()
        findSleepSettingDialog()?.dismissAllowingStateLoss()
        findUpdateDeviceNameDialog()?.dismissAllowingStateLoss()
        findConfirmDialog()?.dismissAllowingStateLoss()
        super.onDestroyView()
    }

    private fun logImeiStage(stage: String, info: DeviceHomeApiResponse?) {
        if (info == null) {
            LogUtils.d(LOG_TAG_IMEI, "[$stage] deviceInfo=null")
            return
        }
        LogUtils.d(
            LOG_TAG_IMEI,
            "[$stage] deviceImei=${info.deviceImei.toLogValue()} imei=${info.imei.toLogValue()} " +
                "imei1=${info.imei1.toLogValue()} imei2=${info.imei2.toLogValue()} " +
                "iccid=${info.iccid.toLogValue()} productType=${info.productType}",
        )
    }

    private fun visibilityLabel(visible: Boolean): String =
        if (visible) "VISIBLE" else "GONE"

    /**
     * For example, with imei1 blank, deviceImei "A" and imei2 "B", deviceImei is skipped because
     * imei2 is set. imei is used only when both imei1 and imei2 are blank, so the result is null
     * and the IMEI1 row is hidden. With imei1 "X", the result is "X".
     */
    private fun displayImei1(info: DeviceHomeApiResponse): String? =
        info.imei1?.takeIf { it.isNotBlank() }
            ?: info.deviceImei?.takeIf { it.isNotBlank() }?.takeIf { info.imei2.isNullOrBlank() }
            ?: info.imei?.takeIf { it.isNotBlank() }?.takeIf {
                info.imei1.isNullOrBlank() && info.imei2.isNullOrBlank()
            }

    /**
     * Writes null and blank differently in logs, so "null" and "<empty>" can be told apart.
     */
    private fun String?.toLogValue(): String = when {
        this == null -> "null"
        isBlank() -> "<empty>"
        else -> this
    }
}
