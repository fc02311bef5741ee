/*
 * Fetches a server-side version config, decides whether to show an update dialog, and supplies the
 * download and install steps that dialog can drive. checkAppUpdate requests the config in the
 * activity's lifecycle coroutine and passes it to handleUpdateConfig. That method compares
 * versions, applies the update-type rules and shows AppUpdateDialog with a CDN-rewritten URL.
 * downloadApkToCache streams the APK into the cache directory on the IO dispatcher and reports
 * progress on the main thread, and installApk hands the finished file to the system installer. One
 * in-memory flag limits automatic checks to one per process.
 */
package com.obnotec.zliot.manager

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.model.AppDownloadConfig
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.dialog.AppUpdateDialog
import com.obnotec.zliot.utils.CenterToast
import com.obnotec.zliot.utils.LogUtils
import com.obnotec.zliot.utils.VersionUtils
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * APP 更新管理器
 * 封装版本检查、更新对话框展示、APK 安装等通用逻辑。
 */
object AppUpdateManager {

    private const val OSS_DOMAIN_PRD = "oss-prd.storage.example"
    private const val OSS_DOMAIN_CDN = "cdn.storage.example"
    private const val TAG = "AppUpdateManager"

    /** 更新提示标记 */
    private const val APP_UPDATE_TIPS_SHOWN = "2"

    /** 本次启动是否已检查版本 */
    private var hasCheckedVersion = false

    /**
     * 主入口：检查应用更新
     *
     * @param activity      当前 Activity（用于启动协程、展示对话框）
     * @param autoUpdate    是否自动检查（true=自动，false=手动）
     * @param isVisitorMode 是否是游客模式
     */
    fun checkAppUpdate(
        activity: AppCompatActivity,
        autoUpdate: Boolean = true,
        isVisitorMode: Boolean = false
    ) {
        // 游客模式不检查更新
        if (isVisitorMode) {
            LogUtils.d(TAG, "游客模式，跳过版本检查")
            return
        }

        // 自动检查只执行一次
        if (autoUpdate && hasCheckedVersion) {
            LogUtils.d(TAG, "本次启动已检查过版本，跳过")
            return
        }
        // Set before the request starts, so an automatic check that fails or is still running also
        // counts as done.
        hasCheckedVersion = true

        activity.lifecycleScope.launch {
            try {
                val response = Api.getAppDownloadConfig(emptyMap())
                // Only status 0 with non-null data counts as success; any other response is silent
                // on automatic checks and shows a toast only on manual ones.
                if (response.status == 0 && response.data != null) {
                    handleUpdateConfig(activity, response.data!!, autoUpdate)
                } else {
                    if (!autoUpdate) {
                        CenterToast.show(activity, "检查更新失败", Toast.LENGTH_SHORT)
                        LogUtils.e(TAG, "获取版本配置失败: ${response.msg}")
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "检查更新异常: ${e.message}")
                if (!autoUpdate) {
                    CenterToast.show(activity, "检查更新失败", Toast.LENGTH_SHORT)
                }
            }
        }
    }

    private fun handleUpdateConfig(activity: AppCompatActivity, config: AppDownloadConfig, autoUpdate: Boolean) {
        val newVersion = config.androidVersion
        val downloadUrl = normalizeDownloadUrl(config.androidDownloadUrl)
        val isForceUpdateFlag = config.androidForceUpdate == 1
        val updateType = config.androidUpdateType
        val minVersion = config.minVersion
        // 当前版本已是最新版本，仅手动检查时提示
        if (VersionUtils.compareVersions(newVersion, "3.3.4") != 1) {//没有最新版本
            if (!autoUpdate) {
                CenterToast.show(activity, "已经是最新版本", Toast.LENGTH_SHORT)
            }
            LogUtils.d(TAG, "当前已是最新版本: 3.3.4")
            return
        }
        // 强制更新
        val shouldForceUpdate = isForceUpdateFlag && VersionUtils.compareVersions(minVersion, "3.3.4") == 1
        // 自动检查时，判断是否需要显示更新提示
        if (!shouldForceUpdate && autoUpdate) {
            when (updateType) {
                1 -> { /* 始终提示，继续执行 */ }
                2 -> {
                    if (AppStorageManager.appUpdateTips.isNullOrEmpty()) {
                        /* 只提示一次，本次继续执行 */
                    } else {
                        /* 已提示过，自动检查不再提示 */
                        return
                    }
                }
                else -> return
            }
        }

        // 写入"已提示"标记（updateType=2 时）
        if (updateType == 2) {
            AppStorageManager.appUpdateTips = APP_UPDATE_TIPS_SHOWN
        }

        showUpdateDialog(activity, downloadUrl, shouldForceUpdate)
    }

    private fun showUpdateDialog(activity: AppCompatActivity, downloadUrl: String, isForceUpdateFlag: Boolean) {
        val dialog = AppUpdateDialog.newInstance(downloadUrl, isForceUpdateFlag)
        dialog.show(activity.supportFragmentManager, "AppUpdateDialog")
    }

    // ========================= APK 下载 =========================

    /**
     * 协程下载 APK 到缓存目录，支持进度回调
     *
     * @param context    应用上下文
     * @param url        下载地址
     * @param onProgress 进度回调（0-100）
     * @return 下载后的 APK 文件
     */
    suspend fun downloadApkToCache(
        context: Context,
        url: String,
        onProgress: suspend (Int) -> Unit
    ): File = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Timeouts are in milliseconds: 30 seconds to connect and 120 seconds between reads;
        // HttpURLConnection follows redirects only within the same protocol.
        connection.connectTimeout = 30_000
        connection.readTimeout = 120_000
        connection.instanceFollowRedirects = true

        // The fixed name means each download overwrites the file from the previous one.
        val outputFile = File(
            context.cacheDir,
            "app_update_temp.apk"
        )

        try {
            connection.connect()
            // contentLengthLong is -1 when the server sends no length; progress reports are then
            // skipped and only the final 100 is sent.
            val contentLength = connection.contentLengthLong
            LogUtils.d(TAG, "开始下载 APK, contentLength=$contentLength")

            var totalBytes = 0L
            connection.inputStream.use { input ->
                FileOutputStream(outputFile).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var lastProgressPercent = -1
                    var bytesRead: Int

                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalBytes += bytesRead

                        if (contentLength > 0) {
                            // The percentage is capped at 99 so that 100 is reported only after
                            // the whole stream is written; 995 of 1000 bytes gives 99, and the
                            // callback fires only when the whole percentage changes.
                            val progress = ((totalBytes * 100L) / contentLength).toInt()
                                .coerceIn(0, 99)
                            if (progress != lastProgressPercent) {
                                lastProgressPercent = progress
                                withContext(Dispatchers.Main) { onProgress(progress) }
                            }
                        }
                    }
                    output.flush()
                }
            }

