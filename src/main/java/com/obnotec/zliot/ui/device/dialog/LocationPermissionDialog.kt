/*
 * Reuses GpsLocationDialog with its own layout and button id, and sends the user to this app's
 * system settings page.
 */
package com.obnotec.zliot.ui.device.dialog

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.obnotec.zliot.R

/**
 * 定位权限弹窗
 * 用户拒绝定位权限后，引导去应用设置开启
 */
class LocationPermissionDialog :
    GpsLocationDialog(R.layout.dialog_location_permission, R.id.btn_open_permission) {

    override fun openGPSLocation() {
        // 跳转到本应用的设置页开启定位权限
        try {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", requireContext().packageName, null))
            )
            // The dialog is dismissed only after startActivity returns. If the intent cannot be
            // started, the exception is swallowed and the dialog stays open.
            dismiss()
        } catch (e: Exception) {
            // 无法打开设置
        }
    }

    companion object {
        fun newInstance(): LocationPermissionDialog {
            return LocationPermissionDialog()
        }
    }
}
