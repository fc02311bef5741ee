/*
 * Gson adapter that reduces booleans, numbers, strings and null to a Boolean. Arrays and objects
 * are skipped and read as false, so the reader stays positioned for the next field.
 */
package com.obnotec.zliot.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 布尔兼容：
 * - true/false
 * - 0/1
 * - "0"/"1"（去除首尾空白后，空字符串、"false"（不区分大小写）或数值为 0 的字符串为 false，其余非空字符串为 true）
 * - null 视为 false
 */
class FlexibleTruthyBooleanTypeAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            // Any non-zero integer is true, so 2 and -1 both read as true.
            JsonToken.NUMBER -> reader.nextInt() != 0
            JsonToken.STRING -> {
                // "yes" and "abc" are true because they are not numeric, while "0.00" parses to
                // zero and is false.
                val s = reader.nextString().trim()
                // Blank, "false" in any case and zero-valued numeric strings are false.
                s.isNotEmpty() && !s.equals("false", ignoreCase = true) && s.toDoubleOrNull() != 0.0
            }
            JsonToken.NULL -> {
                reader.nextNull()
                false
            }
            else -> {
                reader.skipValue()
                false
            }
        }
    }
}
