/*
 * Shows a version-update prompt that downloads an APK and hands it to the system installer.
 * newInstance stores the URL and force flag in arguments, and onCreate reads them back. The force
 * flag decides whether the dialog can be cancelled and whether Cancel or Exit is shown. Tapping
 * update runs the download in the view's lifecycle scope and feeds progress into updateDownloadUi.
 * launchInstall then asks AppUpdateManager to install. If install permission is missing, the file
 * is kept in pendingInstallFile, and onResume retries once the permission is granted.
 */
package com.obnotec.zliot.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.databinding.DialogUpdateBinding
import com.obnotec.zliot.manager.AppUpdateManager
import com.obnotec.zliot.utils.CenterToast
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * App 版本更新弹窗。
 *
 * 使用示例：
 * ```
 * AppUpdateDialog.newInstance(
 *     downloadUrl = "https://...apk",
 *     isForceUpdate = false
 * ).show(supportFragmentManager, "app_update")
 * ```
 *
 * @property downloadUrl APK 下载地址
 * @property isForceUpdate 是否强制更新（true 时不可取消，背景点击无效）
 */
class AppUpdateDialog : DialogFragment() {

    private var _binding: DialogUpdateBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException through the !! operator.
     */
    private val binding get() = _binding!!

    private var downloadUrl: String? = null
    private var isForceUpdate: Boolean = false
    /**
     * Blocks repeated taps from starting a second download; every exit path of the download
     * coroutine, and closeDialog, set it back to false.
     */
    private var isDownloading = false
    private var downloadJob: Job? = null
    /** 已下载完成的安装包，等待用户授权「允许安装」后回到本页拉起安装器 */
    private var pendingInstallFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            downloadUrl = args.getString(ARG_DOWNLOAD_URL)
            isForceUpdate = args.getBoolean(ARG_FORCE_UPDATE, false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With a forced update, neither the back key nor an outside touch dismisses the dialog,
        // and Cancel is hidden, so Exit is the only way out.
        isCancelable = !isForceUpdate
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(!isForceUpdate)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogUpdateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        binding.tvTitle.text = getString(R.string.welcome_new_version)
        binding.tvTitleSub.text = getString(R.string.continuous_optimization)

        updateDownloadUi(progress = 0, isDownloading = false)

        binding.btnUpdate.setOnClickListener { startDownload() }

        if (isForceUpdate) {
            binding.btnCancel.isVisible = false
            binding.btnExit.isVisible = true
            binding.btnExit.setOnClickListener { AppUpdateManager.quitApp(requireActivity() as AppCompatActivity) }
        } else {
            binding.btnCancel.isVisible = true
            binding.btnExit.isVisible = false
            binding.btnCancel.setOnClickListener { closeDialog() }
        }
    }
    /**
     * Progress above zero wins over the flag. For example, progress 40 shows the bar at 40 and
     * hides the button, whatever isDownloading is. Progress 0 with isDownloading true shows a
     * disabled button with the downloading text. Anything else restores the idle, clickable
     * button.
     */
    fun updateDownloadUi(progress: Int = 0, isDownloading: Boolean = false) {
        if (progress > 0) {
            // 进行中或已完成：显示进度条
            binding.progressBar.isVisible = true
            binding.tvProgressText.isVisible = true
            binding.progressBar.progress = progress
            binding.tvProgressText.text = getString(R.string.progress_percent, progress)
            binding.btnUpdate.isVisible = false
        }
        else if (isDownloading) {
            binding.progressBar.isVisible = false
            binding.tvProgressText.isVisible = false
            binding.btnUpdate.isVisible = true
            binding.btnUpdate.isEnabled = false
            binding.btnUpdate.text = getString(R.string.downloading)
        }
        else {
            binding.progressBar.isVisible = false
            binding.tvProgressText.isVisible = false
            binding.btnUpdate.isVisible = true
            binding.btnUpdate.isEnabled = true
            binding.btnUpdate.text = getString(R.string.upgrade_now)
        }
    }

