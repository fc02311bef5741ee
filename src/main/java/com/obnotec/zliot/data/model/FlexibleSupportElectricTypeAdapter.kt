/*
 * Gson adapter that reads supportElectric into an Int mode. It records the raw token text next to
 * the result, so each read ends with one battery debug line that names the path, the raw value and
 * the mode label. Values outside 0..2 are still returned as they are and only add a warning line.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.ui.device.DeviceHomeDebugLog
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * `supportElectric` 兼容解析：
 * - 数字（0/1/2）：直接使用
 * - 字符串：空或 "0"→0，"true"→1，"false"→0，其余按整数解析；无法解析则为 1
 * - 布尔：true→1，false→0
 * - 空或其它 Token：0
 *
 * 不在 0..2 范围内的值会打告警日志。
 */
class FlexibleSupportElectricTypeAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Int {
        // The path is captured before any value is consumed, so both log lines point at the field
        // being read.
        val path = reader.path
        val token = reader.peek()
        var raw = ""
        var mode = 0
        when (token) {
            JsonToken.NULL -> {
                reader.nextNull()
                raw = "null"
                mode = 0
            }
            JsonToken.NUMBER -> {
                mode = reader.nextInt()
                raw = mode.toString()
            }
            JsonToken.BOOLEAN -> {
                val b = reader.nextBoolean()
                raw = b.toString()
                mode = if (b) 1 else 0
            }
            JsonToken.STRING -> {
                raw = reader.nextString()
                mode = parseSupportElectricString(raw)
            }
            else -> {
                // For arrays, objects or other tokens, the token name is logged as the raw value,
                // and skipValue consumes the whole structure so the reader stays aligned for the
                // next field.
                raw = token.toString()
                reader.skipValue()
                mode = 0
            }
        }
        DeviceHomeDebugLog.battery(
            "parseSupportElectric path=$path raw=$raw -> mode=$mode (${DeviceHomeDebugLog.batteryModeLabel(mode)})"
        )
        if (mode !in 0..2) {
            DeviceHomeDebugLog.batteryWarn("parseSupportElectric unexpected mode=$mode path=$path raw=$raw")
        }
        return mode
    }

    private fun parseSupportElectricString(raw: String): Int {
        val s = raw.trim()
        if (s.isEmpty() || s == "0") return 0
        if (s.equals("true", ignoreCase = true)) return 1
        if (s.equals("false", ignoreCase = true)) return 0
        s.toIntOrNull()?.let { return it }
        // Non-empty text that is neither a boolean word nor an integer counts as 1, so "yes" gives
        // 1, while "-1" parses to -1 and then triggers the range warning in read.
        return 1
    }
}
