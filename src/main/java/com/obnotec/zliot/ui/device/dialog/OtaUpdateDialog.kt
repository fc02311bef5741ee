/*
 * Drives a device firmware upgrade through five panels: guide, downloading, download success,
 * installing and download failed. onCreate reads the arguments packed by newInstance, then
 * onViewCreated binds views and calls loadVersionDetail, which either skips straight to the
 * install panel or shows the guide and fetches release notes off the main thread. The update
 * button sends the upgrade request, then pollCmdResult asks for the command result once a second
 * for up to 31 attempts, moving the bar in 3% steps. Success stores the version per IMEI and opens
 * the install panel, whose button sends a reboot request. isLoading blocks double requests, and
 * cmdPollGeneration makes stale polls stop.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.widget.layout.BorderLinearLayout
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设备固件 OTA 升级弹窗。
 */
class OtaUpdateDialog : DialogFragment() {

    private lateinit var step0: LinearLayout
    private lateinit var step1: LinearLayout
    private lateinit var step2: LinearLayout
    private lateinit var step3: LinearLayout
    private lateinit var step4: LinearLayout
    private lateinit var buttonsStep0: LinearLayout
    private lateinit var buttonsStep2: LinearLayout
    private lateinit var btnFailClose: BorderLinearLayout
    private lateinit var btnClose: ImageView

    private lateinit var currentVersion: TextView
    private lateinit var newVersion: TextView
    private lateinit var updatedTime: TextView
    private lateinit var upgradeDescribe: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var installVersion: TextView

    private lateinit var tvBtnUpdate: TextView
    private lateinit var tvBtnInstall: TextView
    private lateinit var btnLater: View
    private lateinit var btnUpdate: View
    private lateinit var btnInstallLater: View
    private lateinit var btnInstall: View

    /**
     * Faked progress percentage, driven only by the poll count, never by real download data.
     */
    private var downloadProgress = 0
    /**
     * Shared by the update and install flows, so neither can start while the other's request or
     * polling is running.
     */
    private var isLoading = false
    private var deviceImei: String = ""
    private var currentVersionStr: String? = null
    private var newVersionStr: String? = null
    private var productMode: String? = null
    /**
     * Held so setupGuideHighlight can reach the view; cleared in onDestroyView.
     */
    private var rootView: View? = null
    /**
     * Main-thread handler that schedules the next poll; its callbacks are removed in
     * onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Poll chains carry the value they started with and stop once it no longer matches, so bumping
     * it cancels every older chain.
     */
    private var cmdPollGeneration: Int = 0

