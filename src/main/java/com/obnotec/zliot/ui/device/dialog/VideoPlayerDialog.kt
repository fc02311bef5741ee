/*
 * Plays one video URL in a dimmed popup: newInstance puts the URL into the fragment arguments, and
 * onViewCreated finds the views, sizes the panel, then sets up and starts the GSY player. Compact
 * controls and the fullscreen binding are applied before playback and again in a posted pass, and
 * each pass re-runs the sizing. Opening fullscreen pauses and releases the inline player. On
 * return the player is set up again at the reported position and restarts only if it was playing.
 * onStop pauses playback, and onDestroyView releases the player and clears every view reference.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.GsyVideoPlayerUi
import com.obnotec.zliot.utils.LogUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayerDialog : DialogFragment() {

    private val LOG_TAG = "InstructionDetailVideo"
    private var rootView: View? = null
    private var videoPlayer: StandardGSYVideoPlayer? = null
    private var videoPanel: FrameLayout? = null
    private var progressBar: ProgressBar? = null
    private var ivClose: ImageView? = null

    /** 弹窗关闭后回调，只触发一次 */
    var onDismissCallback: (() -> Unit)? = null

    companion object {
        private const val ARG_VIDEO_URL = "video_url"
        /**
         * The panel takes this share of the screen width, so a 1080 px wide screen gives 1080 *
         * 0.92 = 993.6, which truncates to a 993 px panel.
         */
        private const val POPUP_WIDTH_FRACTION = 0.92f
        private const val POPUP_BODY_MAX_HEIGHT_FRACTION = 0.86f
        private const val DIM_AMOUNT = 0.49f

        fun newInstance(videoUrl: String): VideoPlayerDialog {
            val dialog = VideoPlayerDialog()
            val args = Bundle()
            args.putString(ARG_VIDEO_URL, videoUrl)
            dialog.arguments = args
            return dialog
        }
    }

    private var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CommonDialogStyle)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback is cleared right after it is invoked, so a repeated onDismiss finds nothing
        // to call.
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 允许点击外部区域关闭弹窗
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so the window styling is applied again each time the dialog
        // becomes visible.
        DialogWindowUi.applyFullScreenTransparent(dialog, 0, DIM_AMOUNT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.dialog_video_player, container, false)
        return rootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument leaves videoUrl null, and initializePlayer treats that the same as an
        // empty URL.
        videoUrl = arguments?.getString(ARG_VIDEO_URL)
        LogUtils.d(LOG_TAG, "onCreateView videoUrlLen=${videoUrl?.length ?: 0}")

        videoPanel = view.findViewById(R.id.fl_video_panel)
        videoPlayer = view.findViewById(R.id.video_player)
        progressBar = view.findViewById(R.id.progress_bar)
        ivClose = view.findViewById(R.id.iv_close)

        // 点击关闭按钮
        ivClose?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // Sizing must come after the findViewById calls, because it returns early while the panel
        // or player is still null.
        applyPanelAndVideoSize()
        initializePlayer()
    }

    private fun applyPanelAndVideoSize() {
        val panel = videoPanel ?: return
        val player = videoPlayer ?: return
        val res = resources
        val dm = res.displayMetrics
        val panelW = (dm.widthPixels * POPUP_WIDTH_FRACTION).toInt().coerceAtLeast(1)
        // The height cap is the smaller of the dimension resource and 86% of the screen height.
        val panelMaxH = minOf(
            res.getDimensionPixelSize(R.dimen.video_player_popup_body_max_height),
            (dm.heightPixels * POPUP_BODY_MAX_HEIGHT_FRACTION).toInt()
        )
        // Both aspect values are forced to at least 1, so a zero resource cannot divide by zero or
        // produce a zero height.
        val aspectW = res.getInteger(R.integer.video_player_aspect_width).coerceAtLeast(1)
        val aspectH = res.getInteger(R.integer.video_player_aspect_height).coerceAtLeast(1)
        // With a 16:9 aspect and a 993 px panel, 993 * 9 / 16 = 558.56, which truncates to 558 px.
        val videoH = ((panelW.toFloat() * aspectH) / aspectW).toInt()
        val panelHeightFromAspect = videoH.coerceAtMost(panelMaxH)
        // The minimum height is applied last, so it wins even when it is larger than panelMaxH.
        val clampedVideoH = panelHeightFromAspect.coerceAtLeast(
            res.getDimensionPixelSize(R.dimen.video_player_popup_min_height)
        )
        // The cast requires the panel's layout params to be FrameLayout params, and its
        // WRAP_CONTENT height lets it follow the player's explicit height.
        panel.layoutParams = (panel.layoutParams as FrameLayout.LayoutParams).apply {
            width = panelW
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        player.layoutParams = player.layoutParams.apply {
            width = panelW
            height = clampedVideoH
        }
    }

    private fun initializePlayer() {
        val url = videoUrl
        if (url.isNullOrEmpty()) {
            LogUtils.w(LOG_TAG, "initializePlayer empty url, dismiss")
            // An empty or missing URL closes the dialog without touching the player.
            dismiss()
            return
        }
        // Only the first 120 characters of the URL reach the log.
        LogUtils.d(LOG_TAG, "initializePlayer setUp url=${url.take(120)}")
        videoPlayer?.setUp(url, false, "")
        // The progress bar is hidden as soon as setUp returns, not when frames start to play.
        progressBar?.visibility = View.GONE
        applyPopupVideoControls(startPlayback = true)
    }

    private fun applyPopupVideoControls(startPlayback: Boolean) {
        val player = videoPlayer ?: return
        applyPopupVideoControlsBind(player, this)
        if (startPlayback) {
            player.startPlayLogic()
        }
        // The posted pass applies the controls, the fullscreen binding and the sizing again after
        // the current work on the UI thread, including startPlayLogic, has finished.
        player.post {
            applyPopupVideoControlsBind(player, this)
        }
    }

    /** 应用紧凑控件样式并绑定全屏弹窗，随后重新计算面板与视频尺寸 */
    private fun applyPopupVideoControlsBind(
        player: StandardGSYVideoPlayer,
        dialog: VideoPlayerDialog
    ) {
        GsyVideoPlayerUi.applyCompactControls(player)
        // Each step in onBeforeOpen is wrapped in runCatching, so a failed pause does not stop the
        // release.
        GsyVideoPlayerUi.bindFullscreenDialog(
            player = player,
            fragmentManager = dialog.childFragmentManager,
            urlProvider = { dialog.videoUrl },
            // 进入全屏前暂停并释放弹窗内的播放器
            onBeforeOpen = { _, _ ->
                runCatching { player.onVideoPause() }
                runCatching { player.release() }
            },
            onAfterClose = { position, wasPlaying ->
                dialog.restorePopupVideoAfterFullscreen(position, wasPlaying)
            }
        )
        dialog.applyPanelAndVideoSize()
    }

    private fun restorePopupVideoAfterFullscreen(positionMs: Long, wasPlaying: Boolean) {
        // This also returns early when the URL or the player was cleared by onDestroyView while
        // fullscreen was open.
        if (!isAdded) return
        val url = videoUrl ?: return
        val player = videoPlayer ?: return
        // A position of 0 skips the seek and starts from the beginning, while 15000 resumes 15 s
        // in.
        if (positionMs > 0L) player.setSeekOnStart(positionMs)
        player.setUp(url, false, "")
        // When wasPlaying is false the source is prepared again but left unstarted.
        applyPopupVideoControls(startPlayback = wasPlaying)
    }

    private fun releasePlayer() {
        videoPlayer?.release()
    }

    override fun onStop() {
        super.onStop()
        // Playback is only paused here; onStart does not resume it.
        videoPlayer?.onVideoPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released before its reference is cleared, since releasePlayer reads
        // videoPlayer.
        releasePlayer()
        rootView = null
        videoPanel = null
        videoPlayer = null
        progressBar = null
        ivClose = null
    }
}
