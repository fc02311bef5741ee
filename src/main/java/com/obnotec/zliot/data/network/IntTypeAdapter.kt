/*
 * Converts a JSON value into a nullable Int for Gson with the same fallbacks as DoubleTypeAdapter.
 * Only JSON null gives null, and booleans give 1 or 0. Empty strings, unparsable strings and
 * objects or arrays give 0. Unparsable non-empty strings are also logged with their JSON path, so
 * a model field with the wrong type can be traced.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.utils.LogUtils
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * IntTypeAdapter - 将 JSON 数值/字符串/布尔转换为 Int
 *
 * - 字符串无法解析为整数时，使用项目 LogUtils 打印字段路径和原始值
 * - 解析失败时回退为 0，JSON null 返回 null
 */
class IntTypeAdapter : TypeAdapter<Int>() {

    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Int? {
        // For a NUMBER token, nextInt throws NumberFormatException when the value is not an exact
        // int, such as 2.5 or 3000000000. Only strings get the 0 fallback.
        return when (reader.peek()) {
            // JSON 数值 -> 直接取整
            JsonToken.NUMBER -> reader.nextInt()
            // JSON 字符串 -> 解析为整数，失败时打印诊断并回退为 0
            JsonToken.STRING -> {
                val raw = reader.nextString().trim()
                if (raw.isEmpty()) {
                    0
                } else {
                    raw.toIntOrNull() ?: run {
                        // 使用项目日志打印详细诊断信息（包括字段路径）
                        val path = reader.path // 例如 $.data[0].price
                        LogUtils.w(TAG, "JSON 字段无法解析为 Int，已回退为 0（请检查模型字段类型）: path=$path, value=$raw")
                        0
                    }
                }
            }
            // JSON 布尔 -> 转为 1/0
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            // JSON null -> 返回 null
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // 其他类型（对象/数组/name）-> 跳过并返回 0
            else -> {
                reader.skipValue()
                0
            }
        }
    }

    companion object {
        private const val TAG = "IntTypeAdapter"
    }
}
