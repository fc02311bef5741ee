/*
 * Converts a loosely typed user-update JSON payload into an UpdateUserResponse and tolerates type
 * variations in two fields. Any input that is not an object yields a default instance. Otherwise
 * "popup" and "images" are normalized independently, and missing or unrecognized shapes become
 * null.
 */
package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.UpdateUserResponse
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

object UpdateUserResponseDeserializer : JsonDeserializer<UpdateUserResponse> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): UpdateUserResponse {

        // 只处理 JsonObject，其它情况（JsonNull / 原始类型 / 数组）返回兜底
        if (!json.isJsonObject) {
            // A null, primitive or array body returns a default instance here instead of throwing
            // during the Gson parse.
            return UpdateUserResponse()
        }

        val obj = json.asJsonObject

        // --- popup: 可能是 boolean 或 0/1 ---
        val popup: Boolean? = obj.get("popup")?.let { el ->
            when {
                el.isJsonNull -> null
                el.isJsonPrimitive -> when {
                    el.asJsonPrimitive.isBoolean -> el.asBoolean
                    // A number counts as true unless it is zero, so 1 or 2 gives true and 0 gives
                    // false; a string such as "1" falls to null.
                    el.asJsonPrimitive.isNumber -> el.asInt != 0
                    else -> null
                }
                else -> null
            }
        }

        // --- images: 可能是 string 或 array[string] ---
        val images: String? = obj.get("images")?.let { el ->
            when {
                el.isJsonNull -> null
                el.isJsonPrimitive && el.asJsonPrimitive.isString -> el.asString
                // Only the first array element is kept, and only if it is a string:
                // ["a.png","b.png"] gives "a.png", while [], [null] or [5] gives null.
                el.isJsonArray -> {
                    val arr: JsonArray = el.asJsonArray
                    if (arr.size() == 0) null else {
                        val first = arr.get(0)
                        if (first.isJsonNull) null else {
                            if (first.isJsonPrimitive && first.asJsonPrimitive.isString) {
                                first.asString
                            } else null
                        }
                    }
                }
                else -> null
            }
        }

        return UpdateUserResponse(popup = popup, images = images)
    }
}
