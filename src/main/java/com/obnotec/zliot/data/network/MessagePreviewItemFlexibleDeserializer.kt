/*
 * Converts a loosely shaped JSON preview field into a MessagePreviewItem or null. It accepts an
 * object, a bare string or null. A bare string becomes the content with no time. An object has its
 * content copied and its time normalized by parseCreatetime.
 */
package com.obnotec.zliot.data.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** 兼容对象字段、空串视为 null、以及裸 JSON 字符串（直接当作 msgContent）。 */
object MessagePreviewItemFlexibleDeserializer : JsonDeserializer<MessagePreviewItem?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): MessagePreviewItem? {
        if (json.isJsonNull) return null

        if (json.isJsonPrimitive) {
            val p = json.asJsonPrimitive
            if (!p.isString) return null
            val s = p.asString
            // Blank text or the NO_NEW_MESSAGE_PLACEHOLDER sentinel means there is nothing to
            // preview, so this returns null rather than an item.
            if (s.isBlank() || s == NO_NEW_MESSAGE_PLACEHOLDER) return null
            return MessagePreviewItem(msgContent = s, createtime = null)
        }

        if (!json.isJsonObject) return null

        val o = json.asJsonObject
        return MessagePreviewItem(
            msgContent = o.get("msgContent")?.let { el -> if (el.isJsonNull) null else el.asString },
            createtime = parseCreatetime(o.get("createtime")),
        )
    }

    private fun parseCreatetime(el: JsonElement?): String? {
        if (el == null || el.isJsonNull || !el.isJsonPrimitive) return null
        val p = el.asJsonPrimitive
        return when {
            p.isString -> p.asString.takeIf { it.isNotBlank() }
            // Numeric times are epoch milliseconds formatted in the default time zone, so 0
            // becomes 1970-01-01 00:00:00 under UTC.
            p.isNumber -> formatEpochMsForSpokenTime(p.asLong)
            else -> null
        }
    }
}
