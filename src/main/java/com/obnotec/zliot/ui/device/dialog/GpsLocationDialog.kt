/*
 * Shows a full-width dialog anchored to the bottom, built from a layout id given at construction.
 * A tap on the view with buttonId opens the system location settings, falling back to the general
 * settings screen. Subclasses can pass their own layout and button, and can override
 * openGPSLocation. isGpsEnabled reads the GPS provider state separately from the dialog flow.
 */
package com.obnotec.zliot.ui.device.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R

/**
 * GPS定位弹窗
 * 提示用户需要打开GPS物理开关
 */
open class GpsLocationDialog(
    private val layoutId: Int = R.layout.dialog_gps_location,
    private val buttonId: Int = R.id.btn_open_gps
) : DialogFragment() {

    /**
     * Holds the inflated root view itself, not a generated binding. It is cleared in
     * onDestroyView, after which the binding accessor throws.
     */
    private var _binding: View? = null
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window attributes are set on every start: full width, wrapped height, bottom gravity
        // and a slide animation.
        dialog?.window?.apply {
            // 设置宽度为全屏
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // 设置gravity为底部
            params.gravity = android.view.Gravity.BOTTOM
            attributes = params
            // 设置动画样式
            setWindowAnimations(R.style.BottomSheetAnimation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = inflater.inflate(layoutId, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置按钮点击事件
        binding.findViewById<View>(buttonId).setOnClickListener {
            openGPSLocation()
        }
    }

    /**
     * 打开GPS物理定位开关
     */
    protected open fun openGPSLocation() {
        // The dialog is dismissed only after an activity launches. If both intents fail, the
        // exception is swallowed and the dialog stays open.
        try {
            // 跳转到设置页面的定位服务
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
            dismiss()
        } catch (e: Exception) {
            // 降级方案：跳转到系统设置
            try {
                val intent = Intent(Settings.ACTION_SETTINGS)
                startActivity(intent)
                dismiss()
            } catch (e2: Exception) {
                // 无法打开设置
            }
        }
    }

    /**
     * 检查GPS是否开启
     */
    fun isGpsEnabled(): Boolean {
        // A service that is missing or of another type gives null, and the method then reports
        // false.
        val locationManager =
            requireContext().getSystemService(android.content.Context.LOCATION_SERVICE)
                    as? android.location.LocationManager
        return locationManager?.isProviderEnabled(
            android.location.LocationManager.GPS_PROVIDER
        ) ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): GpsLocationDialog {
            // Uses the default layout and button ids.
            return GpsLocationDialog()
        }
    }
}
