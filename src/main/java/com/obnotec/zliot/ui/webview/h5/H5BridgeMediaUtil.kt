/*
 * Builds random file names for OSS uploads; launchH5MediaUpload calls it once per upload.
 */
package com.obnotec.zliot.ui.webview.h5

import java.security.SecureRandom

/**
 * H5 Bridge 多媒体上传（OSS）公用逻辑：随机文件名、扩展名归一化等。
 */
object H5BridgeMediaUtil {

    /**
     * 生成随机文件名，例如 `1234567890123456789.png`。
     */
    fun randomUploadFileName(extension: String): String {
        val rng = SecureRandom()
        // Masking turns each signed int into 0..4294967295. The two halves are joined without
        // padding, so the name length varies.
        val high = rng.nextInt().toLong() and 0xFFFF_FFFFL
        val low = rng.nextInt().toLong() and 0xFFFF_FFFFL
        val normalized = extension.trim().removePrefix(".")
        return "$high$low.$normalized"
    }
}
