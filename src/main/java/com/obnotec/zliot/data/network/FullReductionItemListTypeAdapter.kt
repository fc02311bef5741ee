/*
 * Reads and writes discount-tier lists for Gson, and accepts payloads where the list arrives as an
 * object or a scalar. Each array element is read by FullReductionItemTypeAdapter. Any token that
 * is neither an array nor null is fully consumed and becomes an empty list, so the reader stays
 * aligned for the next field. Writing emits each item's two amounts directly rather than going
 * through the element adapter.
 */
package com.obnotec.zliot.data.network

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 自定义 List<FullReductionItem> 的 TypeAdapter
 * 用于处理后端返回的空对象形式（如 {"$ref":"#/..."}）的情况
 */
class FullReductionItemListTypeAdapter : TypeAdapter<List<FullReductionItem>>() {

    override fun write(out: JsonWriter, value: List<FullReductionItem>?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.beginArray()
            for (item in value) {
                out.beginObject()
                out.name("fullMoney")
                out.value(item.fullMoney)
                out.name("reductionMoney")
                out.value(item.reductionMoney)
                out.endObject()
            }
            out.endArray()
        }
    }

    override fun read(reader: JsonReader): List<FullReductionItem>? {
        return when (reader.peek()) {
            // 如果是 null，返回 null
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // 如果是数组 [...]，正常解析
            JsonToken.BEGIN_ARRAY -> {
                val result = mutableListOf<FullReductionItem>()
                reader.beginArray()
                while (reader.hasNext()) {
                    // 使用 FullReductionItemTypeAdapter 解析单项
                    val item = FullReductionItemTypeAdapter().read(reader)
                    if (item != null) {
                        result.add(item)
                    }
                }
                reader.endArray()
                result
            }
            // 如果是对象 {$ref: ...}，跳过并返回空列表
            JsonToken.BEGIN_OBJECT -> {
                reader.beginObject()
                // 检查是否是 $ref 结构（只读取第一个字段）
                var isRefObject = false
                if (reader.hasNext()) {
                    isRefObject = reader.nextName() == "\$ref"
                    reader.skipValue()
                }
                // Every remaining field must be consumed first, because endObject throws unless
                // the reader is at the object's end.
                while (reader.hasNext()) {
                    reader.nextName()
                    reader.skipValue()
                }
                reader.endObject()
                if (isRefObject) {
                    emptyList() // 忽略循环引用，返回空列表
                } else {
                    emptyList() // 普通对象也返回空列表
                }
            }
            // 其他情况（如字符串、数字），跳过并返回空列表
            else -> {
                reader.skipValue()
                emptyList()
            }
        }
    }
}
