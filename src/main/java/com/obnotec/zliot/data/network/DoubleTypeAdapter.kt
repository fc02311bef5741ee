/*
 * Converts a JSON value of any token type into a nullable Double for Gson, and writes plain
 * numbers back out. Only JSON null yields null. Strings are trimmed and parsed, booleans become
 * 1.0 or 0.0, and any other token is skipped and becomes 0.0, so a field whose type doesn't match
 * does not stop the read.
 */
package com.obnotec.zliot.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义 Gson TypeAdapter，用于将后端返回的字符串或数字类型转换为 Double
 * 处理 JSON 字段类型不匹配问题（例如字符串与数字互转）
 */
class DoubleTypeAdapter : TypeAdapter<Double>() {

    /** 序列化时的写入逻辑 */
    override fun write(out: JsonWriter, value: Double?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    /** 反序列化逻辑，根据 JSON 类型自动转换 */
    override fun read(reader: JsonReader): Double? {
        return when (reader.peek()) {
            // 如果 JSON 值是数字类型，直接读取 Double
            JsonToken.NUMBER -> reader.nextDouble()
            // 如果是字符串类型，尝试解析为 Double；为空或解析失败时返回 0.0
            JsonToken.STRING -> {
                val str = reader.nextString().trim()
                if (str.isEmpty()) {
                    0.0
                } else {
                    // A string such as " 12.5 " trims and parses to 12.5, while "abc" falls back
                    // to 0.0 instead of throwing.
                    str.toDoubleOrNull() ?: 0.0
                }
            }
            // 如果是布尔类型，转换为 1.0 / 0.0
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1.0 else 0.0
            // 如果是 null，读取并返回 null
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // 如果遇到无法识别的类型，跳过并返回 0.0
            else -> {
                reader.skipValue()
                0.0
            }
        }
    }
}
