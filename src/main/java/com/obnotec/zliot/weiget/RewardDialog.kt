/*
 * Shows a reward image in a dialog with a close button. The URL can be set before or while the
 * dialog is visible, and both onCreate and setImageUrl go through loadImage, which does nothing
 * until the ImageView exists and the URL is non-blank. Every dismissal, from the close button or
 * elsewhere, also clears the reward through RewardManager.
 */
package com.obnotec.zliot.weiget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import com.obnotec.zliot.R
import com.obnotec.zliot.core.RewardManager
import com.obnotec.zliot.ui.dialog.DialogWindowUi
import com.bumptech.glide.Glide

/**
 * 奖励弹窗组件
 * 显示奖励图片和关闭按钮
 */
class RewardDialog(context: Context) : Dialog(context, R.style.RewardDialogStyle) {
    private var imageView: ImageView? = null
    private var closeView: ImageView? = null
    private var imageUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_user_info_reward)

        imageView = findViewById(R.id.iv_reward_image)
        closeView = findViewById(R.id.iv_close)

        // 设置关闭按钮点击事件
        closeView?.setOnClickListener {
            dismiss()
        }

        // 如果有图片URL，加载图片
        loadImage()
    }

    /**
     * Runs each time the dialog is shown, so the centred 0.8 width fraction and the 0.5 dim are
     * applied again on every show.
     */
    override fun onStart() {
        super.onStart()
        DialogWindowUi.applyCenterWidthFraction(this, 0.8f, dimAmount = 0.5f)
    }

    /**
     * 设置图片URL
     */
    fun setImageUrl(url: String?) {
        imageUrl = url
        // While the dialog is hidden, the URL is only stored for a later loadImage call.
        if (isShowing) {
            loadImage()
        }
    }
    
    /**
     * 加载图片
     */
    private fun loadImage() {
        // A null or blank URL, or views not yet inflated, leave the current image as it is. The
        // placeholder and the error image are both the bg_input colour.
        imageUrl?.let { url ->
            if (url.isNotBlank()) {
                imageView?.let { iv ->
                    // 按比例缩放并居中显示，不裁切
                    Glide.with(context)
                        .load(url)
                        .fitCenter()
                        .placeholder(R.color.bg_input)
                        .error(R.color.bg_input)
                        .into(iv)
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // 清除奖励信息
        RewardManager.clearReward()
    }
}