    companion object {
        private const val ARG_DEVICE_IMEI = "device_imei"
        private const val ARG_CURRENT_VERSION = "current_version"
        private const val ARG_NEW_VERSION = "new_version"
        private const val ARG_PRODUCT_MODE = "product_mode"
        private const val CMD_OTA_UPGRADE = "ota_upgrade"
        /**
         * Keeps the bar at 100% for one second before switching to the success panel.
         */
        private const val SUCCESS_STEP_DELAY_MS = 1000L
        private const val POLL_INTERVAL_MS = 1000L
        /**
         * Step values are only compared inside showStep, each selecting one panel.
         */
        private const val STEP_GUIDE = 0
        private const val STEP_DOWNLOADING = 1
        private const val STEP_DOWNLOAD_SUCCESS = 2
        private const val STEP_INSTALLING = 3
        private const val STEP_DOWNLOAD_FAILED = 4

        fun newInstance(
            deviceImei: String?,
            currentVersion: String?,
            newVersion: String?,
            productMode: String?
        ): OtaUpdateDialog = OtaUpdateDialog().apply {
            // A null IMEI is stored as an empty string, so later isBlank checks see it as blank.
            arguments = bundleOf(
                ARG_DEVICE_IMEI to (deviceImei ?: ""),
                ARG_CURRENT_VERSION to currentVersion,
                ARG_NEW_VERSION to newVersion,
                ARG_PRODUCT_MODE to productMode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            deviceImei = it.getString(ARG_DEVICE_IMEI) ?: ""
            currentVersionStr = it.getString(ARG_CURRENT_VERSION)
            newVersionStr = it.getString(ARG_NEW_VERSION)
            productMode = it.getString(ARG_PRODUCT_MODE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Only touches outside are blocked here; other cancel behaviour keeps the DialogFragment
        // defaults.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, once the dialog window exists, passing a width fraction of 0.8 and a
        // dim of 0.49.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f, dimAmount = 0.49f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_ota_update, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must come first because every later call touches the lateinit views;
        // loadVersionDetail comes last because it calls showStep.
        bindViews(view)
        setupGuideHighlight()
        setupClickListeners()
        view.findViewById<TextView>(R.id.tv_my_popup_title)?.text = "固件升级"
        updateVersionInfo()
        loadVersionDetail()
    }

    private fun bindViews(view: View) {
        step0 = view.findViewById(R.id.step0)
        step1 = view.findViewById(R.id.step1)
        step2 = view.findViewById(R.id.step2)
        step3 = view.findViewById(R.id.step3)
        step4 = view.findViewById(R.id.step4)
        buttonsStep0 = view.findViewById(R.id.buttons_step0)
        buttonsStep2 = view.findViewById(R.id.buttons_step2)
        btnFailClose = view.findViewById(R.id.btn_fail_close)
        btnClose = view.findViewById(R.id.iv_my_popup_close)

        currentVersion = view.findViewById(R.id.current_version)
        newVersion = view.findViewById(R.id.new_version)
        updatedTime = view.findViewById(R.id.updated_time)
        upgradeDescribe = view.findViewById(R.id.upgrade_describe)
        progressBar = view.findViewById(R.id.progress_bar)
        progressText = view.findViewById(R.id.progress_text)
        installVersion = view.findViewById(R.id.install_version)

        tvBtnUpdate = view.findViewById(R.id.tv_btn_update)
        tvBtnInstall = view.findViewById(R.id.tv_btn_install)
        btnLater = view.findViewById(R.id.btn_later)
        btnUpdate = view.findViewById(R.id.btn_update)
        btnInstallLater = view.findViewById(R.id.btn_install_later)
        btnInstall = view.findViewById(R.id.btn_install)
    }

    private fun setupGuideHighlight() {
        val itemText =
            "2. 下载完成后，请重启设备，重启后设备自动进入安装流程，安装时长大概5分钟，待红色指示灯自行熄灭即为安装成功，安装成功后，设备会自动开机。"
        val highlightText = "安装时长大概5分钟"
        // indexOf gives -1 if the phrase is not in the sentence, and then the text is shown
        // unstyled.
        val highlightStart = itemText.indexOf(highlightText)
        rootView?.findViewById<TextView>(R.id.tv_guide_item2)?.also { tv ->
            if (highlightStart < 0) {
                tv.text = itemText
                // Because also is inline, this return leaves setupGuideHighlight itself.
                return
            }
            val spannable = SpannableString(itemText)
            val color = ContextCompat.getColor(requireContext(), R.color.text_warning)
            // Colour and bold both cover the range start to start plus 9, the length of the
            // highlighted phrase.
            spannable.setSpan(
                ForegroundColorSpan(color),
                highlightStart,
                highlightStart + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                highlightStart,
                highlightStart + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.text = spannable
        }
    }

    private fun setupClickListeners() {
        // Each dismiss path uses dismissAllowingStateLoss, so it does not throw if the host state
        // is already saved.
        btnClose.setOnClickListener { dismissAllowingStateLoss() }
        btnLater.setOnClickListener { dismissAllowingStateLoss() }
        btnUpdate.setOnClickListener { startUpdate() }
        btnInstallLater.setOnClickListener { dismissAllowingStateLoss() }
        btnInstall.setOnClickListener { startInstall() }
        btnFailClose.setOnClickListener { dismissAllowingStateLoss() }
    }

    private fun updateVersionInfo() {
        currentVersion.text = displayOrDash(currentVersionStr)
        newVersion.text = displayOrDash(newVersionStr)
        installVersion.text = "安装包版本：${displayOrDash(newVersionStr)}"
    }

    private data class OtaVersionDetail(
        val upgradeDescribe: String? = null,
        val updatedTime: String? = null
    )

    /**
     * 若本地已记录该版本下载完成，直接进入安装步骤；否则回到引导页并从接口获取版本详情。
     */
    private fun loadVersionDetail() {
        val imei = deviceImei
        val targetVersion = newVersionStr
        /**
         * Without an IMEI and target version there is no cache key and nothing to query, so the
         * guide shows its layout defaults and no request is sent.
         */
        if (imei.isBlank() || targetVersion.isNullOrBlank()) {
            showStep(STEP_GUIDE)
            return
        }
        val cachedVersion = AppStorageManager.getOtaUpgradeNewVersion(imei)
        /**
         * Matches only the exact stored string, so a cached older version falls through and is
         * cleared.
         */
        if (!cachedVersion.isNullOrBlank() && cachedVersion == targetVersion) {
            showStep(STEP_DOWNLOAD_SUCCESS)
            return
        }
        // 清除旧缓存，确保状态从引导页重新开始
        AppStorageManager.clearOtaUpgradeNewVersion(imei)
        showStep(STEP_GUIDE)

        /**
         * Runs in the view lifecycle scope, so it is cancelled when the view is destroyed.
         */
        viewLifecycleOwner.lifecycleScope.launch {
            val detail = withContext(Dispatchers.IO) { fetchOtaVersionDetail() }
            // Re-checked after the IO call because the fragment may have been removed meanwhile.
            if (!isAdded) return@launch
            applyVersionDetail(detail)
        }
    }

    private suspend fun fetchOtaVersionDetail(): OtaVersionDetail? {
        val mode = productMode?.trim().orEmpty()
        val target = newVersionStr?.trim().orEmpty()
        val current = currentVersionStr?.trim().orEmpty()
        // No request is sent when the mode or target version is empty after trimming; the current
        // version may be empty.
        if (mode.isEmpty() || target.isEmpty()) return null
        return try {
            val response = Api.deviceAppGetOtaUpgrade(
                mapOf(
                    "productMode" to mode,
                    "versionNo" to target,
                    "currentVersionNo" to current
                )
            )
            // A null data field returns null whatever the status is.
            val data = response.data ?: return null
            if (response.status == 0) parseOtaVersionDetailPayload(data) else null
        } catch (_: Exception) {
            null
        }
    }

    private fun applyVersionDetail(detail: OtaVersionDetail?) {
        if (detail == null) return
        // A blank or missing description keeps whatever text the view already has.
        detail.upgradeDescribe?.trim()?.takeIf { it.isNotEmpty() }?.let { upgradeDescribe.text = it }
        val timeText = TimeUtils.formatTime(detail.updatedTime)
        // A blank formatted time is shown as a dash, matching displayOrDash.
        updatedTime.text = if (timeText.isBlank()) "--" else timeText
    }

    private fun startUpdate() {
        if (isLoading || deviceImei.isBlank()) return
        isLoading = true
        tvBtnUpdate.text = "升级中..."
        // Both guide buttons are disabled until the request returns; the close icon stays active.
        btnUpdate.isEnabled = false
        btnLater.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.deviceAppOtaUpgrade(mapOf("deviceImei" to deviceImei))
                }
                if (!isAdded) return@launch
                // isLoading stays true through the whole download phase, and the bar is reset to 0
                // before polling starts.
                if (response.status == 0) {
                    showStep(STEP_DOWNLOADING)
                    downloadProgress = 0
                    progressBar.progress = 0
                    progressText.text = "0%"
                    startCmdResultCheck()
                } else {
                    // On a non-zero status the buttons are restored, and the server message is
                    // shown, or a fixed fallback if it is empty.
                    resetUpdateButton()
                    CenterToast.show(
                        requireContext(),
                        response.msg.ifEmpty { "升级失败" }
                    )
                }
            } catch (_: Exception) {
                if (!isAdded) return@launch
                resetUpdateButton()
                CenterToast.show(requireContext(), "网络请求失败")
            }
        }
    }

    private fun startCmdResultCheck() {
        // Pre-increment, so the new chain gets a value no earlier chain holds.
        val generation = ++cmdPollGeneration
        pollCmdResult(generation, retryLeft = 30)
    }

    private fun pollCmdResult(generation: Int, retryLeft: Int) {
        // Checked before launching so a stale chain makes no further network call.
        if (!isAdded || generation != cmdPollGeneration) return
        viewLifecycleOwner.lifecycleScope.launch {
            val isSuccess = try {
                val response = withContext(Dispatchers.IO) {
                    Api.deviceAppCmdResult(
                        mapOf(
                            "cmd" to CMD_OTA_UPGRADE,
                            "imei" to deviceImei
                        )
                    )
                }
                // Counts as success only when the status is 0 and the payload reads as true in
                // isCmdResultSuccess; exceptions count as not yet done.
                response.status == 0 && isCmdResultSuccess(response.data)
            } catch (_: Exception) {
                false
            }
            // Checked again after the network call, since the view may have been destroyed or a
            // newer chain started while it was running.
            if (!isAdded || generation != cmdPollGeneration) return@launch
            when {
                isSuccess -> onDownloadSuccess()
                retryLeft > 0 -> {
                    val retry = retryLeft - 1
                    // The first miss has retryLeft 30, so retry is 29 and progress is (30 - 29) *
                    // 3 = 3%; the last scheduled retry has retry 0, so 90%.
                    downloadProgress = (30 - retry) * 3
                    progressBar.progress = downloadProgress
                    progressText.text = "$downloadProgress%"
                    // The next attempt runs on the main looper one second later and carries the
                    // same generation.
                    handler.postDelayed({ pollCmdResult(generation, retry) }, POLL_INTERVAL_MS)
                }
                else -> onDownloadFailed(showNetworkToast = true)
            }
        }
    }

    private fun onDownloadSuccess() {
        val targetVersion = newVersionStr.orEmpty()
        // Stored per IMEI so that reopening the dialog for the same target version jumps straight
        // to the install panel.
        if (deviceImei.isNotBlank() && targetVersion.isNotBlank()) {
            AppStorageManager.setOtaUpgradeNewVersion(deviceImei, targetVersion)
        }
        downloadProgress = 100
        progressBar.progress = 100
        progressText.text = "100%"
        isLoading = false
        viewLifecycleOwner.lifecycleScope.launch {
            delay(SUCCESS_STEP_DELAY_MS)
            if (!isAdded) return@launch
            // The isAdded check guards the delayed panel switch against a fragment removed during
            // the delay.
            showStep(STEP_DOWNLOAD_SUCCESS)
        }
    }

    private fun onDownloadFailed(showNetworkToast: Boolean) {
        isLoading = false
        // Restores the update button so the guide buttons are usable again if that panel is shown.
        resetUpdateButton()
        // Only the polling timeout passes true.
        if (showNetworkToast) {
            CenterToast.show(requireContext(), "操作失败，请稍后重试")
        }
        showStep(STEP_DOWNLOAD_FAILED)
    }

    private fun startInstall() {
        // Uses the same isLoading guard as startUpdate, so a reboot cannot be requested while
        // another request is pending.
        if (isLoading || deviceImei.isBlank()) return
        isLoading = true
        tvBtnInstall.text = "安装中..."
        btnInstall.isEnabled = false
        btnInstallLater.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    Api.deviceAppReboot(mapOf("deviceImei" to deviceImei))
                }
                if (!isAdded) return@launch
                if (response.status == 0) {
                    // On success the installing panel shows no button row, leaving only the close
                    // icon.
                    isLoading = false
                    showStep(STEP_INSTALLING)
                } else {
                    // On a non-zero status the install buttons are restored and the server
                    // message, or a fallback, is shown.
                    resetInstallButton()
                    CenterToast.show(
                        requireContext(),
                        response.msg.ifEmpty { "安装失败" }
                    )
                }
            } catch (_: Exception) {
                if (!isAdded) return@launch
                resetInstallButton()
                CenterToast.show(requireContext(), "网络请求失败")
            }
        }
    }

    private fun resetUpdateButton() {
        isLoading = false
        tvBtnUpdate.text = "立即升级"
        btnUpdate.isEnabled = true
        btnLater.isEnabled = true
    }

    private fun resetInstallButton() {
        isLoading = false
        tvBtnInstall.text = "立即安装"
        btnInstall.isEnabled = true
        btnInstallLater.isEnabled = true
    }

    /**
     * Exactly one panel is visible at a time; the guide and success panels each own a button row,
     * and the failed panel owns the fail-close button.
     */
    private fun showStep(step: Int) {
        step0.visibility = if (step == STEP_GUIDE) View.VISIBLE else View.GONE
        step1.visibility = if (step == STEP_DOWNLOADING) View.VISIBLE else View.GONE
        step2.visibility = if (step == STEP_DOWNLOAD_SUCCESS) View.VISIBLE else View.GONE
        step3.visibility = if (step == STEP_INSTALLING) View.VISIBLE else View.GONE
        step4.visibility = if (step == STEP_DOWNLOAD_FAILED) View.VISIBLE else View.GONE

        buttonsStep0.visibility = if (step == STEP_GUIDE) View.VISIBLE else View.GONE
        buttonsStep2.visibility = if (step == STEP_DOWNLOAD_SUCCESS) View.VISIBLE else View.GONE
        btnFailClose.visibility = if (step == STEP_DOWNLOAD_FAILED) View.VISIBLE else View.GONE

        // The close icon is hidden only while downloading, so polling can't be dismissed from the
        // dialog's own buttons.
        btnClose.visibility = if (step == STEP_DOWNLOADING) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        // Bumping the generation stops poll coroutines whose network call is still running;
        // removing handler callbacks drops polls already scheduled.
        cmdPollGeneration++
        handler.removeCallbacksAndMessages(null)
        rootView = null
        super.onDestroyView()
    }

    private fun displayOrDash(value: String?): String {
        val text = value?.trim().orEmpty()
        return if (text.isEmpty()) "--" else text
    }

    /**
     * Gson turns the deserialized payload back into a JSON tree; any other shape, or a throw from
     * asString on a non-primitive field, yields null.
     */
    private fun parseOtaVersionDetailPayload(data: Any): OtaVersionDetail? {
        return try {
            val gson = Gson()
            val root = gson.toJsonTree(data) ?: return null
            if (!root.isJsonObject) return null
            val body = root.asJsonObject
            // Fields are read from a nested upgradeInfo object when present, otherwise from the
            // top level, e.g. {upgradeInfo:{description:"x"}} gives "x".
            val info = if (body.has("upgradeInfo") && body.get("upgradeInfo").isJsonObject) {
                body.getAsJsonObject("upgradeInfo")
            } else {
                body
            }
            // Takes the first non-blank of upgradeDescribe, then description, so a blank
            // upgradeDescribe falls back to description.
            val desc = sequenceOf("upgradeDescribe", "description")
                .mapNotNull { k -> info.get(k)?.takeUnless { it.isJsonNull }?.asString?.trim() }
                .firstOrNull { it.isNotEmpty() }
            val time = info.get("updatedTime")?.takeUnless { it.isJsonNull }?.asString
            OtaVersionDetail(upgradeDescribe = desc, updatedTime = time)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Treats the payload as true or false: 0 and 0.5 (toInt gives 0) are false, 2 is true, " False
     * " and "0" are false, and any non-null object is true.
     */
    private fun isCmdResultSuccess(data: Any?): Boolean {
        if (data == null) return false
        return when (data) {
            is Boolean -> data
            is Number -> data.toInt() != 0
            is String -> {
                val text = data.trim()
                text.isNotEmpty() && text != "0" && text.lowercase() != "false"
            }
            else -> true
        }
    }
}
