/*
 * Shows an app-update dialog built from an AppDownloadConfig passed through fragment arguments,
 * downloads the APK into the cache directory while reporting percentage progress on the main
 * thread, copies it into the app's external Downloads folder and opens the system installer
 * through a FileProvider URI. onViewCreated reads the arguments before setupUI, which sets
 * downloadUrl, and before setupListeners, so startDownload only works after that order has run. A
 * force-update flag swaps the cancel button for an exit button and makes the dialog
 * non-cancelable; together with the auto-update flag it starts the download at once. The inflated
 * root view lives in _binding from onCreateView until onDestroyView.
 */
package com.obnotec.zliot.ui.update

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.R
import com.obnotec.zliot.data.model.AppDownloadConfig
import com.obnotec.zliot.utils.CenterToast
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateDialog : DialogFragment() {

    companion object {
        private const val ARG_CONFIG = "config"
        private const val ARG_FORCE_UPDATE = "force_update"
        private const val ARG_AUTO_UPDATE = "auto_update"

        /**
         * Puts the config and flags into the arguments bundle so they survive fragment recreation;
         * with both flags left false the update is optional and shows a cancel button.
         */
        fun newInstance(config: AppDownloadConfig, forceUpdate: Boolean = false,
                        autoUpdate: Boolean = false
        ): UpdateDialog {
            return UpdateDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_CONFIG, config)
                    putBoolean(ARG_FORCE_UPDATE, forceUpdate)
                    putBoolean(ARG_AUTO_UPDATE, autoUpdate)
                }
            }
        }
    }

    /**
     * binding throws if it is read before onCreateView or after onDestroyView.
     */
    private var _binding: View? = null
    private val binding get() = _binding!!

    /**
     * Stays empty until setupUI runs, and startDownload reads it.
     */
    var downloadUrl = ""
    private lateinit var config: AppDownloadConfig
    private var isForceUpdate = false
    private var autoUpdate = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancelability comes straight from the arguments because onCreateDialog runs before
        // onViewCreated fills isForceUpdate; a forced update cannot be dismissed with back.
        isCancelable = !(arguments?.getBoolean(ARG_FORCE_UPDATE) ?: false)
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touches outside never dismiss the dialog, even for an optional update.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        _binding = inflater.inflate(R.layout.dialog_update, container, false)
        return binding
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the argument is missing, so instances must come from newInstance.
        config = arguments?.getSerializable(ARG_CONFIG) as AppDownloadConfig
        isForceUpdate = arguments?.getBoolean(ARG_FORCE_UPDATE) ?: false
        autoUpdate = arguments?.getBoolean(ARG_AUTO_UPDATE) ?: false
        setupUI()
        setupListeners()
        // Auto update on its own does nothing; both flags must be set.
        if (autoUpdate && isForceUpdate) {
            startDownload()
        }
    }


    private fun setupUI() {
        val tvTitle = binding.findViewById<TextView>(R.id.tvTitle)
        val tvTitleSub = binding.findViewById<TextView>(R.id.tvTitleSub)
        val btnUpdate = binding.findViewById<TextView>(R.id.btnUpdate)
        val btnCancel = binding.findViewById<TextView>(R.id.btnCancel)
        val btnExit = binding.findViewById<TextView>(R.id.btnExit)

        tvTitle.text = "欢迎体验新版本"
        tvTitleSub.text = "持续优化为您带来更好的使用体验"

        // Download through the mirror host instead of the storage origin host
        downloadUrl = config.androidDownloadUrl.replace(
            "storage-origin.example",
            "download-mirror.example"
        )

        // A forced update offers only update or exit, and an optional one offers update or cancel.
        if (isForceUpdate) {
            btnCancel.visibility = View.GONE
            btnExit.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.VISIBLE
            btnExit.visibility = View.GONE
        }

        btnUpdate.text = "立即升级"
    }

    private fun setupListeners() {
        val btnUpdate = binding.findViewById<TextView>(R.id.btnUpdate)
        val btnCancel = binding.findViewById<TextView>(R.id.btnCancel)
        val btnExit = binding.findViewById<TextView>(R.id.btnExit)

        btnUpdate.setOnClickListener {
            startDownload()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        btnExit.setOnClickListener {
            exitApp()
        }
    }

    private fun startDownload() {
        val btnUpdate = binding.findViewById<TextView>(R.id.btnUpdate)

        val progressBar = binding.findViewById<ProgressBar>(R.id.progressBar)
        val tvProgressText = binding.findViewById<TextView>(R.id.tvProgressText)

        // Disabling the button stops a second download writing into the same temp file.
        btnUpdate.isEnabled = false
        btnUpdate.text = "下载中"
        progressBar.visibility = View.VISIBLE
        tvProgressText.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                val tempFile = withContext(Dispatchers.IO) {
                    downloadApk(downloadUrl)
                }

                val apkFile = withContext(Dispatchers.IO) {
                    saveApkToDownloads(tempFile)
                }

                // This runs back on the main thread, since lifecycleScope launches there.
                btnUpdate.text = "安装中"
                installApk(apkFile)

            } catch (e: Exception) {
                // A failure in the download, the copy or the installer launch lands here and turns
                // the button into a retry with progress hidden.
                e.printStackTrace()
                btnUpdate.isEnabled = true
                btnUpdate.text = "重试"
                progressBar.visibility = View.GONE
                tvProgressText.visibility = View.GONE
                CenterToast.show(requireContext(), "下载失败，请重试", Toast.LENGTH_SHORT)
            }
        }
    }

    /**
     * Streams the response in 1 KB chunks to a file in the cache directory and returns that file
     * once both streams are closed.
     */
    suspend fun downloadApk(url: String): File {
        return withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection()
            try {
                connection.connect()

                connection.getInputStream().use { inputStream ->
                    val contentLength = connection.contentLength

                    // The fixed name means each retry overwrites the previous partial download.
                    val tempFile = File(requireContext().cacheDir, "app_update_temp.apk")
                    FileOutputStream(tempFile).use { outputStream ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        var totalBytesRead = 0L

                        // read returns -1 at end of stream, which ends the loop.
                        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalBytesRead += bytesRead

                            // Progress is recomputed after every chunk, for example 512000 of
                            // 1024000 bytes gives 50; when the server sends no length,
                            // contentLength is -1 and progress stays 0.
                            withContext(Dispatchers.Main) {
                                val progress = if (contentLength > 0) {
                                    (totalBytesRead * 100 / contentLength).toInt()
                                } else 0
                                updateProgress(progress)
                            }
                        }

                        outputStream.flush()
                    }

                    tempFile
                }
            } finally {
                (connection as? HttpURLConnection)?.disconnect()
            }
        }
    }

    /**
     * Exceptions are caught because binding throws once the view is gone while the download is
     * still running.
     */
    private fun updateProgress(progress: Int) {
        try {
            val progressBar = binding.findViewById<ProgressBar>(R.id.progressBar)
            val tvProgressText = binding.findViewById<TextView>(R.id.tvProgressText)
            progressBar.progress = progress
            tvProgressText.text = "$progress%"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The file name embeds androidVersion, so the canonical-path check rejects a version
     * containing separators such as "../" that would place the file outside the Downloads folder;
     * the check is skipped when the folder is null.
     */
    private suspend fun saveApkToDownloads(tempFile: File): File {
        return withContext(Dispatchers.IO) {
            val downloadDir =
                requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val fileName = "示例应用_${config.androidVersion}.apk"
            val apkFile = File(downloadDir, fileName)
            if (downloadDir != null) {
                val basePath = downloadDir.canonicalPath + File.separator
                require(apkFile.canonicalPath.startsWith(basePath)) {
                    "Invalid apk file name: $fileName"
                }
            }

            // An earlier copy of the same version is replaced, and the temp file is removed
            // afterwards.
            tempFile.copyTo(apkFile, overwrite = true)
            tempFile.delete()

            apkFile
        }
    }

    /**
     * The authority is the package name plus ".fileprovider"; getUriForFile throws if the file
     * lies outside the provider's configured paths, and the read grant lets the installer open the
     * content URI.
     */
    fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            val uri = FileProvider.getUriForFile(
                requireContext(),
                "${requireContext().packageName}.fileprovider",
                file
            )
            setDataAndType(uri, "application/vnd.android.package-archive")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        startActivity(intent)
    }

    /**
     * Closes this activity and the rest of its task, then ends the process.
     */
    private fun exitApp() {
        val activity = requireActivity()
        activity.finish()
        activity.finishAffinity()
        System.exit(0)
    }

    /**
     * The window exists by onStart, so its size is set here, for example 918 px wide on a 1080 px
     * screen.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            (resources.displayMetrics.widthPixels * 0.85).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the destroyed view from being held by the fragment.
        _binding = null
    }
}
