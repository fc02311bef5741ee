/*
 * Adjusts the controls of a StandardGSYVideoPlayer and ties its fullscreen button to a
 * VideoFullScreenDialog. Every helper returns early on a null player, and the hide and compact
 * helpers wrap each view change in its own runCatching, so one failing getter skips only that
 * change. On a click, bindFullscreenDialog reads the position and playing state, reports them
 * through onBeforeOpen and opens the dialog at that position. On dismissal it passes the clamped
 * close position and the earlier playing state to onAfterClose.
 */
package com.obnotec.zliot.utils

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.device.dialog.VideoFullScreenDialog
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * GSYVideoPlayer 统一控件 UI 调整与全屏弹窗绑定工具。
 */
object GsyVideoPlayerUi {

    /**
     * Used both to show the dialog and to look it up, so a second open is only detected when the
     * same tag is passed.
     */
    private const val DEFAULT_FULLSCREEN_TAG = "VideoFullScreenDialog"

    fun hideBackAndFullscreen(player: StandardGSYVideoPlayer?) {
        if (player == null) return
        runCatching { player.backButton?.visibility = View.GONE }
        runCatching { player.fullscreenButton?.visibility = View.GONE }
    }

    fun applyCompactControls(
        player: StandardGSYVideoPlayer?,
        showFullscreenButton: Boolean = true
    ) {
        if (player == null) return
        runCatching { player.backButton?.visibility = View.GONE }
        runCatching {
            player.fullscreenButton?.visibility = if (showFullscreenButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        runCatching {
            val button = player.startButton ?: return@runCatching
            // With no existing layout params a plain ViewGroup.LayoutParams is created; either way
            // width and height get the same size.
            val size = player.resources.getDimensionPixelSize(R.dimen.gsy_video_start_button_size)
            val lp = button.layoutParams ?: ViewGroup.LayoutParams(size, size)
            lp.width = size
            lp.height = size
            button.layoutParams = lp
        }
    }

    fun bindFullscreenDialog(
        player: StandardGSYVideoPlayer?,
        fragmentManager: FragmentManager,
        tag: String = DEFAULT_FULLSCREEN_TAG,
        urlProvider: () -> String?,
        onBeforeOpen: (wasPlaying: Boolean, seekPositionMs: Long) -> Unit,
        onAfterClose: (closePositionMs: Long, shouldResumeOnBackToBackground: Boolean) -> Unit
    ) {
        if (player == null) return
        val fullscreenBtn = player.fullscreenButton ?: return

        // Shown even if an earlier hide call set it to GONE; calling those helpers afterwards
        // hides it again.
        fullscreenBtn.visibility = View.VISIBLE
        fullscreenBtn.setOnClickListener {
            val url = urlProvider()?.takeIf { it.isNotEmpty() } ?: return@setOnClickListener
            // A dialog already added under this tag blocks a repeated tap, and after the
            // FragmentManager state is saved show would throw, so both cases skip the click.
            if (fragmentManager.findFragmentByTag(tag) != null || fragmentManager.isStateSaved) {
                return@setOnClickListener
            }

            val currentPositionMs = runCatching { player.currentPositionWhenPlaying }
                .getOrDefault(0L)
                .coerceAtLeast(0L)
            // Captured once per click; this same value reaches onAfterClose, whatever the player
            // did while the dialog was open.
            val shouldResumeOnBack = runCatching { player.isInPlayingState }.getOrDefault(false)
            onBeforeOpen(shouldResumeOnBack, currentPositionMs)

            val dialog = VideoFullScreenDialog.newInstance(url, currentPositionMs)
            dialog.onDismissWithPosition = { closePositionMs ->
                onAfterClose(closePositionMs.coerceAtLeast(0L), shouldResumeOnBack)
            }
            dialog.show(fragmentManager, tag)
        }
    }
}
