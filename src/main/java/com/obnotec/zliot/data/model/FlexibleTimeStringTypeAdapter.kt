/*
 * Gson adapter that reads a time field as trimmed text and returns null for JSON null, blank
 * strings and any other token. Numbers come back as their literal text, so 800 yields "800" and is
 * not reformatted as a clock time.
 */
package com.obnotec.zliot.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 时间字符串兼容解析：
 * - 字符串 `08:00`
 * - 数字（按原文字符串返回）
 * - null 或空 → null
 */
class FlexibleTimeStringTypeAdapter : TypeAdapter<String?>() {
    override fun write(out: JsonWriter, value: String?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.STRING -> reader.nextString().trim().takeIf { it.isNotEmpty() }
            JsonToken.NUMBER -> reader.nextString().trim().takeIf { it.isNotEmpty() }
            else -> {
                reader.skipValue()
                null
            }
        }
    }
}
