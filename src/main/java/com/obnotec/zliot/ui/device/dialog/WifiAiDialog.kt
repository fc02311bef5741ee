/*
 * Shows a dialog that runs one optimization request for a device and takes the user through three
 * states: 1 waiting, 2 running and 3 done. A tap on the icon area in state 1, the restart link, or
 * the autoStart argument calls startOptimize. That call moves to state 2, runs
 * Api.deviceAppSwitchWifiChannel on the IO dispatcher, then falls back to state 1 on failure or
 * reaches state 3 after a randomized minimum wait. currentStatus drives which panels
 * updateStatusUi shows and which icon animation updateIconState runs. The animators are held in
 * fields so each state change and onDestroyView can cancel them and reset the view properties they
 * moved.
 */
package com.obnotec.zliot.ui.device.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.obnotec.zliot.R
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.widget.layout.BorderLinearLayout

import kotlin.math.roundToLong
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * WiFi AI 优化弹窗。
 *
 * 动画与结果判定规则：
 * - 主动画只依赖接口返回与最小耗时，不依赖连接设备数；
 * - 接口成功 => status=3；
 * - 接口失败 => status=1；
 * - 最小耗时 3500ms，未满则延迟切换。
 */
class WifiAiDialog : DialogFragment() {

    /**
     * Set in onCreateView and read only by initViews; cleared in onDestroyView.
     */
    private var rootView: View? = null
    private lateinit var popupContent: BorderLinearLayout
    private lateinit var btnClose: ImageView
    private lateinit var iconCircle: ImageView
    private lateinit var iconArea: FrameLayout
    private lateinit var iconAi: ImageView
    private lateinit var iconSuccess: ImageView
    private lateinit var iconPointer: ImageView
    private lateinit var status1: LinearLayout
    private lateinit var status2: LinearLayout
    private lateinit var status3: LinearLayout
    private lateinit var tipsReconnect: TextView
    private lateinit var btnRestart: TextView

    /** 当前页面状态：1待开启，2优化中，3立即生效。 */
    var currentStatus = 1

    /** 目标设备 IMEI。 */
    var deviceImei: String = ""
    /**
     * Only read through currentDeviceLinkNum, where it counts only while deviceOnline is true.
     */
    private var connectedDeviceNumber: Int = 0
    private var deviceOnline: Boolean = false
    private var autoStart: Boolean = false
    /** 是否正在执行优化（用于防重复点击）。 */
    var isLoading = false

    /**
     * Main-looper handler that carries the deferred autoStart call and the delayed showSuccess;
     * onDestroyView drops everything queued on it.
     */
    val handler = Handler(Looper.getMainLooper())
    private var circleRotateAnimator: ObjectAnimator? = null
    private var pointerAnimator: ObjectAnimator? = null
    /**
     * Guards startPointerAnimation against starting a second animator, because updateStatus can
     * enter state 1 repeatedly; stopPointerAnimation clears it.
     */
    private var pointerAnimationStarted = false
    /**
     * Kept so a new run or onDestroyView can cancel a transition still in flight.
     */
    private var successTransitionAnimator: Animator? = null

