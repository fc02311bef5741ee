/*
 * Shows one auto-renewal image that stays hidden until setRenewalImage receives a non-blank URL,
 * which Glide then loads into the image. The stored URL is shared by the loader and the click
 * handler. A tap passes the current URL to ImagePreviewDialog, the default set in init, or to a
 * listener supplied through setOnImageClickListener. A tap does nothing while the URL is null.
 */
package com.obnotec.zliot.ui.payment.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.obnotec.zliot.R
import com.obnotec.zliot.ui.dialog.ImagePreviewDialog
import com.bumptech.glide.Glide

/**
 * 自动续费列表项视图
 * 用于显示自动续费图片，使用 Glide 加载
 */
class AutoRenewalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    
    private val ivRenewalImage: ImageView

    /**
     * Last value passed to setRenewalImage, kept even when blank, so getRenewalImage returns
     * exactly what was set.
     */
    private var currentImageUrl: String? = null

    init {
        orientation = VERTICAL
        clipChildren = false
        clipToPadding = false
        
        val view = LayoutInflater.from(context).inflate(R.layout.view_auto_renewal, this, true)
        ivRenewalImage = view.findViewById(R.id.ivRenewalImage)
        
        // 初始状态隐藏
        visibility = GONE
        // 默认点击整个 ImageView 调用 ImagePreviewDialog
        ivRenewalImage.setOnClickListener {
            currentImageUrl?.let { imageUrl ->
                ImagePreviewDialog.show(context, imageUrl)
            }
        }
    }

    /**
     * 设置自动续费图片
     * @param imageUrl 图片 URL，如果为空或 null 则不显示
     */
    fun setRenewalImage(imageUrl: String?) {
        currentImageUrl = imageUrl
        if (imageUrl.isNullOrBlank()) {
            visibility = GONE
            return
        }

        // Both the container and the image are made visible, so the image shows even if it was
        // hidden on its own.
        visibility = VISIBLE
        ivRenewalImage.visibility = VISIBLE

        // 使用 Glide 加载图片
        Glide.with(context)
            .load(imageUrl)
            .into(ivRenewalImage)
    }

    /**
     * 获取当前图片 URL
     */
    fun getRenewalImage(): String? = currentImageUrl

    /**
     * 设置点击事件
     */
    fun setOnImageClickListener(listener: ((String) -> Unit)?) {
        // Passing null restores the default preview behavior instead of removing the click
        // handler.
        if (listener != null) {
            ivRenewalImage.setOnClickListener {
                currentImageUrl?.let { imageUrl -> listener(imageUrl) }
            }
        } else {
            // 默认点击整个 ImageView 调用 ImagePreviewDialog
            ivRenewalImage.setOnClickListener {
                currentImageUrl?.let { imageUrl ->
                    ImagePreviewDialog.show(context, imageUrl)
                }
            }
        }
    }
}
