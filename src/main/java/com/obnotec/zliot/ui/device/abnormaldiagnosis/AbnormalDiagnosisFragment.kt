/*
 * Runs a two-part health check of the current device (a SIM step and a device step) and shows a
 * progress percentage, per-item results and follow-up buttons, or loads a stored check record when
 * a serial number is passed in. A user start goes through handleStart, then resetPage, mockPercent
 * and startDiagnosis. startDiagnosis fetches a serial number and then runs the SIM and device
 * requests in parallel; formatRequest1 and formatRequest2 write their results into the shared
 * diagnosticStepList, and checkProgress tracks how many requests are done. The percent shown is
 * driven by a timer that moves between currentMinPercent and currentMaxPercent, and checkProgress
 * raises those bounds as responses arrive until both are done and the percent is forced to 100.
 * updateUI switches the visible boxes by diagnosticStatus and the percent, and the inner adapter
 * redraws each step from the same list instance.
 */
package com.obnotec.zliot.ui.device.abnormaldiagnosis

import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseFragment
import com.obnotec.zliot.base.EmptyViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.FragmentHolderActivity
import com.obnotec.zliot.data.model.DeviceCheckResponse
import com.obnotec.zliot.data.model.SimCheckResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.databinding.FragmentAbnormalDiagnosisBinding
import com.obnotec.zliot.databinding.ItemDiagnosisCheckItemBinding
import com.obnotec.zliot.databinding.ItemDiagnosisStepBinding
import com.obnotec.zliot.ui.device.DeviceNavHelper
import com.obnotec.zliot.ui.device.abnormaldiagnosis.DiagnosticCheckItem.ButtonAction
import com.obnotec.zliot.ui.device.certify.CertifyGuideFragment
import com.obnotec.zliot.ui.device.mypackage.SpeedUpFragment
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.NetworkUtils
import com.obnotec.zliot.utils.TrackingUtil
import com.obnotec.zliot.utils.UniLoadingMaskDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AbnormalDiagnosisFragment : BaseFragment<FragmentAbnormalDiagnosisBinding, EmptyViewModel>() {

    override val viewModel = EmptyViewModel()

    /**
     * Page mode read by updateUI: 0 shows the start box, and 1 covers both the running progress
     * view and the final result view, which are told apart by the percent. No other value is
     * assigned in this class.
     */
    private var diagnosticStatus = 0
    /**
     * Displayed percent, kept within 0..100. The values 0 and 100 also mean no diagnosis is in
     * progress: checkDiagnosisFinish and the network listener only act as idle at those two
     * values.
     */
    private var currentDiagnosisPercent = 0
    /**
     * Lower and upper bounds for the percent timer. tickDiagnosisPercent lifts the percent to the
     * minimum and only advances it while it is below the maximum. checkProgress widens these
     * bounds as requests finish.
     */
    private var currentMinPercent = 0
    private var currentMaxPercent = 0
    /**
     * True when the page was opened with a serial number. It stays true for the fragment's life,
     * and the adapter then leaves out the frequency-band and channel rows of the device step.
     */
    private var isHistory = false
    /**
     * Latches after the first left click so the back-click tracking event fires at most once per
     * fragment instance.
     */
    private var backFlag = false
    /**
     * Set in initData. onDestroyView uses it to report how many whole seconds the page was open.
     */
    private var initPageTime = 0L
    /**
     * Running sum of exceptions across both steps. Each format function adds to it, so it is only
     * meaningful after resetPage has zeroed it. updateUI shows it as the "N项异常" count.
     */
    private var abnormalTotal = 0

    /**
     * Becomes false when the page type argument is "isBack". Back then finishes the hosting
     * activity instead of going to the device home page.
     */
    private var isCallbackLeft = true

    /**
     * Index 0 is the SIM step and index 1 the device step. startDiagnosis, formatRequest1/2 and
     * checkProgress all rely on these positions. The adapter keeps this same instance, so it is
     * always cleared and refilled in place and never reassigned.
     */
    val diagnosticStepList = mutableListOf<DiagnosticStep>()

    /**
     * True while a stored record is being fetched. updateUI then shows the loading spinner and
     * hides the start box, the progress box and the result boxes.
     */
    var recordDetailLoading = false

    /**
     * One done-flag per parallel request, indexed the same way as diagnosticStepList.
     * checkProgress counts the true entries to decide which percent bounds to apply.
     */
    var requestFlagArr = booleanArrayOf(false, false)

    /**
     * Numbered problem summary built by getInfoResult when both requests are done.
     * goConsultCustomerService passes it on once and then clears it.
     */
    private var isClickStart = ""

    /**
     * Handle returned by NetworkUtils.registerNetworkCallback. It is handed back to
     * unregisterNetworkCallback in onDestroyView.
     */
    private var networkCallback: Any? = null

    /**
     * The running percent loop, if any. It is cancelled by resetPage, onDestroyView, the loop
     * itself on reaching its bound, and the final step of checkProgress.
     */
    private var percentTimerJob: Job? = null

    private var circleScaleAnimation: Animation? = null
    private var progressRotateAnimation: Animation? = null
    /**
     * Tracks whether the ring is already rotating, so repeated updateUI calls do not restart the
     * animation and jump its angle back.
     */
    private var progressRingAnimating = false
    private var loadingAnimation: Animation? = null
    private var rotateAnimation: RotateAnimation? = null

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAbnormalDiagnosisBinding {
        return FragmentAbnormalDiagnosisBinding.inflate(inflater, container, false)
    }

    /**
     * The step list must be filled before the adapter is attached to it. updateUI runs last so the
     * first frame matches diagnosticStatus.
     */
    override fun initView() {
        setupTitleBar()
        initDiagnosticStepList()
        setupStartDiagnosis()
        setupDiagnosisStepsList()
        updateUI()
    }

    override fun initEvent() {
        binding.btnConsultCustomerService.setOnClickListener { goConsultCustomerService() }
    }

    override fun initObserver() {
    }

    /**
     * Records the entry time and page-enter event, then picks the mode. A non-empty serial number
     * switches to history mode and loads that record straight away. Otherwise the page waits on
     * the start button.
     */
    override fun initData() {
        initPageTime = System.currentTimeMillis()
        TrackingUtil.trackPageEnter(1031030091023L, "103009")

        if (arguments?.getString(ARG_PAGE_TYPE) == "isBack") {
            isCallbackLeft = false
        }
        val serialNumber = arguments?.getString("serialNumber")
        if (!serialNumber.isNullOrEmpty()) {
            isHistory = true
            getDiagnosticResult(serialNumber)
        }
        registerNetworkListener()
    }

    /**
     * Rebuilds both steps with fresh items, which discards any earlier results. The item labels
     * double as lookup keys in formatRequest1/2 and getInfoResult, so a label changed here stops
     * that row from being filled in. detectionStatus 1 makes the adapter show each step's spinner.
     */
    private fun initDiagnosticStepList() {
        diagnosticStepList.clear()
        diagnosticStepList.add(
            DiagnosticStep(
                key = "a1",
                title = "SIM卡诊断",
                iconName = "icon-SIMkazhenduan",
                child = mutableListOf(
                    DiagnosticCheckItem(label = "卡状态"),
                    DiagnosticCheckItem(label = "实名认证"),
                    DiagnosticCheckItem(label = "本月套餐"),
                    DiagnosticCheckItem(label = "待生效套餐", hideNormalIcon = true)
                ),
                expand = true,
                detectionStatus = 1,
                exceptionCount = 0
            )
        )
        diagnosticStepList.add(
            DiagnosticStep(
                key = "b1",
                title = "设备诊断",
                subtitle = "(设备保持开机状态)",
                iconName = "icon-shebeizhenduan",
                child = mutableListOf(
                    DiagnosticCheckItem(label = "设备是否在线", suggestionBlock = true),
                    DiagnosticCheckItem(label = "设备剩余电量"),
                    DiagnosticCheckItem(label = "设备温度"),
                    DiagnosticCheckItem(label = "信号强度", suggestionBlock = true)
                ),
                expand = true,
                detectionStatus = 1,
                exceptionCount = 0
            )
        )
    }

    /**
     * One loaded Animation instance is started on both circles, so they pulse together.
     * onDestroyView cancels it.
     */
    private fun setupStartDiagnosis() {
        circleScaleAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.circle_scale)
        binding.circle1.startAnimation(circleScaleAnimation!!)
        binding.circle2.startAnimation(circleScaleAnimation!!)
        binding.startButton.setOnClickListener { handleStart() }
    }

    private fun setupDiagnosisStepsList() {
        binding.rvDiagnosisSteps.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // The adapter holds a reference to diagnosticStepList, so later changes only need a
            // notify call to show up.
            adapter = DiagnosisStepAdapter(diagnosticStepList)
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Refuses to start, with a toast, when the connectivity service is missing, when the network
     * type is "none", or when reading the type throws.
     */
    private fun handleStart() {
        val connectivityManager = ContextCompat.getSystemService(requireContext(), ConnectivityManager::class.java)
        if (connectivityManager == null) {
            CenterToast.show(requireContext(), "网络状态获取失败", Toast.LENGTH_SHORT)
            return
        }
        try {
            if (NetworkUtils.getNetworkType(requireContext()) == "none") {
                CenterToast.show(requireContext(), getString(R.string.network_disconnected_toast), Toast.LENGTH_SHORT)
                return
            }
        } catch (e: Exception) {
            CenterToast.show(requireContext(), "网络状态获取失败", Toast.LENGTH_SHORT)
            return
        }
        TrackingUtil.trackClick(1031030092064L)
        // resetPage must come first: it cancels any old timer, clears results and sets the first
        // percent bound (40 to 48). mockPercent then starts the new timer and startDiagnosis sends
        // the requests.
        resetPage()
        mockPercent()
        startDiagnosis()
    }

    /**
     * Fetches the serial number first, because both check requests need it together with the IMEI.
     * A non-zero status, a missing or blank serial number, a blank IMEI or a thrown exception
     * before the split all send the page back to the start state.
     */
    private fun startDiagnosis() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val serialResponse = Api.deviceGetSerialNumber(emptyMap())
                if (serialResponse.status == 0 && serialResponse.data != null) {
                    val serialNumber = parseSerialNumber(serialResponse.data)
                    if (serialNumber.isNotBlank()) {
                        val imei = DeviceInfoManager.getDeviceImei()
                        if (!imei.isNullOrBlank()) {
                            val param = mapOf("deviceImei" to imei, "serialNumber" to serialNumber)
                            // SIM and device checks run in parallel; each reports back through checkProgress
                            launch {
                                try {
                                    val simResponse = Api.deviceSimCheck(param)
                                    formatRequest1(if (simResponse.status == 0) simResponse.data else null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    formatRequest1(null)
                                }
                                // Marking the step done before checkProgress means the next
                                // adapter refresh shows the step's result and arrow instead of its
                                // spinner.
                                diagnosticStepList[0].detectionStatus = 2
                                checkProgress(0)
                            }
                            launch {
                                try {
                                    val deviceResponse = Api.deviceCheck(param)
                                    formatRequest2(if (deviceResponse.status == 0) deviceResponse.data else null)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    formatRequest2(null)
                                }
                                diagnosticStepList[1].detectionStatus = 2
                                checkProgress(1)
                            }
                        } else {
                            CenterToast.show(requireContext(), "设备信息获取失败", Toast.LENGTH_SHORT)
                            resetPage()
                        }
                    } else {
                        resetPage()
                    }
                } else {
                    resetPage()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                resetPage()
            }
        }
    }

    /**
     * Turns an untyped response into SimCheckResponse by serialising it back to JSON and parsing
     * it with Gson. The result is written into the four SIM rows, which are found by label. Null
     * data or a failed conversion takes the else branch: every row reads "系统异常" with status 3, the
     * step counts one exception, and the card-status row offers a retest.
     */
    fun formatRequest1(data: Any?) {
        val gson = Gson()
        val type = object : TypeToken<SimCheckResponse>() {}.type
        var dataRes: SimCheckResponse? = null
        if (data != null) {
            try {
                dataRes = gson.fromJson(gson.toJson(data), type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val childItems = diagnosticStepList[0].child
        if (dataRes != null) {
            // The exception count is added to abnormalTotal rather than assigned, because
            // formatRequest2 adds to the same total.
            abnormalTotal += dataRes.simExceptionCount
            diagnosticStepList[0].exceptionCount = dataRes.simExceptionCount

            // The first item whose checkItem matches is used. If there is none, the card-status
            // row keeps its defaults.
            val simItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "卡状态" }
            if (simItem != null) {
                val idx = childItems.indexOfFirst { it.label == "卡状态" }
                if (idx >= 0) {
                    val obj = childItems[idx]
                    // A status-2 item with result "0" is shown as a timeout with status 3, which
                    // gives it the highlight colour. A status-3 item with result "0" keeps its
                    // status and gets the shorter timeout text.
                    if (simItem.checkStatus == 2 && simItem.checkResult == "0") {
                        obj.checkStatus = 3
                        obj.checkResult = "检测超时，请稍后再试"
                    } else if (simItem.checkStatus == 3 && simItem.checkResult == "0") {
                        obj.checkStatus = simItem.checkStatus
                        obj.checkResult = "检测超时"
                    } else {
                        obj.checkStatus = simItem.checkStatus
                        // Maps result codes "1" to "6" to card states. Any other code, including
                        // null, is treated as the long timeout text.
                        obj.checkResult = when (simItem.checkResult) {
                            "1" -> "可激活"
                            "2" -> "测试激活"
                            "3" -> "测试去激活"
                            "4" -> "在用"
                            "5" -> "停机"
                            "6" -> "运营商管理状态"
                            else -> "检测超时，请稍后再试"
                        }
                    }
                    if (simItem.checkResult == "6") {
                        obj.buttonText = "咨询客服"
                        obj.buttonAction = ButtonAction.CUSTOMER_SERVICE
                    }
                    // This runs after the "6" case, so any timeout wording ends up with the retest
                    // button whatever was set before. For example, result "9" maps to the timeout
                    // text and then gets "重新检测".
                    if (obj.checkResult == "检测超时，请稍后再试" || obj.checkResult == "检测超时") {
                        obj.buttonText = "重新检测"
                        obj.buttonAction = ButtonAction.RETEST
                    }
                }
            }

            // Either of two item names is accepted for the real-name row. Unknown statuses show
            // "-", and only status 2 adds the "去实名" button.
            val realNameItem = dataRes.deviceCheckList?.firstOrNull {
                it.checkItem == "实名认证" || it.checkItem == "实名状态"
            }
            if (realNameItem != null) {
                val idx = childItems.indexOfFirst { it.label == "实名认证" }
                if (idx >= 0) {
                    val obj = childItems[idx]
                    obj.checkResult = when (realNameItem.checkStatus) {
                        1 -> "已实名"
                        2 -> "未实名"
                        3 -> "检测超时"
                        else -> "-"
                    }
                    obj.checkStatus = realNameItem.checkStatus
                    if (realNameItem.checkStatus == 2) {
                        obj.buttonText = "去实名"
                        obj.buttonAction = ButtonAction.AUTHENTICATION
                    }
                }
            }

            val packageItem = dataRes.deviceCheckList?.firstOrNull {
                it.checkItem == "本月套餐" || it.checkItem == "是否有可用套餐"
            }
            if (packageItem != null) {
                val idx = childItems.indexOfFirst { it.label == "本月套餐" }
                if (idx >= 0) {
                    val obj = childItems[idx]
                    // Status 4 (used up) also gets a suggestion. Status 2 (none) and status 4 both
                    // get the "去购买" button, which leads to the voucher page.
                    obj.checkResult = when (packageItem.checkStatus) {
                        1 -> "有"
                        2 -> "无"
                        3 -> "检测超时"
                        4 -> "已用尽"
                        else -> "-"
                    }
                    obj.checkStatus = packageItem.checkStatus
                    if (packageItem.checkStatus == 4) {
                        obj.suggestion = "建议购买加油包"
                    }
                    if (packageItem.checkStatus == 2 || packageItem.checkStatus == 4) {
                        obj.buttonText = "去购买"
                        obj.buttonAction = ButtonAction.RECHARGE
                    }
                }
            }

            val waitItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "待生效套餐" }
            if (waitItem != null) {
                val idx = childItems.indexOfFirst { it.label == "待生效套餐" }
                if (idx >= 0) {
                    val obj = childItems[idx]
                    // effectiveStart is passed to Date as epoch milliseconds and printed as
                    // yyyy/MM/dd followed by "生效" in the second result line. Without it the second
                    // line stays empty and is hidden.
                    obj.checkResult = waitItem.setmealName ?: "-"
                    val effectiveStart = waitItem.effectiveStart
                    if (effectiveStart != null) {
                        val df = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
                        obj.checkResult2 = "${df.format(Date(effectiveStart))}生效"
                    }
                    obj.checkStatus = waitItem.checkStatus
                }
            }
            // This runs even when no pending item arrived, so the row is hidden by default. It is
            // shown only if a pending package exists and this month's package has status 4. For
            // example, a pending package with current status 1 stays hidden.
            val waitIdx = childItems.indexOfFirst { it.label == "待生效套餐" }
            if (waitIdx >= 0) {
                childItems[waitIdx].show =
                    waitItem != null && packageItem != null && packageItem.checkStatus == 4
            }

            // A stopped card (code "5") always gets the recovery hint. The "复机" button is added
            // only when real-name status and package status are both 1. Otherwise the row has no
            // button, because code "5" got none earlier.
            if (simItem?.checkResult == "5") {
                val idx = childItems.indexOfFirst { it.label == "卡状态" }
                if (idx >= 0) {
                    childItems[idx].suggestion = "（实名+购买套餐后可复机）"
                    if (realNameItem != null && realNameItem.checkStatus == 1 && packageItem?.checkStatus == 1) {
                        childItems[idx].buttonText = "复机"
                        childItems[idx].buttonAction = ButtonAction.REMACHINE
                    }
                }
            }
        } else {
            diagnosticStepList[0].exceptionCount = 1
            abnormalTotal++
            childItems.forEach { item ->
                item.checkResult = "系统异常"
                item.checkStatus = 3
            }
            val idx = childItems.indexOfFirst { it.label == "卡状态" }
            if (idx >= 0) {
                childItems[idx].buttonText = "重新检测"
                childItems[idx].buttonAction = ButtonAction.RETEST
            }
        }
        refreshDiagnosisSteps()
    }

    /**
     * Converts the untyped response to DeviceCheckResponse the same way formatRequest1 does. If
     * the data is null, the conversion fails, or there is no online item, only the online row
     * stays visible: it reads "系统异常" with status 3, and the step counts one exception. Otherwise
     * the other rows are filled only when the device is online.
     */
    fun formatRequest2(data: Any?) {
        val gson = Gson()
        val type = object : TypeToken<DeviceCheckResponse>() {}.type
        var dataRes: DeviceCheckResponse? = null
        if (data != null) {
            try {
                dataRes = gson.fromJson(gson.toJson(data), type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val childItems = diagnosticStepList[1].child
        if (dataRes == null) {
            diagnosticStepList[1].exceptionCount = 1
            abnormalTotal++
            childItems.forEach { item ->
                if (item.label == "设备是否在线") {
                    item.checkResult = "系统异常"
                    item.checkStatus = 3
                } else item.show = false
            }
        } else {
            val onlineItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "设备是否在线" }
            if (onlineItem == null) {
                diagnosticStepList[1].exceptionCount = 1
                abnormalTotal++
                // Only 设备是否在线 stays visible, marked as 系统异常
                childItems.forEach { item ->
                    if (item.label == "设备是否在线") {
                        item.checkResult = "系统异常"
                        item.checkStatus = 3
                    } else item.show = false
                }
            } else {
            // The server's device exception count is applied only when the online row exists in
            // the list, so abnormalTotal and the step count stay unchanged if that label is
            // missing.
            val idx = childItems.indexOfFirst { it.label == "设备是否在线" }
            if (idx >= 0) {
                val obj = childItems[idx]
                    abnormalTotal += dataRes.deviceExceptionCount
                    diagnosticStepList[1].exceptionCount = dataRes.deviceExceptionCount
                obj.checkResult = when (onlineItem.checkStatus) {
                    1 -> "在线"
                    2 -> "离线"
                    3 -> "检测超时"
                    else -> "-"
                }
                obj.checkStatus = onlineItem.checkStatus
                if (onlineItem.checkStatus == 2) {
                    obj.suggestion = "请保持设备开机，或者重启设备，保持连接3-5分钟后再检测"
                }
                // Online devices get battery, temperature and signal rows filled. A missing
                // battery or temperature item hides that row, while a missing signal item leaves
                // its row with default values.
                if (onlineItem.checkStatus == 1) {
                    val batteryIdx = childItems.indexOfFirst { it.label == "设备剩余电量" }
                        val batteryItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "设备剩余电量" }
                    if (batteryItem != null && batteryIdx >= 0) {
                        val bo = childItems[batteryIdx]
                        // Example: checkResult "25" with status 2 shows "25%" and, being under 30,
                        // adds the charge suggestion. A non-numeric value counts as 0, so with
                        // status 2 it also gets the suggestion.
                        bo.checkResult = if (batteryItem.checkStatus == 3) "检测超时" else "${batteryItem.checkResult}%"
                        bo.checkStatus = batteryItem.checkStatus
                        if ((batteryItem.checkResult?.toIntOrNull() ?: 0) < 30 && batteryItem.checkStatus == 2) {
                            bo.suggestion = "请尽快充电"
                        }
                    } else if (batteryIdx >= 0) {
                        childItems[batteryIdx].show = false
                    }
                    val tempIdx = childItems.indexOfFirst { it.label == "设备温度" }
                        // Either temperature item name is accepted. Example: "45" with status 2
                        // shows "45℃" plus the rest suggestion, while a non-numeric value counts
                        // as 0 and never gets it.
                        val tempItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "设备温度" || it.checkItem == "电池温度" }
                    if (tempItem != null && tempIdx >= 0) {
                        val to = childItems[tempIdx]
                        to.checkResult = if (tempItem.checkStatus == 3) "检测超时" else "${tempItem.checkResult}℃"
                        to.checkStatus = tempItem.checkStatus
                        if ((tempItem.checkResult?.toIntOrNull() ?: 0) > 40 && tempItem.checkStatus == 2) {
                            to.suggestion = "请关机休息一会再使用"
                        }
                    } else if (tempIdx >= 0) {
                        childItems[tempIdx].show = false
                    }
                    val sigIdx = childItems.indexOfFirst { it.label == "信号强度" }
                        val sigItem = dataRes.deviceCheckList?.firstOrNull { it.checkItem == "信号强度" }
                    if (sigItem != null && sigIdx >= 0) {
                        val so = childItems[sigIdx]
                        val result = when (sigItem.checkStatus) {
                            1 -> "正常"
                            2 -> "较弱"
                            3 -> "检测超时"
                            else -> "-"
                        }
                        // Example: "-100" with status 2 shows "-100dBm：较弱", and since -100 is
                        // below -95 the move-to-open-space suggestion is added. A non-numeric
                        // value counts as 0 and gets no suggestion.
                        so.checkResult = if (sigItem.checkStatus == 3) "检测超时" else "${sigItem.checkResult}dBm：$result"
                        so.checkStatus = sigItem.checkStatus
                        if ((sigItem.checkResult?.toIntOrNull() ?: 0) < -95 && sigItem.checkStatus == 2) {
                            so.suggestion = "请将设备移动到开阔环境使用"
                        }
                    }
                } else if (onlineItem.checkStatus == 2) {
                    childItems.forEach { item ->
                        if (item.label != "设备是否在线") item.show = false
                    }
                }
            }
            }
        }
        refreshDiagnosisSteps()
    }

    /**
     * Returns the page to its start state: no timer, zero percent and total, cleared flags and
     * summary, and freshly built steps. The first upper bound uses the current step count: with 2
     * steps it is 100 / 2 - 10 = 40, plus 0..8, so 40 to 48. Pass updateUi as false to set further
     * state before the first redraw.
     */
    internal fun resetPage(updateUi: Boolean = true) {
        percentTimerJob?.cancel()
        percentTimerJob = null
        diagnosticStatus = 0
        currentDiagnosisPercent = 0
        abnormalTotal = 0
        currentMinPercent = 0
        currentMaxPercent = 100 / diagnosticStepList.size - 10 + (0..8).random()
        requestFlagArr = booleanArrayOf(false, false)
        isClickStart = ""
        initDiagnosticStepList()
        if (updateUi) updateUI()
    }

    /**
     * Shows a stored record with no progress phase. Status 1 with percent 100 makes updateUI jump
     * straight to the result box once loading ends, and every step is marked finished. Without an
     * IMEI only a toast is shown and no request is made.
     */
    private fun getDiagnosticResult(serialNumber: String) {
        resetPage(false)
        diagnosticStatus = 1
        currentDiagnosisPercent = 100
        diagnosticStepList.forEach { it.detectionStatus = 2 }
        val imei = DeviceInfoManager.getDeviceImei()
        if (!imei.isNullOrBlank()) {
            recordDetailLoading = true
            updateUI()
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val detailResponse = Api.deviceCheckDetail(mapOf("deviceImei" to imei, "serialNumber" to serialNumber))
                    applyCheckDetailData(if (detailResponse.status == 0) detailResponse.data else null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    applyCheckDetailData(null)
                }
                recordDetailLoading = false
                updateUI()
            }
        } else {
            CenterToast.show(requireContext(), "设备信息获取失败", Toast.LENGTH_SHORT)
        }
    }

    /**
     * Puts the page into running mode and gives the percent a small random head start of 0 to 3
     * before the loop takes over.
     */
    private fun mockPercent() {
        diagnosticStatus = 1
        currentDiagnosisPercent += (0..3).random()
        updateUI()
        startPercentTimerLoop()
    }

    /**
     * Needs a view, because viewLifecycleOwner throws when there is none. The loop ticks every 90
     * ms and is tied to the view's lifecycle. It never stops on its own; tickDiagnosisPercent
     * cancels it once the upper bound is reached.
     */
    private fun startPercentTimerLoop() {
        if (!isAdded || view == null) return
        percentTimerJob?.cancel()
        percentTimerJob = viewLifecycleOwner.lifecycleScope.launch {
            while (true) {
                delay(90L)
                tickDiagnosisPercent()
            }
        }
    }

    /**
     * Restarts the loop only while running, below 100 and with a positive upper bound. Once
     * checkProgress zeroes the bound at the end, nothing restarts it.
     */
    private fun resumePercentTimerIfNeeded() {
        if (!isAdded || view == null) return
        if (percentTimerJob?.isActive == true) return
        if (diagnosticStatus != 1 || currentDiagnosisPercent >= 100 || currentMaxPercent <= 0) return
        startPercentTimerLoop()
    }

    /**
     * Example: with the percent at 45 and new bounds 51..80, the next tick first lifts it to 51
     * and then adds 0 to 3. Because a step can be up to 3, the percent may pass the bound
     * slightly, for example 47 with a bound of 48 can become 50. It is clamped at 100.
     */
    private fun tickDiagnosisPercent() {
        if (currentDiagnosisPercent < currentMinPercent) {
            currentDiagnosisPercent = currentMinPercent
        }
        if (currentDiagnosisPercent < currentMaxPercent) {
            currentDiagnosisPercent += (0..3).random()
            if (currentDiagnosisPercent > 100) currentDiagnosisPercent = 100
            updateProgressPercentOnly()
        } else {
            percentTimerJob?.cancel()
            percentTimerJob = null
        }
    }

    /**
     * Touches only the percent text and the background so each 90 ms tick does not rebuild the
     * step rows the way updateUI does.
     */
    private fun updateProgressPercentOnly() {
        if (!isAdded || view == null) return
        binding.tvPercent.text = currentDiagnosisPercent.toString()
        updateTitleBarBackground()
    }

    /**
     * The first finished request sets bounds to 51..80. When both are done the bounds become
     * 93..100 and the problem summary is taken from the already filled items. After 500 ms the
     * percent is forced to 100 and the bounds are zeroed so the timer cannot resume. Both callers
     * run on lifecycleScope's main dispatcher, so the flag updates do not interleave.
     */
    fun checkProgress(index: Int) {
        requestFlagArr[index] = true
        val doneCount = requestFlagArr.count { it }
        if (doneCount == requestFlagArr.size) {
            currentMaxPercent = 100
            currentMinPercent = 93
            isClickStart = getInfoResult()
            if (isAdded && view != null) {
                resumePercentTimerIfNeeded()
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(500L)
                    percentTimerJob?.cancel()
                    currentDiagnosisPercent = 100
                    currentMaxPercent = 0
                    currentMinPercent = 0
                    updateUI()
                }
            }
        } else if (doneCount == 1) {
            currentMinPercent = 51
            currentMaxPercent = 80
            if (isAdded && view != null) {
                resumePercentTimerIfNeeded()
            }
        }
    }

    /**
     * Recomputes every visible box from diagnosticStatus, recordDetailLoading, the percent and
     * abnormalTotal. By default it also rebinds all steps, which callers that only change the
     * percent avoid.
     */
    internal fun updateUI(updateSteps: Boolean = true) {
        if (!isAdded || view == null) return
        updateTitleBarBackground()
        binding.tvPercent.text = currentDiagnosisPercent.toString()
        binding.recordLoading.visibility = if (recordDetailLoading) View.VISIBLE else View.GONE
        if (recordDetailLoading) startRecordLoadingAnimation() else stopRecordLoadingAnimation()
        // While a record is loading, status 1 is treated as not running, so the step list,
        // progress box and result boxes all stay hidden behind the spinner.
        val running = (diagnosticStatus == 1) && !recordDetailLoading
        when (diagnosticStatus) {
            0 -> {
                binding.startBox.visibility = if (recordDetailLoading) View.GONE else View.VISIBLE
                binding.diagnosisProgressBox.visibility = View.GONE
                binding.diagnosisResultBox.visibility = View.GONE
                binding.rvDiagnosisSteps.visibility = View.GONE
                stopProgressRingAnimation()
            }
            1 -> {
                binding.startBox.visibility = View.GONE
                binding.rvDiagnosisSteps.visibility = if (running) View.VISIBLE else View.GONE
                if (!running) {
                    binding.diagnosisProgressBox.visibility = View.GONE
                    binding.diagnosisResultBox.visibility = View.GONE
                    stopProgressRingAnimation()
                } else if (currentDiagnosisPercent < 100) {
                    binding.diagnosisProgressBox.visibility = View.VISIBLE
                    binding.diagnosisResultBox.visibility = View.GONE
                    ensureProgressRingAnimation()
                } else {
                    binding.diagnosisProgressBox.visibility = View.GONE
                    binding.diagnosisResultBox.visibility = View.VISIBLE
                    stopProgressRingAnimation()
                    if (abnormalTotal > 0) {
                        binding.abnormalResultContainer.visibility = View.VISIBLE
                        binding.normalResultContainer.visibility = View.GONE
                        binding.tvAbnormalCount.text = "${abnormalTotal}项异常"
                    } else {
                        binding.abnormalResultContainer.visibility = View.GONE
                        binding.normalResultContainer.visibility = View.VISIBLE
                    }
                }
            }
        }
        if (updateSteps) refreshDiagnosisSteps()
    }

    /**
     * The rotation is loaded once and reused. It runs one full turn every 2000 ms, forever, at
     * constant speed.
     */
    private fun ensureProgressRingAnimation() {
        if (progressRotateAnimation == null) {
            progressRotateAnimation =
                AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_360).apply {
                    duration = 2000
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                }
        }
        if (!progressRingAnimating) {
            binding.progressLineImage.startAnimation(progressRotateAnimation)
            progressRingAnimating = true
        }
    }

    private fun stopProgressRingAnimation() {
        binding.progressLineImage.clearAnimation()
        progressRingAnimating = false
    }

    /**
     * The spinner animation is created once. It is started again on each call made while loading.
     */
    private fun startRecordLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_360).apply {
                duration = 1000
                repeatCount = Animation.INFINITE
            }
        }
        binding.ivLoadingSpinner.startAnimation(loadingAnimation)
    }

    private fun stopRecordLoadingAnimation() {
        binding.ivLoadingSpinner.clearAnimation()
    }

    /**
     * A full refresh rebinds every step, and each bind rebuilds that step's item views from the
     * current data.
     */
    private fun refreshDiagnosisSteps() {
        binding.rvDiagnosisSteps.adapter?.notifyDataSetChanged()
    }

    /**
     * Back always runs the tracking latch and then either finishes the activity or goes to the
     * device home page, depending on isCallbackLeft. The right button opens the record list only
     * when no diagnosis is mid-way.
     */
    private fun setupTitleBar() {
        binding.titleBar.apply {
            setOnLeftClickListener {
                onLeftClick()
                if (!isCallbackLeft) {
                    requireActivity().finish()
                } else {
                    DeviceNavHelper.toDeviceHome(requireActivity())
                }
            }
            setOnRightClickListener {
                onRightClick()
            }
        }
        updateTitleBarBackground()
    }

    private fun onLeftClick() {
        if (backFlag) return
        backFlag = true
        if (diagnosticStatus == 0) {
            TrackingUtil.trackClick(1031030092062L)
        } else {
            TrackingUtil.trackClick(1031030142065L)
        }
    }

    private fun onRightClick() {
        if (diagnosticStatus == 0) {
            TrackingUtil.trackClick(1031030092063L)
        } else {
            TrackingUtil.trackClick(1031030142066L)
        }
        checkDiagnosisFinish {
            FragmentHolderActivity.start(requireContext(), DiagnosisRecordFragment::class.java)
        }
    }

    /**
     * At 100 percent the title bar turns transparent over the page background colour, which also
     * fills the status bar and the root. Below 100 all three are white. Returns early when the
     * fragment has no context.
     */
    private fun updateTitleBarBackground() {
        val ctx = context ?: return
        val bg = ContextCompat.getColor(ctx, R.color.page_background)
        if (currentDiagnosisPercent >= 100) {
            binding.titleBar.setTitleBarBackground(Color.TRANSPARENT)
            binding.titleBar.setStatusBarBackground(bg)
            binding.root.setBackgroundColor(bg)
        } else {
            val w = ContextCompat.getColor(ctx, R.color.white)
            binding.titleBar.setTitleBarBackground(w)
            binding.titleBar.setStatusBarBackground(w)
            binding.root.setBackgroundColor(w)
        }
    }

    /**
     * Example: 130 is stored as 100 and -5 as 0, followed by a full UI update.
     */
    fun updateDiagnosisProgress(percent: Int) {
        currentDiagnosisPercent = percent.coerceIn(0, 100)
        updateUI()
    }

    /**
     * Runs the callback only at 0 or 100 percent. Any value in between shows the wait toast and
     * drops the callback.
     */
    private fun checkDiagnosisFinish(callback: (() -> Unit)? = null) {
        if (currentDiagnosisPercent == 0 || currentDiagnosisPercent == 100) {
            callback?.invoke()
        } else {
            CenterToast.show(requireContext(), "请等待检测完成...", Toast.LENGTH_SHORT)
        }
    }

    /**
     * The action comes from the item that was bound. A null action, or one with no case here, does
     * nothing.
     */
    private fun handleButtonClick(buttonAction: ButtonAction?) {
        when (buttonAction) {
            ButtonAction.RETEST -> goRetest()
            ButtonAction.AUTHENTICATION -> goAuthentication()
            ButtonAction.RECHARGE -> goRecharge()
            ButtonAction.REMACHINE -> goReMachine()
            ButtonAction.CUSTOMER_SERVICE -> goConsultCustomerService()
            else -> {}
        }
    }

    private fun goRecharge() {
        TrackingUtil.trackClick(1031030142069L)
        checkDiagnosisFinish { DeviceNavHelper.toVoucherCenter(requireActivity()) }
    }

    /**
     * Stops early with a toast when the current device config reports full real-name status.
     * Otherwise it opens the certify guide once no diagnosis is running.
     */
    private fun goAuthentication() {
        TrackingUtil.trackClick(1031030142068L)
        val deviceConfig = DeviceInfoManager.getCurrentDevice()
        if (deviceConfig?.realnameStateAll == true) {
            CenterToast.show(requireContext(), "当前设备已实名", Toast.LENGTH_SHORT)
            return
        }
        checkDiagnosisFinish {
            FragmentHolderActivity.start(requireContext(), CertifyGuideFragment.newInstance())
        }
    }

    /**
     * The loading dialog is shown here, before the coroutine starts, and is passed to reMachine
     * along with this fragment.
     */
    private fun goReMachine() {
        TrackingUtil.trackClick(1031030142067L)
        checkDiagnosisFinish {
            val imei = DeviceInfoManager.getDeviceImei()
            if (!imei.isNullOrBlank()) {
                val loading = UniLoadingMaskDialog(requireContext())
                loading.show("正在复机...")
                viewLifecycleOwner.lifecycleScope.launch {
                    reMachine(imei, loading, this@AbnormalDiagnosisFragment)
                }
            } else {
                CenterToast.show(requireContext(), "设备信息获取失败", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Re-runs the whole start path, including the network checks and resetPage, so earlier results
     * are discarded.
     */
    private fun goRetest() {
        checkDiagnosisFinish { handleStart() }
    }

    private fun goConsultCustomerService() {
        checkDiagnosisFinish {
            val deviceConfig = DeviceInfoManager.getCurrentDevice()
            val iccid = deviceConfig?.iccid ?: ""
            val categoryId = deviceConfig?.categoryId ?: ""
            if (iccid.isNotBlank() && categoryId.isNotBlank()) {
                val clickStart = isClickStart
                val loading = UniLoadingMaskDialog(requireContext())
                loading.show("加载中")
                viewLifecycleOwner.lifecycleScope.launch {
                    consultCustomerService(categoryId, iccid, clickStart, this@AbnormalDiagnosisFragment, loading)
                }
            } else {
                CenterToast.show(requireContext(), "设备信息获取失败", Toast.LENGTH_SHORT)
            }
        }
        isClickStart = ""
    }

    /**
     * A stored record may hold the two parts under simCheckData and deviceCheckData. If neither
     * key is present, or the map conversion fails, the whole payload is given to both formatters.
     * If only one key is present, the other part gets null and is shown as a system error.
     */
    fun applyCheckDetailData(data: Any?) {
        if (data == null) {
            formatRequest1(null)
            formatRequest2(null)
        } else {
            val gson = Gson()
            val mapType = object : TypeToken<Map<String, Any?>>() {}.type
            var obj: Map<*, *>? = null
            try {
                obj = gson.fromJson(gson.toJson(data), mapType)
            } catch (_: Exception) {}
            val sim = obj?.get("simCheckData")
            val device = obj?.get("deviceCheckData")
            if (sim == null && device == null) {
                formatRequest1(data)
                formatRequest2(data)
            } else {
                formatRequest1(sim)
                formatRequest2(device)
            }
        }
    }

    /**
     * Accepts a plain string, a map with a string under "data" or "serialNumber" (in that order),
     * or any other object converted through Gson to such a map. Example: {"serialNumber":"A1"}
     * gives "A1". A non-string value or a failed conversion gives "".
     */
    private fun parseSerialNumber(data: Any?): String {
        return when (data) {
            null -> ""
            is String -> data
            is Map<*, *> -> (data["data"] as? String) ?: (data["serialNumber"] as? String) ?: ""
            else -> {
                try {
                    val gson = Gson()
                    val type = object : TypeToken<Map<String, Any>>() {}.type
                    val map: Map<String, Any> = gson.fromJson(gson.toJson(data), type)
                    map["data"] as? String ?: (map["serialNumber"] as? String) ?: ""
                } catch (_: Exception) {
                    ""
                }
            }
        }
    }

    /**
     * Builds a numbered, semicolon-separated list of problems from visible rows, SIM rows first.
     * Some entries are taken directly from the result text, and others are derived from the
     * package text or from the exact suggestion strings set in formatRequest2. Example: a stopped
     * card and a low battery give "1.停机;2.电量低;". No problems give "".
     */
    private fun getInfoResult(): String {
        val anyArr = setOf(
            "停机", "未实名", "当月套餐用尽", "套餐用尽", "运营商管理状态", "检测超时，请稍后再试", "离线", "电量低", "温度高", "信号强度低", "检测超时", "可激活"
        )
        val flat = diagnosticStepList.flatMap { it.child }.filter { it.show }
        val res = flat.mapNotNull { item ->
            var result: String? = null
            if (item.checkResult in anyArr) result = item.checkResult
            else if (item.label == "本月套餐") {
                if (item.checkResult == "无") result = "套餐用尽"
                else if (item.checkResult == "已用尽") result = "当月套餐用尽"
            }
            if (result == null && item.label == "设备剩余电量" && item.suggestion == "请尽快充电") result = "电量低"
            if (result == null && item.label == "设备温度" && item.suggestion == "请关机休息一会再使用") result = "温度高"
            if (result == null && item.label == "信号强度" && item.suggestion == "请将设备移动到开阔环境使用") result = "信号强度低"
            result
        }
        return res.mapIndexed { i, s -> "${i + 1}.$s;" }.joinToString("")
    }

    /**
     * A disconnect while the percent is strictly between 0 and 100 shows a toast and resets the
     * page. The work is launched on the view's lifecycle scope so it runs on the main dispatcher,
     * and it is skipped once the view is gone.
     */
    private fun registerNetworkListener() {
        networkCallback = NetworkUtils.registerNetworkCallback(requireContext(), object : NetworkUtils.NetworkCallback {
            override fun onNetworkChanged(isConnected: Boolean, networkType: String) {
                if (!isConnected && currentDiagnosisPercent != 100 && currentDiagnosisPercent != 0) {
                    if (!isAdded || view == null) return
                    viewLifecycleOwner.lifecycleScope.launch {
                        CenterToast.show(requireContext(), getString(R.string.network_disconnected_toast), Toast.LENGTH_SHORT)
                        resetPage()
                    }
                }
            }
        })
    }

    /**
     * Stops the timer and all animations while the view still exists, then reports how long the
     * page was open in whole seconds using integer division, so 95,400 ms is reported as 95.
     * Finally it unregisters the network listener.
     */
    override fun onDestroyView() {
        percentTimerJob?.cancel()
        percentTimerJob = null
        circleScaleAnimation?.cancel()
        circleScaleAnimation = null
        stopProgressRingAnimation()
        progressRotateAnimation = null
        stopRecordLoadingAnimation()
        loadingAnimation?.cancel()
        loadingAnimation = null
        super.onDestroyView()
        if (initPageTime > 0) {
            val duration = (System.currentTimeMillis() - initPageTime) / 1000
            TrackingUtil.trackPageLeave(1031030091024L, duration, "103009")
        }
        NetworkUtils.unregisterNetworkCallback(requireContext(), networkCallback)
        networkCallback = null
    }

    /**
     * Draws one card per DiagnosticStep. Rows are built by hand inside each card, not by a nested
     * adapter, because every bind rebuilds them.
     */
    private inner class DiagnosisStepAdapter(
        private val steps: List<DiagnosticStep>
    ) : RecyclerView.Adapter<DiagnosisStepAdapter.StepViewHolder>() {

        inner class StepViewHolder(
            private val holderBinding: ItemDiagnosisStepBinding
        ) : RecyclerView.ViewHolder(holderBinding.root) {

            /**
             * Status 1 shows the step spinner. Status 2 or 3 counts as finished and shows the
             * result box and arrow. Any other value shows no status text.
             */
            fun bind(step: DiagnosticStep) {
                holderBinding.tvTitle.text = step.title
                holderBinding.tvSubtitle.visibility =
                    if (step.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                if (!step.subtitle.isNullOrEmpty()) {
                    holderBinding.tvSubtitle.text = step.subtitle
                }
                holderBinding.tvStatus.text = when (step.detectionStatus) {
                    1 -> "正在检测..."
                    2 -> "检测结束"
                    else -> ""
                }

                bindStepHeadIcon(step.iconName)

                val isDetecting = step.detectionStatus == 1
                val isDoneStep = step.detectionStatus == 2 || step.detectionStatus == 3
                holderBinding.ivLoading.visibility = if (isDetecting) View.VISIBLE else View.GONE
                holderBinding.resultBox.visibility = if (isDoneStep) View.VISIBLE else View.GONE
                if (isDetecting) ensureStepLoadingAnimation(holderBinding.ivLoading)
                else holderBinding.ivLoading.clearAnimation()

                if (isDoneStep) {
                    if (step.exceptionCount > 0) {
                        holderBinding.tvResult.text = "${step.exceptionCount}项异常"
                        holderBinding.tvResult.setTextColor(
                            ContextCompat.getColor(holderBinding.root.context, R.color.uni_color_flaming)
                        )
                    } else {
                        holderBinding.tvResult.text = "正常"
                        holderBinding.tvResult.setTextColor(
                            ContextCompat.getColor(holderBinding.root.context, R.color.uni_color_primary)
                        )
                    }
                    // The arrow points 90 degrees when expanded and 0 when collapsed. It animates
                    // only when it is more than half a degree off, so repeated rebinds do not
                    // restart the animation.
                    val target = if (step.expand) 90f else 0f
                    if (abs(holderBinding.ivArrow.rotation - target) > 0.5f) {
                        holderBinding.ivArrow.animate().rotation(target).setDuration(250).start()
                    }
                } else {
                    holderBinding.ivArrow.animate().cancel()
                    holderBinding.ivArrow.rotation = 0f
                }

                holderBinding.contentDetail.visibility =
                    if (step.expand) View.VISIBLE else View.GONE
                renderCheckItems(step)
                // Toggles expansion on the shared step object itself, so the state survives
                // refreshes, and rebinds only this row.
                holderBinding.headRow.setOnClickListener {
                    step.expand = !step.expand
                    notifyItemChanged(adapterPosition)
                }
            }

            /**
             * Clears and rebuilds the rows on every bind. In live mode the device step first gets
             * the frequency-band and channel rows, which depend on the current device config and
             * are left out for history records. Rows with show false are skipped.
             */
            private fun renderCheckItems(step: DiagnosticStep) {
                holderBinding.checkItemsContainer.removeAllViews()
                if (step.key == "b1" && !isHistory) {
                    renderNetworkModeBlock(holderBinding.checkItemsContainer)
                    renderIntelligentChannelBlock(holderBinding.checkItemsContainer)
                }
                step.child.forEach { item ->
                    if (!item.show) return@forEach
                    val itemBinding = ItemDiagnosisCheckItemBinding.inflate(
                        LayoutInflater.from(holderBinding.checkItemsContainer.context),
                        holderBinding.checkItemsContainer,
                        false
                    )
                    itemBinding.tvLabel.text = item.label
                    itemBinding.tvCheckResult.text = item.checkResult
                    itemBinding.tvCheckResult2.visibility =
                        if (item.checkResult2.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (!item.checkResult2.isNullOrEmpty()) {
                        itemBinding.tvCheckResult2.text = item.checkResult2
                    }

                    // Statuses 2, 3 and 4 use the highlight colour for both result lines. Every
                    // other status uses the primary colour.
                    val resultColorRes = if (item.checkStatus == 2 || item.checkStatus == 3 || item.checkStatus == 4) {
                        R.color.uni_color_origin
                    } else {
                        R.color.uni_color_primary
                    }
                    val resultColor = ContextCompat.getColor(holderBinding.checkItemsContainer.context, resultColorRes)
                    itemBinding.tvCheckResult.setTextColor(resultColor)
                    itemBinding.tvCheckResult2.setTextColor(resultColor)

                    if (!item.suggestion.isNullOrEmpty()) {
                        if (item.suggestionBlock) {
                            itemBinding.tvSuggestionBlock.text = item.suggestion
                            itemBinding.tvSuggestionBlock.visibility = View.VISIBLE
                            itemBinding.tvSuggestionInline.visibility = View.GONE
                        } else {
                            itemBinding.tvSuggestionInline.text = item.suggestion
                            itemBinding.tvSuggestionInline.visibility = View.VISIBLE
                            itemBinding.tvSuggestionBlock.visibility = View.GONE
                        }
                    } else {
                        itemBinding.tvSuggestionInline.visibility = View.GONE
                        itemBinding.tvSuggestionBlock.visibility = View.GONE
                    }

                    // Status 1 shows the normal icon unless hideNormalIcon is set. Status 2 or 3
                    // shows the abnormal icon only when there is no button. Statuses 2 to 4 show
                    // the button when it has text, so status 4 without a button shows neither
                    // icon.
                    val showNormalIcon = item.checkStatus == 1 && !item.hideNormalIcon
                    val showAbnormalIcon =
                        (item.checkStatus == 2 || item.checkStatus == 3) && item.buttonText.isNullOrEmpty()
                    val hasBtn =
                        (item.checkStatus == 2 || item.checkStatus == 3 || item.checkStatus == 4) &&
                            !item.buttonText.isNullOrEmpty()
                    itemBinding.ivNormalIcon.visibility = if (showNormalIcon) View.VISIBLE else View.GONE
                    itemBinding.ivAbnormalIcon.visibility =
                        if (showAbnormalIcon) View.VISIBLE else View.GONE
                    itemBinding.btnAction.visibility = if (hasBtn) View.VISIBLE else View.GONE
                    if (hasBtn && !item.buttonText.isNullOrEmpty()) {
                        itemBinding.btnAction.text = item.buttonText
                        itemBinding.btnAction.setOnClickListener {
                            handleButtonClick(item.buttonAction)
                        }
                    }
                    itemBinding.speedUpView.visibility = View.GONE
                    holderBinding.checkItemsContainer.addView(itemBinding.root)
                }
                // Removes the bottom margin of the last row added to the container so the card
                // does not end with extra space.
                clearLastOptItemBottomMargin(holderBinding.checkItemsContainer)
            }

            private fun clearLastOptItemBottomMargin(container: ViewGroup) {
                if (container.childCount == 0) return
                val child = container.getChildAt(container.childCount - 1)
                val lp = child.layoutParams as? ViewGroup.MarginLayoutParams ?: return
                lp.bottomMargin = 0
                child.layoutParams = lp
            }

            /**
             * Adds a frequency-band row only for network modes 1 and 2. The speed-up view appears
             * only when showSetmealSpeed is 1 and the mode is 1. It uses the 5 GHz remark as its
             * text, or a fixed default when that is blank, and opens SpeedUpFragment with the id
             * it reports.
             */
            private fun renderNetworkModeBlock(container: ViewGroup) {
                val device = DeviceInfoManager.getCurrentDevice() ?: return
                val mode = device.currentNetworkMode
                if (!listOf(1, 2).contains(mode)) return
                val itemBinding = ItemDiagnosisCheckItemBinding.inflate(
                    LayoutInflater.from(container.context), container, false
                )
                itemBinding.tvLabel.text = "当前频段"
                itemBinding.tvCheckResult.text = when (mode) {
                    1 -> "2.4GHz"
                    2 -> "5GHz"
                    else -> ""
                }
                itemBinding.tvCheckResult.setTextColor(
                    ContextCompat.getColor(container.context, R.color.uni_color_primary)
                )
                itemBinding.tvCheckResult2.visibility = View.GONE
                itemBinding.tvSuggestionInline.visibility = View.GONE
                itemBinding.tvSuggestionBlock.visibility = View.GONE
                itemBinding.ivNormalIcon.visibility = View.GONE
                itemBinding.ivAbnormalIcon.visibility = View.GONE
                itemBinding.btnAction.visibility = View.GONE
                if (device.showSetmealSpeed == 1 && mode == 1) {
                    itemBinding.speedUpView.visibility = View.VISIBLE
                    val name = device.remark5Ghz?.takeIf { it.isNotBlank() } ?: "智能提速定制方案"
                    itemBinding.speedUpView.setText(name)
                    // The flow id is set only when present. Without it the speed-up view keeps
                    // whatever id state it has by default.
                    device.deviceFlowId5Ghz?.let {
                        itemBinding.speedUpView.setDeviceFlowId(it, 1031030142336L)
                    }
                    itemBinding.speedUpView.onSpeedUpClick = { id ->
                        FragmentHolderActivity.start(
                            requireActivity(),
                            SpeedUpFragment::class.java,
                            Bundle().apply { putString("id", id) }
                        )
                    }
                } else {
                    itemBinding.speedUpView.visibility = View.GONE
                }
                container.addView(itemBinding.root)
            }

            /**
             * Adds a fixed channel row, with no icons, button or suggestion, only when the current
             * device config has supportIntelligentChannel equal to 1.
             */
            private fun renderIntelligentChannelBlock(container: ViewGroup) {
                val device = DeviceInfoManager.getCurrentDevice() ?: return
                if (device.supportIntelligentChannel != 1) return
                val itemBinding = ItemDiagnosisCheckItemBinding.inflate(
                    LayoutInflater.from(container.context), container, false
                )
                itemBinding.tvLabel.text = "套餐信道"
                itemBinding.tvCheckResult.text = "智能信道"
                itemBinding.tvCheckResult.setTextColor(
                    ContextCompat.getColor(container.context, R.color.uni_color_primary)
                )
                itemBinding.tvCheckResult2.visibility = View.GONE
                itemBinding.tvSuggestionInline.visibility = View.GONE
                itemBinding.tvSuggestionBlock.visibility = View.GONE
                itemBinding.ivNormalIcon.visibility = View.GONE
                itemBinding.ivAbnormalIcon.visibility = View.GONE
                itemBinding.btnAction.visibility = View.GONE
                itemBinding.speedUpView.visibility = View.GONE
                container.addView(itemBinding.root)
            }

            /**
             * Unknown icon names fall back to the SIM icon. Every icon is tinted white.
             */
            private fun bindStepHeadIcon(iconName: String?) {
                val iconRes = when (iconName) {
                    "icon-SIMkazhenduan" -> R.mipmap.ic_sim_kazhenduan
                    "icon-shebeizhenduan" -> R.mipmap.ic_shebeizhenduan
                    else -> R.mipmap.ic_sim_kazhenduan
                }
                holderBinding.ivStepIcon.setImageResource(iconRes)
                holderBinding.ivStepIcon.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white)
                )
            }

            /**
             * Returns early if the view already has an animation, so rebinding a step that is
             * still detecting keeps its spinner turning instead of restarting it.
             */
            private fun ensureStepLoadingAnimation(view: View) {
                if (view.animation != null) return
                val anim = AnimationUtils.loadAnimation(view.context, R.anim.rotate_360)
                anim.duration = 800
                anim.repeatCount = Animation.INFINITE
                anim.interpolator = LinearInterpolator()
                view.startAnimation(anim)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): StepViewHolder {
            val itemBinding = ItemDiagnosisStepBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return StepViewHolder(itemBinding)
        }

        override fun onBindViewHolder(
            holder: StepViewHolder,
            position: Int
        ) {
            holder.bind(steps[position])
        }

        override fun getItemCount() = steps.size
    }

    companion object {
        private const val ARG_PAGE_TYPE = "pageType"

        /**
         * Blank arguments are not stored. If neither is given, the bundle is empty and arguments
         * stays null, and initData's null-safe reads then select a live check with the default
         * back behaviour.
         */
        fun newInstance(
            serialNumber: String? = null,
            pageType: String? = null
        ): AbnormalDiagnosisFragment {
            return AbnormalDiagnosisFragment().apply {
                arguments = Bundle().apply {
                    if (!serialNumber.isNullOrBlank()) putString("serialNumber", serialNumber)
                    if (!pageType.isNullOrBlank()) putString(ARG_PAGE_TYPE, pageType)
                }.takeIf { !it.isEmpty }
            }
        }
    }
}
