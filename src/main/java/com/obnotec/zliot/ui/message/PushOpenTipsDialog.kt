/*
 * Shows a centered prompt asking the user to turn on notifications. Both buttons record a value in
 * AppStorageManager.pushOpenTips and dismiss the dialog. "Open now" first launches the system
 * settings screen. The "never" checkbox decides whether a seven-day time or 1 is stored.
 */
package com.obnotec.zliot.ui.message

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.databinding.DialogPushOpenTipsBinding
import com.obnotec.zliot.ui.dialog.DialogWindowUi

class PushOpenTipsDialog : DialogFragment() {

    companion object {
        fun newInstance(): PushOpenTipsDialog {
            return PushOpenTipsDialog()
        }
        /**
         * 604,800,000 ms.
         */
        private const val SEVEN_DAYS_MS = 7 * 24 * 60 * 60 * 1000L
    }

    private var _binding: DialogPushOpenTipsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPushOpenTipsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Window sizing is applied here because the dialog's window exists by onStart; width is
        // 80% of the screen.
        DialogWindowUi.applyCenterWidthFraction(dialog, 0.8f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the whole row toggle the checkbox, not just the box itself.
        binding.layoutNeverTips.setOnClickListener {
            binding.cbNeverTips.isChecked = !binding.cbNeverTips.isChecked
        }

        binding.btnOpenNow.setOnClickListener {
            openNotificationSettings()
            // The checkbox is read before dismissal, while the binding is still valid.
            closeTips(binding.cbNeverTips.isChecked)
        }

        binding.btnLater.setOnClickListener {
            closeTips(binding.cbNeverTips.isChecked)
        }
    }

    private fun closeTips(never: Boolean) {
        savePushOpenTips(never)
        // Dismissing allows state loss, so it will not throw if state was already saved, for
        // example after the settings activity has started.
        dismissAllowingStateLoss()
    }

    private fun savePushOpenTips(never: Boolean) {
        // "Never" stores 1, otherwise now plus seven days, so now = 1,000 gives 604,801,000.
        val value = if (never) 1L else System.currentTimeMillis() + SEVEN_DAYS_MS
        AppStorageManager.pushOpenTips = value
    }

    private fun openNotificationSettings() {
        val intent = Intent()
        // From API 26 this opens the app's own notification page; older versions open the app
        // details screen through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.parse("package:${requireContext().packageName}")
        }
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view reference so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }
}
