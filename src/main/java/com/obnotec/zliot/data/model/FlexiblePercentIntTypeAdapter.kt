/*
 * Gson adapter that turns a percent-like JSON value into an Int: read peeks the token, consumes
 * exactly one value and maps it to a number. String tokens go to parsePercentLikeInt together with
 * the reader path, so a value it cannot parse is logged along with the field it came from. write
 * emits the Int as a plain JSON number.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.LogUtils
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 「百分比」字段兼容解析为 [Int]。
 *
 * 后端可能返回：
 * - 数字：`100`
 * - 字符串：`"100"` / `"100%"` / `" 87 "`
 *
 * 解析策略（尽量不崩）：
 * - `JsonToken.NUMBER`：按字符串读取后 **`toDoubleOrNull()`** 并截断为整数；无法解析回退 **`0`**。
 * - `JsonToken.STRING`：去首尾空格、去掉结尾 **`%`** 后再试 **`toIntOrNull()`**；若像有小数点则再交 **`toDoubleOrNull()` 截断为整数**（覆盖 `"87.5%"` 等）。
 * - **`JsonToken.BOOLEAN`**：`true`→`1`、`false`→`0`。
 * - **`JsonToken.NULL`**：`0`。
 * - **其它 Token**（`BEGIN_ARRAY`、`END_DOCUMENT` 等畸形数据）：不抛异常、`skipValue()` 后回退 **`0`**，避免 Gson 整段解析失败。
 * - **字符串不可识别**：回退 **`0`**，并打一行告警日志便于联调。
 */
class FlexiblePercentIntTypeAdapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Int {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                0
            }
            JsonToken.NUMBER -> {
                // Reading the number as text and parsing it as a Double accepts decimals and
                // exponent forms; toInt truncates toward zero, so 87.9 becomes 87, -3.7 becomes -3
                // and 1e2 becomes 100.
                val n = reader.nextString().trim().toDoubleOrNull()
                n?.toInt() ?: 0
            }
            JsonToken.STRING -> {
                val raw = reader.nextString()
                parsePercentLikeInt(raw, reader.path)
            }
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            else -> {
                reader.skipValue()
                0
            }
        }
    }

    private fun parsePercentLikeInt(raw: String, path: String): Int {
        val t = raw.trim().removeSuffix("%").trim()
        if (t.isEmpty()) return 0
        t.toIntOrNull()?.let { return it }
        t.toDoubleOrNull()?.let { return it.toInt() }
        LogUtils.w(TAG, "百分比字段无法解析为 Int，已回退为 0: path=$path, value=$raw")
        return 0
    }

    companion object {
        private const val TAG = "FlexiblePercentIntTypeAdapter"
    }
}
