/*
 * Gson deserializer that turns a setmeal field into a list. An array is handed to the context as a
 * whole list, a single object becomes a one-element list, and JSON null or a primitive such as a
 * string gives an empty list.
 */
package com.obnotec.zliot.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * 若为数组：按列表解析；若为单个对象：包装为一项；null 或其它：空列表。
 */
class FoldSetmealListFlexibleDeserializer : JsonDeserializer<List<FoldSetmealResponse>> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): List<FoldSetmealResponse> {
        if (json.isJsonNull) return emptyList()
        val listType = object : TypeToken<List<FoldSetmealResponse>>() {}.type
        return when {
            json.isJsonArray -> context.deserialize(json, listType)
            json.isJsonObject -> listOfNotNull(
                context.deserialize(json, FoldSetmealResponse::class.java)
            )
            else -> emptyList()
        }
    }
}
