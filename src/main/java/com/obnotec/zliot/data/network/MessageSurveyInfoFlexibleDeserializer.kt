/*
 * Reads the survey block into MessageSurveyInfo and returns null for anything but a JSON object.
 * The count may arrive as a number or as a numeric string. The time may arrive as text or as epoch
 * milliseconds. Blank or unparseable values become null field by field.
 */
package com.obnotec.zliot.data.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** 兼容 surveyMsgNumber 为数字或数字字符串。 */
object MessageSurveyInfoFlexibleDeserializer : JsonDeserializer<MessageSurveyInfo?> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): MessageSurveyInfo? {
        if (json.isJsonNull) return null
        if (!json.isJsonObject) return null
        val o = json.asJsonObject
        val numEl = o.get("surveyMsgNumber")
        return MessageSurveyInfo(
            surveyMsgNumber = parseInt(numEl),
            surveyContent = o.get("surveyContent")?.let { el -> if (el.isJsonNull) null else el.asString },
            surveyTime = parseSurveyTime(o.get("surveyTime")),
        )
    }

    private fun parseInt(el: JsonElement?): Int? {
        if (el == null || el.isJsonNull) return null
        if (!el.isJsonPrimitive) return null
        val p = el.asJsonPrimitive
        return when {
            p.isNumber -> p.asInt
            // Surrounding spaces are trimmed before parsing, so " 3 " gives 3, while "3a" or ""
            // gives null.
            p.isString -> p.asString.trim().toIntOrNull()
            else -> null
        }
    }

    private fun parseSurveyTime(el: JsonElement?): String? {
        if (el == null || el.isJsonNull || !el.isJsonPrimitive) return null
        val p = el.asJsonPrimitive
        return when {
            p.isString -> p.asString.takeIf { it.isNotBlank() }
            // Filtering out blank output turns a formatting failure, which returns an empty
            // string, into null.
            p.isNumber -> formatEpochMsForSpokenTime(p.asLong).takeIf { it.isNotBlank() }
            else -> null
        }
    }
}
