/*
 * Shows a tappable tips banner: it inflates its own layout into itself, forwards taps on that
 * layout to a callback the host sets later, and changes its own visibility so the host can show,
 * hide and query it.
 */
package com.obnotec.zliot.ui.device.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obnotec.zliot.databinding.ViewHuaweiPermissionTipsBinding

/**
 * 华为手机权限提示视图
 */
class HuaweiPermissionTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    private val binding: ViewHuaweiPermissionTipsBinding
    private var onPermissionRequestCallback: (() -> Unit)? = null
    
    init {
        // Passing this view as the parent with attach set to true adds the inflated layout as a
        // child of this FrameLayout.
        binding = ViewHuaweiPermissionTipsBinding.inflate(LayoutInflater.from(context), this, true)
        initView()
    }
    
    private fun initView() {
        // 点击提示区域触发权限申请
        binding.root.setOnClickListener {
            // The callback is read at tap time, so one set after construction still applies; with
            // none set, taps do nothing.
            onPermissionRequestCallback?.invoke()
        }
    }
    
    /**
     * 设置权限申请回调
     */
    fun setOnPermissionRequestCallback(callback: () -> Unit) {
        onPermissionRequestCallback = callback
    }
    
    /**
     * 显示提示视图
     */
    fun show() {
        visibility = android.view.View.VISIBLE
    }
    
    /**
     * 隐藏提示视图
     */
    fun hide() {
        visibility = android.view.View.GONE
    }
    
    /**
     * 是否正在显示
     */
    fun isShowing(): Boolean {
        // Only VISIBLE counts as showing, so a view set to INVISIBLE elsewhere also returns false.
        return visibility == android.view.View.VISIBLE
    }
}
