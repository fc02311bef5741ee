package com.obnotec.zliot.utils

/**
 * 版本号工具类，用于版本号比较
 */
object VersionUtils {
    /**
     * 比较两个版本号（主版本号.次版本号.修订号格式）。
     *
     * 各段使用 [String.toIntOrNull]，非纯数字或异常字符串按 0 参与比较；属 best-effort，并非完整
     * SemVer（如 pre-release 后缀）规范。
     *
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 1 表示 version1 > version2，-1 表示 version1 < version2，0 表示相等
     */
    fun compareVersions(version1: String, version2: String): Int {
        // A segment such as "3-beta" or an empty segment counts as 0.
        val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
        val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }
        
        // Missing trailing segments count as 0, so "1.2" equals "1.2.0". Segments compare
        // numerically, so "1.10" is greater than "1.9".
        val maxLength = maxOf(parts1.size, parts2.size)
        
        for (i in 0 until maxLength) {
            val part1 = parts1.getOrElse(i) { 0 }
            val part2 = parts2.getOrElse(i) { 0 }
            
            when {
                part1 > part2 -> return 1
                part1 < part2 -> return -1
            }
        }
        
        return 0 // 版本号相等
    }
}
