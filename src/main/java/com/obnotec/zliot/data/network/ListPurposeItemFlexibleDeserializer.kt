/*
 * Turns a loosely shaped JSON value into a List<PurposeItem> for Gson without failing on bad
 * entries. deserialize first reduces the input to one JSON array. That is either the array itself
 * or, for a wrapping object, the first array found under its data, list or records key. Each
 * element then goes through parsePurposeItem, and only non-null results are kept, in their
 * original order.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.PurposeItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * 为 List<PurposeItem> 提供更健壮的反序列化
 * 支持以下格式:
 * - 纯字符串数组: ["空气净化", "空气质量监测秤"]
 * - 对象数组: [{"id": "1", "name": "空气净化"}]
 * - 混合数组: 上述两种混合的情况
 * - null 或 空数组
 */
object ListPurposeItemFlexibleDeserializer : JsonDeserializer<List<PurposeItem>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<PurposeItem> {
        if (json.isJsonNull) return emptyList()
        // A primitive, or an object with no array under any of the three keys, falls through to
        // the elvis and yields an empty list. When several keys hold arrays, data is taken before
        // list, and list before records.
        val arr = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject -> json.asJsonObject.let { obj ->
                // 常见包装: { data: [...] } 或 { list: [...] } 或 { records: [...] }
                sequenceOf("data", "list", "records")
                    .mapNotNull { key -> obj.get(key)?.takeIf { it.isJsonArray }?.asJsonArray }
                    .firstOrNull()
            }
            else -> null
        } ?: return emptyList()

        val list = mutableListOf<PurposeItem>()
        for (el in arr) {
            val item = parsePurposeItem(el, context)
            if (item != null) list.add(item)
        }
        return list
    }

    /**
     * Returns null for any element that should be dropped. Any exception during conversion is
     * caught and turned into null, so one bad element never fails the whole list.
     */
    private fun parsePurposeItem(el: JsonElement, context: JsonDeserializationContext): PurposeItem? {
        return try {
            // Numbers, booleans and nested arrays reach the final branch. Whether such an element
            // is kept depends on what the context's deserialize returns or throws.
            when {
                el.isJsonNull -> null
                el.isJsonPrimitive && el.asJsonPrimitive.isString -> {
                    // 情况1: 纯字符串,直接作为 name
                    val name = el.asString
                    PurposeItem(name = name, id = null)
                }
                el.isJsonObject -> {
                    // 情况2: 对象格式
                    val obj = el.asJsonObject
                    // The name is taken from the first of name, title or label that is present and
                    // non-null. For example, {"title":"A","label":"B"} gives the name "A". An
                    // object with none of them is skipped.
                    val name = when {
                        obj.has("name") && !obj.get("name").isJsonNull ->
                            obj.get("name").asString
                        obj.has("title") && !obj.get("title").isJsonNull ->
                            obj.get("title").asString
                        obj.has("label") && !obj.get("label").isJsonNull ->
                            obj.get("label").asString
                        else -> null
                    } ?: return null

                    // The id is kept only when it is a primitive: a number such as 7 becomes "7".
                    // An object or array under id gives a null id instead of dropping the item.
                    val id = obj.get("id")?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString

                    PurposeItem(name = name, id = id)
                }
                else -> {
                    // 其他情况,尝试标准反序列化
                    context.deserialize<PurposeItem>(el, PurposeItem::class.java)
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