    companion object {
        private const val ARG_IMEI = "imei"
        private const val ARG_CONNECTED = "connected_device_number"
        private const val ARG_ONLINE = "device_online"
        private const val ARG_AUTO_START = "auto_start"

        private const val WIDTH_FRACTION = 0.8f
        private const val POPUP_ENTER_DURATION_MS = 300L
        /**
         * Lower bound, measured from the request start, before state 3 is shown.
         */
        private const val MIN_USE_TIME_MS = 3500L
        /**
         * Used by both halves of the success transition, which run together, so the whole swap
         * lasts 1200 ms.
         */
        private const val SUCCESS_TRANSITION_DURATION_MS = 1200L

        fun newInstance(
            deviceImei: String?,
            connectedDeviceNumber: Int = 0,
            deviceOnline: Boolean = false,
            autoStart: Boolean = false
        ): WifiAiDialog {
            // Values go through arguments rather than fields so onCreate can read them again when
            // the fragment is recreated.
            return WifiAiDialog().apply {
                arguments = Bundle().apply {
                    // A null IMEI is stored as an empty string, so deviceImei is never null.
                    putString(ARG_IMEI, deviceImei ?: "")
                    putInt(ARG_CONNECTED, connectedDeviceNumber)
                    putBoolean(ARG_ONLINE, deviceOnline)
                    putBoolean(ARG_AUTO_START, autoStart)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommonDialogStyle)
        // Missing arguments leave the field defaults in place: an empty IMEI, 0 devices, offline
        // and no autoStart.
        arguments?.let {
            deviceImei = it.getString(ARG_IMEI).orEmpty()
            connectedDeviceNumber = it.getInt(ARG_CONNECTED, 0)
            deviceOnline = it.getBoolean(ARG_ONLINE, false)
            autoStart = it.getBoolean(ARG_AUTO_START, false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // At creation this reflects the initial status; updateStatusUi keeps it in step
        // afterwards, refusing outside taps while in state 2.
        dialog.setCanceledOnTouchOutside(currentStatus != 2)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start with the 0.8 width fraction, after the dialog window exists.
        DialogWindowUi.applyCenterWidthFraction(dialog, WIDTH_FRACTION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_wifi_ai, container, false)
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupClickListeners()
        playPopupEnterAnimation()
        // Must run after initViews, since updateStatus touches the lateinit views and starts the
        // state 1 pointer animation.
        updateStatus()
        // autoStart 时直接开始优化。
        if (autoStart) {
            // Posted rather than called directly, so the request starts on a later main-looper
            // pass, after onViewCreated has returned and the enter animation has begun.
            handler.post { startOptimize() }
        }
    }

    private fun initViews() {
        val root = rootView ?: return
        popupContent = root.findViewById(R.id.popup_content)
        btnClose = root.findViewById(R.id.btn_close)
        iconArea = root.findViewById(R.id.icon_area)
        iconCircle = root.findViewById(R.id.icon_circle)
        iconAi = root.findViewById(R.id.icon_ai)
        iconSuccess = root.findViewById(R.id.icon_success)
        iconPointer = root.findViewById(R.id.icon_pointer)
        status1 = root.findViewById(R.id.status1)
        status2 = root.findViewById(R.id.status2)
        status3 = root.findViewById(R.id.status3)
        tipsReconnect = root.findViewById(R.id.tips_reconnect)
        btnRestart = root.findViewById(R.id.btn_restart)

        // The reconnect tip shows only when the device is online with a positive connected count.
        tipsReconnect.visibility = if (currentDeviceLinkNum() > 0) View.VISIBLE else View.GONE
        btnRestart.paint.isUnderlineText = true

        // 增大三维相机距离，减弱 Y 轴旋转时的透视变形。
        val d = resources.displayMetrics.density * 500f * 4f
        // Example: with density 3 the distance is 3 × 500 × 4 = 6000 pixels, applied to both the
        // area and the rotating circle.
        iconArea.cameraDistance = d
        iconCircle.cameraDistance = d
    }

    private fun setupClickListeners() {
        btnClose.setOnClickListener {
            // Closing is refused while optimizing, matching the hidden close button in state 2.
            if (currentStatus != 2) dismiss()
        }

        iconArea.setOnClickListener {
            // 仅待开启状态允许点击触发优化。
            if (currentStatus == 1) startOptimize()
        }

        // No status check here; startOptimize's isLoading guard is what blocks a second request
        // while one is running.
        btnRestart.setOnClickListener {
            startOptimize()
        }
    }

    private fun playPopupEnterAnimation() {
        // Starts at 60% size and decelerates to full size over 300 ms.
        popupContent.scaleX = 0.6f
        popupContent.scaleY = 0.6f
        popupContent.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(POPUP_ENTER_DURATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * Returns the connected count only when it is positive and the device is online. Example:
     * online with 3 gives 3; online with -1 or 0 gives 0; offline gives 0 whatever the count.
     */
    private fun currentDeviceLinkNum(): Int {
        if (!deviceOnline) {
            return 0
        }
        val n = connectedDeviceNumber
        return if (n >= 0 && n != 0) n else 0
    }

    private fun startOptimize() {
        if (isLoading) {
            return
        }
        // Set before any await and cleared only on failure, on exception or in showSuccess, so
        // taps during the request and the delay are ignored.
        isLoading = true
        // Clears any leftover success swap. Cancelling it also fires its end listener, which
        // leaves the success icon state.
        cancelSuccessTransition()
        // Resets transforms left by an interrupted transition; updateStatus then flips the icons
        // back to the AI icon for state 2.
        resetSuccessIconState()
        currentStatus = 2
        updateStatus()
        val begin = System.currentTimeMillis()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val resp = withContext(Dispatchers.IO) {
                    Api.deviceAppSwitchWifiChannel(deviceImei)
                }
                // The fragment may have been removed while the request ran, and then its views
                // must not be updated.
                if (!isAdded) return@launch
                // Succeeds only when status is 0 and data is exactly true; a false or null data
                // counts as failure.
                if (resp.status != 0 || resp.data != true) {
                    currentStatus = 1
                    updateStatus()
                    isLoading = false
                    return@launch
                }
                val elapsed = System.currentTimeMillis() - begin
                val remaining = MIN_USE_TIME_MS - elapsed
                if (remaining <= 0L) {
                    showSuccess()
                } else {
                    val totalDelayMs =
                        remaining + (((MIN_USE_TIME_MS - remaining) * Random.Default.nextDouble()).roundToLong())
                    handler.postDelayed({ showSuccess() }, totalDelayMs)
                }
            } catch (e: Exception) {
                // Any thrown exception takes the same path as a failed response and returns to
                // state 1.
                if (!isAdded) return@launch
                currentStatus = 1
                updateStatus()
                isLoading = false
            }
        }
    }

    private fun showSuccess() {
        // Also guards the delayed path, since the posted callback can run after the fragment is
        // detached.
        if (!isAdded) return
        currentStatus = 3
        isLoading = false
        // Calls updateStatusUi and not updateStatus, because the icon swap for state 3 is handled
        // by playSuccessIconTransition.
        updateStatusUi()
        playSuccessIconTransition()
    }

    private fun updateStatus() {
        updateStatusUi()
        updateIconState()
    }

    private fun updateStatusUi() {
        status1.visibility = if (currentStatus == 1) View.VISIBLE else View.GONE
        status2.visibility = if (currentStatus == 2) View.VISIBLE else View.GONE
        status3.visibility = if (currentStatus == 3) View.VISIBLE else View.GONE

        btnClose.visibility = if (currentStatus == 2) View.GONE else View.VISIBLE
        // While in state 2 the close button is hidden and outside taps cannot cancel, so the
        // dialog stays open during a run.
        dialog?.setCanceledOnTouchOutside(currentStatus != 2)
    }

    private fun updateIconState() {
        when (currentStatus) {
            1 -> {
                // 待开启：显示 AI 和指针，隐藏成功图
                iconAi.visibility = View.VISIBLE
                iconSuccess.visibility = View.GONE
                iconPointer.visibility = View.VISIBLE
                stopCircleRotate()
                startPointerAnimation()
            }
            2 -> {
                // 优化中：隐藏指针，圆圈旋转
                iconAi.visibility = View.VISIBLE
                iconSuccess.visibility = View.GONE
                iconPointer.visibility = View.GONE
                stopPointerAnimation()
                startCircleRotate()
            }
            // Leaves iconAi and iconSuccess untouched; their visibility is set by the success
            // transition or by resetSuccessIconState.
            3 -> {
                // 立即生效：隐藏指针并停止动画，成功图由过渡动画显示
                iconPointer.visibility = View.GONE
                stopCircleRotate()
                stopPointerAnimation()
            }
        }
    }

    private fun playSuccessIconTransition() {
        cancelSuccessTransition()
        stopCircleRotate()
        stopPointerAnimation()
        iconPointer.visibility = View.GONE

        // Deferred in a lambda because the success icon's start offset is half of iconArea's
        // width, which is 0 before layout.
        val start = {
            val left = -resources.getDimension(R.dimen.dp_18)
            val right = iconArea.width / 2f
            iconAi.visibility = View.VISIBLE
            iconSuccess.visibility = View.VISIBLE
            iconAi.alpha = 1f
            iconAi.scaleX = 1f
            iconAi.scaleY = 1f
            iconAi.translationX = 0f
            iconSuccess.alpha = 0f
            iconSuccess.scaleX = 0.1f
            iconSuccess.scaleY = 0.1f
            iconSuccess.translationX = right

            val outAnim = AnimatorSet().apply {
                // The AI icon slides left by dp_18 while fading out and shrinking to 10%.
                playTogether(
                    ObjectAnimator.ofFloat(iconAi, View.TRANSLATION_X, 0f, left),
                    ObjectAnimator.ofFloat(iconAi, View.ALPHA, 1f, 0f),
                    ObjectAnimator.ofFloat(iconAi, View.SCALE_X, 1f, 0.1f),
                    ObjectAnimator.ofFloat(iconAi, View.SCALE_Y, 1f, 0.1f)
                )
                duration = SUCCESS_TRANSITION_DURATION_MS
            }
            val inAnim = AnimatorSet().apply {
                // The success icon slides in from half the area width to its place, growing from
                // 10% to full size and fading in.
                playTogether(
                    ObjectAnimator.ofFloat(iconSuccess, View.TRANSLATION_X, right, 0f),
                    ObjectAnimator.ofFloat(iconSuccess, View.ALPHA, 0f, 1f),
                    ObjectAnimator.ofFloat(iconSuccess, View.SCALE_X, 0.1f, 1f),
                    ObjectAnimator.ofFloat(iconSuccess, View.SCALE_Y, 0.1f, 1f)
                )
                duration = SUCCESS_TRANSITION_DURATION_MS
            }
            val animator = AnimatorSet().apply {
                playTogether(outAnim, inAnim)
                addListener(object : AnimatorListenerAdapter() {
                    // Android also calls this after cancel(), so a cancelled swap still ends in
                    // the settled success state.
                    override fun onAnimationEnd(animation: Animator) {
                        // 过渡动画只负责视觉切换，结束后恢复成功态静止展示。
                        resetSuccessIconState()
                    }
                })
            }
            animator.start()
            successTransitionAnimator = animator
        }
        // If the area is not laid out yet, the start waits for the next post to iconArea so the
        // width is known.
        if (iconArea.width > 0) {
            start()
        } else {
            iconArea.post { start() }
        }
    }

    private fun cancelSuccessTransition() {
        successTransitionAnimator?.cancel()
        successTransitionAnimator = null
    }

    private fun resetSuccessIconState() {
        // The settled success state: the AI icon is hidden, the success icon is visible, and every
        // transform is back to neutral.
        iconAi.visibility = View.GONE
        iconAi.translationX = 0f
        iconAi.alpha = 1f
        iconAi.scaleX = 1f
        iconAi.scaleY = 1f

        iconSuccess.visibility = View.VISIBLE
        iconSuccess.translationX = 0f
        iconSuccess.alpha = 1f
        iconSuccess.scaleX = 1f
        iconSuccess.scaleY = 1f
    }

    private fun startCircleRotate() {
        stopCircleRotate()
        // 绕 Y 轴旋转，形成“左右翻转”效果。
        circleRotateAnimator = ObjectAnimator.ofFloat(iconCircle, View.ROTATION_Y, 0f, 360f).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopCircleRotate() {
        circleRotateAnimator?.cancel()
        circleRotateAnimator = null
        // Puts the circle back at 0° so a cancelled spin does not leave it tilted.
        iconCircle.rotationY = 0f
    }

    private fun startPointerAnimation() {
        if (pointerAnimationStarted) {
            return
        }
        pointerAnimationStarted = true

        // Moves the pointer dp_6 right and dp_16 up over the first 46% of each cycle, which is
        // about 1012 ms of 2200 ms.
        val radius = resources.getDimension(R.dimen.dp_6)
        val verticalOffset = -resources.getDimension(R.dimen.dp_16)
        // 0~46% 平移到目标位置，之后保持在该位置。
        val frameX = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_X,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.46f, radius),
            Keyframe.ofFloat(1f, radius)
        )
        val frameY = PropertyValuesHolder.ofKeyframe(
            View.TRANSLATION_Y,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.46f, verticalOffset),
            Keyframe.ofFloat(1f, verticalOffset)
        )
        // 到位后缩放两次，模拟点按。
        val frameScaleX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.46f, 1f),
            Keyframe.ofFloat(0.64f, 1f),
            Keyframe.ofFloat(0.76f, 0.85f),
            Keyframe.ofFloat(0.88f, 1f),
            Keyframe.ofFloat(1f, 0.85f)
        )
        val frameScaleY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1f),
            Keyframe.ofFloat(0.46f, 1f),
            Keyframe.ofFloat(0.64f, 1f),
            Keyframe.ofFloat(0.76f, 0.85f),
            Keyframe.ofFloat(0.88f, 1f),
            Keyframe.ofFloat(1f, 0.85f)
        )
        pointerAnimator = ObjectAnimator.ofPropertyValuesHolder(iconPointer, frameX, frameY, frameScaleX, frameScaleY).apply {
            duration = 2200L
            // Android applies startDelay only before the first cycle, so repeats follow one
            // another with no pause.
            startDelay = 350L
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun stopPointerAnimation() {
        pointerAnimator?.cancel()
        pointerAnimator = null
        // Restores every property the keyframes animate, so the pointer sits at rest when it is
        // shown again in state 1.
        iconPointer.translationX = 0f
        iconPointer.translationY = 0f
        iconPointer.scaleX = 1f
        iconPointer.scaleY = 1f
        pointerAnimationStarted = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending autoStart call or delayed showSuccess so neither runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null)
        cancelSuccessTransition()
        stopCircleRotate()
        stopPointerAnimation()
        rootView = null
    }
}
