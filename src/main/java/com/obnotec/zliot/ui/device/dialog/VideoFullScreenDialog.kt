/*
 * Plays a video URL full screen in a transparent, dimmed dialog, starting from an optional offset,
 * and reports the last known playback position through onDismissWithPosition when the dialog
 * closes. The position is sampled in onStop, onDestroyView and onDismiss. Only positive readings
 * overwrite lastPositionMs, so if the player never reports progress, the callback gets the
 * starting offset. The player is paused in onStop and released in onDestroyView. A missing URL or
 * player view closes the dialog at once.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.obnotec.zliot.utils.GsyVideoPlayerUi
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoFullScreenDialog : DialogFragment() {

  companion object {
    private const val ARG_VIDEO_URL = "video_url"
    private const val ARG_SEEK_MS = "seek_ms"
    private const val DIM_AMOUNT = 0.49f

    fun newInstance(videoUrl: String, seekMs: Long = 0L): VideoFullScreenDialog {
      val fragment = VideoFullScreenDialog()
      val args = Bundle()
      args.putString(ARG_VIDEO_URL, videoUrl)
      // Negative offsets are clamped, so -500 is stored as 0 and playback starts from the
      // beginning.
      args.putLong(ARG_SEEK_MS, seekMs.coerceAtLeast(0L))
      fragment.arguments = args
      return fragment
    }
  }

  private var videoPlayer: StandardGSYVideoPlayer? = null
  private var ivClose: ImageView? = null
  private var videoUrl: String? = null
  private var seekMs: Long = 0L
  private var lastPositionMs: Long = 0L
  var onDismissWithPosition: ((Long) -> Unit)? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // setStyle has to run before the dialog is created in onCreateDialog to take effect.
    setStyle(STYLE_NORMAL, R.style.CommonDialogStyle)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return super.onCreateDialog(savedInstanceState).apply {
      setCanceledOnTouchOutside(true)
    }
  }

  override fun onStart() {
    super.onStart()
    DialogWindowUi.applyFullScreenTransparent(dialog, 0, DIM_AMOUNT)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.dialog_video_fullscreen, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    videoUrl = arguments?.getString(ARG_VIDEO_URL)
    seekMs = arguments?.getLong(ARG_SEEK_MS, 0L) ?: 0L
    // Seeds the reported position so that closing before playback starts returns the requested
    // offset.
    lastPositionMs = seekMs
    videoPlayer = view.findViewById(R.id.video_player)
    ivClose = view.findViewById(R.id.iv_close)
    ivClose?.setOnClickListener {
      dismissAllowingStateLoss()
    }
    initializePlayer()
  }

  private fun initializePlayer() {
    val url = videoUrl
    val player = videoPlayer

    // With nothing to play, the dialog closes itself instead of showing an empty player.
    if (url.isNullOrEmpty() || player == null) {
      dismissAllowingStateLoss()
      return
    }

    // 如果有 seekMs，预先设置起始播放位置
    if (seekMs > 0) {
      player.setSeekOnStart(seekMs)
    }

    player.setUp(url, true, "")

    GsyVideoPlayerUi.applyCompactControls(player, false)

    player.startPlayLogic()
    // The compact controls are applied again on a later message-loop turn, after startPlayLogic
    // has run.
    player.post { GsyVideoPlayerUi.applyCompactControls(player, false) }
  }

  private fun capturePosition() {
    // A player exception becomes null, and a null or zero reading keeps the previous value.
    val pos = runCatching { videoPlayer?.currentPositionWhenPlaying }.getOrNull()
    if (pos != null && pos > 0L) {
      lastPositionMs = pos
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    capturePosition()
    onDismissWithPosition?.invoke(lastPositionMs)
    // Clearing the callback makes it fire at most once, even if onDismiss runs again.
    onDismissWithPosition = null
    super.onDismiss(dialog)
  }

  override fun onStop() {
    capturePosition()
    super.onStop()
    videoPlayer?.onVideoPause()
  }

  override fun onDestroyView() {
    // The position is sampled before release and before the field is nulled, since neither can be
    // read afterwards.
    capturePosition()
    videoPlayer?.release()
    videoPlayer = null
    ivClose = null
    super.onDestroyView()
  }
}
