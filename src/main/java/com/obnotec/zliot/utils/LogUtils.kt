/*
 * Gates android.util.Log output behind a master switch and a minimum level, both kept in mutable
 * fields of this singleton. Every v, d, i, w, e and json call passes only when isEnabled is true
 * and its level is at least minLevel. With the defaults (false and NONE) nothing is written, so
 * callers must call setEnabled(true) and also lower the level. Overloads without a tag derive one
 * from the calling class through a stack walk, and every tag gets TAG_PREFIX before reaching Log.
 */
package com.obnotec.zliot.utils

import android.util.Log

/**
 * Android 日志工具类
 * 统一管理日志记录
 */
object LogUtils {
    
    /**
     * 日志级别常量
     * VERBOSE: 详细日志
     * DEBUG: 调试日志
     * INFO: 信息日志
     * WARN: 警告日志
     * ERROR: 错误日志
     */
    const val VERBOSE = 1
    /**
     * Levels rise with severity and are compared as plain numbers; NONE sits above ERROR, so a
     * minimum of NONE lets no call through.
     */
    const val DEBUG = 2
    const val INFO = 3
    const val WARN = 4
    const val ERROR = 5
    const val NONE = 6 // 禁用所有日志
    
    /**
     * 当前日志级别，默认禁用所有日志
     */
    private var minLevel: Int = NONE
    
    /**
     * 是否启用日志输出，默认禁用
     * 可以通过此开关快速启用/禁用日志
     */
    private var isEnabled: Boolean = false
    
    /**
     * 日志标签前缀
     */
    private const val TAG_PREFIX = "BJZL_"
    
