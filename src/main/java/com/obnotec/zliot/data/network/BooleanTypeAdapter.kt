/*
 * Lets Gson read a boolean field sent as a JSON boolean, number or string, and writes it back as a
 * plain boolean or null.
 */
package com.obnotec.zliot.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义Boolean类型适配器
 * 处理服务器返回的不同格式：boolean、字符串、数字
 */
class BooleanTypeAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Boolean? {
        val token = reader.peek()
        return when (token) {
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NUMBER -> {
                // Only exactly 1 reads true, while 0, 2 and -1 read false; a fraction such as 1.5
                // makes nextInt throw.
                val num = reader.nextInt()
                num == 1
            }
            JsonToken.STRING -> {
                val str = reader.nextString()
                // Any non-empty string except "0" or "false" (any case) reads as true.
                str.isNotEmpty() && str != "0" && !str.equals("false", ignoreCase = true)
            }
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> {
                // Arrays or objects are skipped whole to keep the reader aligned, then read as
                // false.
                reader.skipValue()
                false
            }
        }
    }
}
