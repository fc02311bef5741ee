/*
 * Converts one JSON object into a FullReductionItem holding fullMoney and reductionMoney, and
 * back. Missing fields stay 0.0 and unknown fields are skipped. JSON null yields null, and any
 * non-object token is skipped and also yields null, which the list adapter then drops.
 */
package com.obnotec.zliot.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * FullReductionItemTypeAdapter（单项结构）
 * 负责将 JSON 转换为 FullReductionItem 对象。
 */
class FullReductionItemTypeAdapter : TypeAdapter<FullReductionItem>() {

    override fun write(out: JsonWriter, value: FullReductionItem?) {
        // 序列化逻辑
        if (value == null) {
            out.nullValue()
        } else {
            out.beginObject()
            out.name("fullMoney").value(value.fullMoney)
            out.name("reductionMoney").value(value.reductionMoney)
            out.endObject()
        }
    }

    override fun read(reader: JsonReader): FullReductionItem? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.BEGIN_OBJECT -> {
                reader.beginObject()
                var fullMoney = 0.0
                var reductionMoney = 0.0
                while (reader.hasNext()) {
                    // nextDouble also parses a quoted number such as "100". A null, empty or
                    // non-numeric value throws here instead of falling back to 0.0 as
                    // DoubleTypeAdapter does.
                    when (reader.nextName()) {
                        "fullMoney" -> fullMoney = reader.nextDouble()
                        "reductionMoney" -> reductionMoney = reader.nextDouble()
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                FullReductionItem(fullMoney, reductionMoney)
            }
            else -> {
                reader.skipValue()
                null
            }
        }
    }
}
