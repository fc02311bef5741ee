/*
 * Shows a modal loading dialog the user cannot dismiss, with twelve dots in three rows of four
 * that each grow from zero to full size and back in a loop. onCreateView inflates the layout.
 * onViewCreated collects the dots in row order and starts two infinite scale animators per dot.
 * onDestroyView cancels the animators before the view is released. Each dot gets its own start
 * delay, so the pulses are staggered across the grid.
 */
package com.obnotec.zliot.ui.device.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.fragment.app.DialogFragment

import com.obnotec.zliot.R

/**
 * 同步卡加载对话框
 * 不可手动关闭，显示12个点依次缩放的动画
 */
class SyncCardLoadingDialog : DialogFragment() {

    private var _binding: View? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding get() = _binding!!

    /**
     * Filled in row order by initDots, so each index here lines up with the same index in
     * animationDelays.
     */
    private val dots = mutableListOf<View>()
    /**
     * Holds two animators per dot, 24 in all, so stopAnimation can cancel every one.
     */
    private val animators = mutableListOf<ObjectAnimator>()
    
    // 动画配置
    private val animationDuration = 1200L // 动画时长
    private val interpolator = AccelerateDecelerateInterpolator()
    
    // 为每个点设置不同的 delay，创建流动的波浪效果
    // 负数 delay 会换算为一个动画周期内的延迟，使各点错开
    private val animationDelays = listOf(
        0L, -900L, -600L, -300L,
        -1100L, -800L, -500L, -200L,
        -1000L, -700L, -400L, -100L
    )

    companion object {
        fun newInstance(): SyncCardLoadingDialog {
            return SyncCardLoadingDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 不可取消
        dialog.setCanceledOnTouchOutside(false)
        // Also blocks the back key, so the user cannot close the dialog at all.
        isCancelable = false
        return dialog
    }

    override fun onStart() {
        super.onStart()
        CertifyMyPopupWindowUi.applyCenterWidthFraction(dialog, fraction = 0.8f)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_sync_card_loading, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 初始化点视图
        initDots()
        // 开始动画
        startAnimation()
    }

    /**
     * Expects all twelve ids in the layout and adds them in the order that animationDelays
     * assumes.
     */
    private fun initDots() {
        // 按从左到右、从上到下的顺序初始化点
        dots.clear()
        // 第一行 (4个点)
        dots.add(binding.findViewById(R.id.dot_1_1))
        dots.add(binding.findViewById(R.id.dot_1_2))
        dots.add(binding.findViewById(R.id.dot_1_3))
        dots.add(binding.findViewById(R.id.dot_1_4))
        // 第二行 (4个点)
        dots.add(binding.findViewById(R.id.dot_2_1))
        dots.add(binding.findViewById(R.id.dot_2_2))
        dots.add(binding.findViewById(R.id.dot_2_3))
        dots.add(binding.findViewById(R.id.dot_2_4))
        // 第三行 (4个点)
        dots.add(binding.findViewById(R.id.dot_3_1))
        dots.add(binding.findViewById(R.id.dot_3_2))
        dots.add(binding.findViewById(R.id.dot_3_3))
        dots.add(binding.findViewById(R.id.dot_3_4))
    }

    private fun startAnimation() {
        // Clearing first stops animators piling up on repeated calls, and it sets every dot to
        // scale 0, which is also the first keyframe.
        stopAnimation() // 先停止可能存在的动画
        
        dots.forEachIndexed { index, dot ->
            // X轴缩放动画
            val scaleX = ObjectAnimator.ofFloat(
                dot,
                View.SCALE_X,
                0f, 1f, 0f
            ).apply {
                duration = animationDuration
                interpolator = this@SyncCardLoadingDialog.interpolator
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                // Negative delays are folded into one period: -900 becomes (-900 + 1200) % 1200 =
                // 300 ms and -100 becomes 1100 ms, while the first dot keeps 0. ObjectAnimator
                // applies startDelay only before the first run, not between repeats, so these
                // offsets persist through every loop.
                startDelay = if (animationDelays[index] < 0) {
                    // 负数 delay 换算为一个动画周期内的延迟
                    val negativeDelay = (animationDelays[index] + animationDuration) % animationDuration
                    negativeDelay
                } else {
                    animationDelays[index]
                }
            }

            // Y轴缩放动画
            val scaleY = ObjectAnimator.ofFloat(
                dot,
                View.SCALE_Y,
                0f, 1f, 0f
            ).apply {
                duration = animationDuration
                interpolator = this@SyncCardLoadingDialog.interpolator
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                // Reuses the X delay so both axes stay in step and the dot scales evenly.
                startDelay = scaleX.startDelay
            }

            animators.add(scaleX)
            animators.add(scaleY)
            
            scaleX.start()
            scaleY.start()
        }
    }

    private fun stopAnimation() {
        animators.forEach { it.cancel() }
        animators.clear()
        // 重置所有点的状态
        dots.forEach { dot ->
            dot.scaleX = 0f
            dot.scaleY = 0f
        }
    }

    override fun onDestroyView() {
        // Cancelling before super and before clearing _binding stops the animators from driving
        // detached dot views.
        stopAnimation()
        super.onDestroyView()
        _binding = null
    }
}