            LogUtils.d(TAG, "APK 下载完成, totalBytes=$totalBytes, contentLength=$contentLength")
            withContext(Dispatchers.Main) { onProgress(100) }
            outputFile
        } catch (e: Exception) {
            // Any failure removes the partial file and rethrows to the caller; the finally block
            // disconnects on both paths.
            outputFile.delete()
            LogUtils.e(TAG, "APK 下载失败: ${e.message}")
            throw e
        } finally {
            connection.disconnect()
        }
    }

    // ========================= 安装 =========================

    /**
     * 查询当前 APP 是否已授予"安装未知应用"权限。
     * Android 8.0+ 才需要此权限，更低版本始终返回 true。
     */
    fun canInstallPackages(context: Context): Boolean {
        // The per-app unknown-sources permission exists only from API 26, so older versions report
        // true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    /**
     * 跳转系统设置，让用户在"安装未知应用"列表中打开本应用的开关。
     */
    fun openInstallPermissionSettings(activity: AppCompatActivity) {
        val intent = Intent(
            android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:${activity.packageName}")
        )
        activity.startActivity(intent)
    }

    /**
     * 安装结果
     */
    sealed class InstallApkResult {
        data object Started : InstallApkResult()
        data object NeedInstallPermission : InstallApkResult()
        data object Failed : InstallApkResult()
    }

    /**
     * 触发 APK 安装。
     *
     * Android 8.0+ 若未授予"安装未知应用"权限，此方法会自动跳转系统设置页，
     * 并返回 [InstallApkResult.NeedInstallPermission]。
     *
     * @param file APK 文件
     */
    fun installApk(activity: AppCompatActivity, file: File): InstallApkResult {
        // Missing or empty files are rejected before any permission prompt is opened.
        if (!file.exists() || file.length() <= 0L) {
            LogUtils.e(TAG, "安装 APK 失败: 文件无效")
            return InstallApkResult.Failed
        }

        // Android 8.0+ 检查"安装未知应用"权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.packageManager.canRequestPackageInstalls()) {
                LogUtils.d(TAG, "缺少安装未知应用权限，跳转系统设置")
                // Opening settings is a side effect; nothing here resumes the install, so the
                // caller must call installApk again after the user returns.
                openInstallPermissionSettings(activity)
                return InstallApkResult.NeedInstallPermission
            }
        }

        return try {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the file's directory; otherwise getUriForFile throws and the result is Failed.
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI without access to the
                // app's private files.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(intent)
            InstallApkResult.Started
        } catch (e: Exception) {
            LogUtils.e(TAG, "安装 APK 失败: ${e.message}")
            InstallApkResult.Failed
        }
    }

    /**
     * 退出应用
     */
    fun quitApp(activity: AppCompatActivity) {
        // Finishes every activity in the task, then kills the process so no component keeps
        // running.
        activity.finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * 将下载链接中的 OSS 域名替换为 CDN 域名
     */
    fun normalizeDownloadUrl(url: String): String {
        // A plain substring replacement; URLs that do not contain the production host are returned
        // unchanged.
        return url.replace(OSS_DOMAIN_PRD, OSS_DOMAIN_CDN)
    }

    /**
     * 重置检查状态，允许重新检查版本。
     */
    fun resetCheckState() {
        // Lets the next automatic check in the same process fetch the config again.
        hasCheckedVersion = false
    }
}
