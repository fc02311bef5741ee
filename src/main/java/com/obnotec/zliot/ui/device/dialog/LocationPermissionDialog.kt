package com.obnotec.zliot.ui.device.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.R

/**
 * 定位权限弹窗
 * 用户拒绝定位权限后，引导去应用设置开启
 */
class LocationPermissionDialog : DialogFragment() {

    private var _binding: View? = null
    private val binding get() = _binding!!

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = android.view.Gravity.BOTTOM
            attributes = params
            setWindowAnimations(R.style.BottomSheetAnimation)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = inflater.inflate(R.layout.dialog_location_permission, container, false)
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.findViewById<View>(R.id.btn_open_permission).setOnClickListener {
            // 跳转到本应用的设置页开启定位权限
            try {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", requireContext().packageName, null))
                )
                dismiss()
            } catch (e: Exception) {
                // 无法打开设置
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): LocationPermissionDialog {
            return LocationPermissionDialog()
        }
    }
}