    private fun startDownload() {
        if (isDownloading) return
        // 已下完：用户在系统安装器返回后再次点击升级，直接再试安装
        pendingInstallFile?.takeIf { it.exists() }?.let { file ->
            launchInstall(file)
            return
        }
        // Drops a reference whose file no longer exists, so the download below starts fresh.
        pendingInstallFile = null
        // A null or empty URL makes the tap do nothing, and isDownloading stays false.
        val url = downloadUrl?.takeIf { it.isNotEmpty() } ?: return
        isDownloading = true
        updateDownloadUi(0, true)

        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed.
        downloadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val file = AppUpdateManager.downloadApkToCache(requireContext(), url) { progress ->
                    updateDownloadUi(progress, true)
                }
                isDownloading = false
                downloadJob = null
                launchInstall(file)
            } catch (_: CancellationException) {
                isDownloading = false
                downloadJob = null
            } catch (_: Exception) {
                isDownloading = false
                downloadJob = null
                // Any other failure returns to the idle state so the user can tap update again.
                pendingInstallFile = null
                updateDownloadUi(progress = 0, isDownloading = false)
                CenterToast.show(requireContext(), getString(R.string.download_failed_retry), 0)
            }
        }
    }

    private fun launchInstall(file: File) {
        val activity = requireActivity() as? AppCompatActivity ?: return
        updateDownloadUi(progress = 100, isDownloading = false)
        // updateDownloadUi(100) hides the button, so it is shown and enabled again. A later tap
        // then goes through startDownload, which reuses pendingInstallFile when it is set.
        binding.btnUpdate.isVisible = true
        binding.btnUpdate.isEnabled = true
        binding.btnUpdate.text = getString(R.string.upgrade_now)
        when (AppUpdateManager.installApk(activity, file)) {
            AppUpdateManager.InstallApkResult.Started -> {
                // Once the installer has started, the file reference is dropped, so another tap
                // starts a new download.
                pendingInstallFile = null
            }
            AppUpdateManager.InstallApkResult.NeedInstallPermission -> {
                // 保留安装包，用户从系统设置返回后 onResume 会自动再拉起安装器
                pendingInstallFile = file
                CenterToast.show(requireContext(), getString(R.string.install_permission_required), 1)
            }
            AppUpdateManager.InstallApkResult.Failed -> {
                pendingInstallFile = null
                // Installation failed: the UI goes back to idle, and the next tap downloads again.
                updateDownloadUi(progress = 0, isDownloading = false)
                CenterToast.show(requireContext(), getString(R.string.install_failed), 0)
            }
        }
    }

    private fun closeDialog() {
        // Cancels before dismissing, so the coroutine's cancellation branch runs instead of
        // installing.
        downloadJob?.cancel()
        downloadJob = null
        isDownloading = false
        dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Retries only when a file is waiting, the view is still bound, and the app may now
        // install packages. Otherwise it keeps waiting.
        val pending = pendingInstallFile ?: return
        if (!isAdded || _binding == null) return
        val activity = requireActivity() as? AppCompatActivity ?: return
        if (AppUpdateManager.canInstallPackages(activity)) {
            launchInstall(pending)
        }
    }

    override fun onStart() {
        super.onStart()
        // Centers the window at 80% of the width and dims what is behind it by 0.49.
        DialogWindowUi.applyCenterWidthFraction(dialog, WIDTH_FRACTION, 0, WINDOW_DIM_BEHIND)
    }

    override fun onDestroyView() {
        downloadJob?.cancel()
        downloadJob = null
        // Clearing the pending file stops a later onResume from launching the installer after the
        // view is gone. The binding is cleared after super.
        pendingInstallFile = null
        super.onDestroyView()
        _binding = null
    }

    companion object {
        private const val ARG_DOWNLOAD_URL = "downloadUrl"
        private const val ARG_FORCE_UPDATE = "forceUpdate"
        private const val WINDOW_DIM_BEHIND = 0.49f
        private const val WIDTH_FRACTION = 0.8f
        /**
         * Passing values through arguments lets them survive recreation of the fragment, and
         * onCreate reads them back.
         */
        fun newInstance(downloadUrl: String, isForceUpdate: Boolean): AppUpdateDialog {
            return AppUpdateDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_DOWNLOAD_URL, downloadUrl)
                    putBoolean(ARG_FORCE_UPDATE, isForceUpdate)
                }
            }
        }
    }
}