    /**
     * Turning this on alone still logs nothing while minLevel keeps its NONE default.
     */
    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }
    
    /**
     * Any Int is stored without a range check; for example setMinLevel(WARN) lets w and e through
     * and drops v, d, i and json, and a value of 1 or lower passes everything.
     */
    fun setMinLevel(level: Int) {
        minLevel = level
    }
    
    /**
     * 检查是否应该输出指定级别的日志
     */
    private fun isLoggable(level: Int): Boolean {
        // Worked case: enabled with minLevel INFO (3), a DEBUG call gives 2 >= 3, which is false,
        // so it is dropped.
        return isEnabled && level >= minLevel
    }
    
    /**
     * 输出 VERBOSE 级别日志
     */
    fun v(message: String) {
        // The default tag is computed before the level check, so every untagged call pays for the
        // stack walk even when logging is off.
        v(getDefaultTag(), message)
    }
    
    /**
     * 输出 VERBOSE 级别日志
     */
    fun v(tag: String, message: String) {
        if (isLoggable(VERBOSE)) {
            Log.v(formatTag(tag), message)
        }
    }
    
    /**
     * 输出 DEBUG 级别日志
     */
    fun d(message: String) {
        d(getDefaultTag(), message)
    }
    
    /**
     * 输出 DEBUG 级别日志
     */
    fun d(tag: String, message: String) {
        if (isLoggable(DEBUG)) {
            Log.d(formatTag(tag), message)
        }
    }
    
    /**
     * 输出 INFO 级别日志
     */
    fun i(message: String) {
        i(getDefaultTag(), message)
    }
    
    /**
     * 输出 INFO 级别日志
     */
    fun i(tag: String, message: String) {
        if (isLoggable(INFO)) {
            Log.i(formatTag(tag), message)
        }
    }
    
    /**
     * 输出 WARN 级别日志
     */
    fun w(message: String) {
        w(getDefaultTag(), message)
    }
    
    /**
     * 输出 WARN 级别日志
     */
    fun w(tag: String, message: String) {
        if (isLoggable(WARN)) {
            Log.w(formatTag(tag), message)
        }
    }
    
    /**
     * 输出 WARN 级别日志（带异常）
     */
    fun w(message: String, tr: Throwable) {
        w(getDefaultTag(), message, tr)
    }
    
    /**
     * 输出 WARN 级别日志（带异常）
     */
    fun w(tag: String, message: String, tr: Throwable) {
        if (isLoggable(WARN)) {
            Log.w(formatTag(tag), message, tr)
        }
    }
    
    /**
     * 输出 ERROR 级别日志
     */
    fun e(message: String) {
        e(getDefaultTag(), message)
    }
    
    /**
     * 输出 ERROR 级别日志
     */
    fun e(tag: String, message: String) {
        if (isLoggable(ERROR)) {
            Log.e(formatTag(tag), message)
        }
    }
    
    /**
     * 输出 ERROR 级别日志（带异常）
     */
    fun e(message: String, tr: Throwable) {
        e(getDefaultTag(), message, tr)
    }
    
    /**
     * 输出 ERROR 级别日志（带异常）
     */
    fun e(tag: String, message: String, tr: Throwable) {
        if (isLoggable(ERROR)) {
            Log.e(formatTag(tag), message, tr)
        }
    }
    
    /**
     * 打印JSON格式的日志（自动格式化）
     */
    fun json(json: String) {
        json(getDefaultTag(), json)
    }
    
    /**
     * 打印JSON格式的日志（自动格式化）
     */
    fun json(tag: String, json: String) {
        // Gated on DEBUG, so JSON output follows the same threshold as d.
        if (!isLoggable(DEBUG)) return
        // Any exception thrown while formatting falls back to logging the input unchanged.
        try {
            val formatted = formatJson(json)
            Log.d(formatTag(tag), "JSON:\n$formatted")
        } catch (e: Exception) {
            Log.d(formatTag(tag), "JSON (raw): $json")
        }
    }
    
    /**
     * 获取默认日志标签（类名）
     */
    private fun getDefaultTag(): String {
        // Walks the current stack from the top and returns the simple name of the first class that
        // is neither LogUtils, a java.lang.Thread class nor the VM's stack helper, or "App" when
        // every frame is skipped.
        // For a nested class the '$' part stays, since only the package is cut.
        val stackTrace = Thread.currentThread().stackTrace
        // 查找调用者的类名（跳过LogUtils和Thread相关的栈帧）
        for (element in stackTrace) {
            val className = element.className
            if (className != LogUtils::class.java.name && 
                !className.startsWith("dalvik.system.VMStack") &&
                className != Thread::class.java.name &&
                !className.startsWith("java.lang.Thread")) {
                // 提取类名（不含包名）
                val simpleName = className.substringAfterLast('.')
                // For a caller class com.obnotec.zliot.utils.ImeInsetHelper this yields
                // ImeInsetHelper, which formatTag then prefixes.
                return simpleName
            }
        }
        return "App"
    }
    
    /**
     * 格式化标签（添加前缀）
     */
    private fun formatTag(tag: String): String {
        // The prefix is added only once; a tag that already starts with TAG_PREFIX is kept as is
        // instead of being doubled.
        return if (tag.startsWith(TAG_PREFIX)) tag else "$TAG_PREFIX$tag"
    }
    
    /**
     * 格式化JSON字符串
     */
    private fun formatJson(json: String): String {
        // Reformats in a single pass without parsing; the text is never validated, so malformed
        // input still comes back reindented.
        val sb = StringBuilder()
        var indent = 0
        // Toggled by each unescaped quote; while true, every character, including braces, commas
        // and whitespace, is copied verbatim.
        var inString = false
        // Set after a backslash, so the next character is copied as is and an escaped quote does
        // not end the string.
        var escapeNext = false
        
        for (i in json.indices) {
            val char = json[i]
            
            when {
                escapeNext -> {
                    sb.append(char)
                    escapeNext = false
                }
                char == '\\' -> {
                    sb.append(char)
                    escapeNext = true
                }
                char == '"' -> {
                    sb.append(char)
                    inString = !inString
                }
                !inString -> {
                    // Outside strings all input whitespace is dropped, so only the layout produced
                    // here remains.
                    when (char) {
                        '{', '[' -> {
                            // Example: {"a":1} becomes {, a newline, two spaces, "a": 1, a
                            // newline, then }; each nesting level adds two spaces.
                            sb.append(char)
                            sb.append('\n')
                            indent++
                            repeat(indent) { sb.append("  ") }
                        }
                        '}', ']' -> {
                            // The closer goes on its own line at the outer indent, so an empty {}
                            // comes out as {, a line of two spaces, then }.
                            sb.append('\n')
                            indent--
                            repeat(indent) { sb.append("  ") }
                            sb.append(char)
                        }
                        ',' -> {
                            // Each comma ends the line, and the next element starts at the current
                            // indent.
                            sb.append(char)
                            sb.append('\n')
                            repeat(indent) { sb.append("  ") }
                        }
                        ':' -> {
                            sb.append(char)
                            sb.append(' ')
                        }
                        // 忽略空白字符
                        else -> if (!char.isWhitespace()) sb.append(char)
                    }
                }
                else -> {
                    sb.append(char)
                }
            }
        }
        
        return sb.toString()
    }
}
