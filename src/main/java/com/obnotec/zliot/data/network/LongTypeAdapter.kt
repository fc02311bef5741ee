/*
 * Reads Long values leniently from JSON numbers, numeric strings and booleans, using 0 as the
 * fallback for content it cannot read. Values are written back as plain JSON numbers, or as null.
 */
package com.obnotec.zliot.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义 Gson 适配器，用于处理 Long 类型字段
 * 支持处理后端可能返回字符串、数字或 null 的情况
 */
class LongTypeAdapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Long? {
        return when (reader.peek()) {
            // A number with a fraction, such as 1.5, makes nextLong throw, and that exception
            // propagates to the caller.
            JsonToken.NUMBER -> reader.nextLong()
            JsonToken.STRING -> {
                val strValue = reader.nextString()
                // 尝试将字符串转换为 Long，如果失败则返回 0
                strValue.trim().toLongOrNull() ?: 0L
            }
            JsonToken.BOOLEAN -> {
                // 布尔值映射: true=1, false=0
                if (reader.nextBoolean()) 1L else 0L
            }
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> {
                // Skipping consumes a whole array or object, so the reader stays in step with the
                // next value.
                reader.skipValue()
                0L
            }
        }
    }
}
