/*
 * Builds a SetmealDetailResponse from whatever JSON shape the server sends, choosing a branch by
 * the element type. Nested values go back to the Gson context, which turns them into
 * RechargeCenter and SetmealGroupItem objects. It keeps no state, so one instance can serve every
 * parse.
 */
package com.obnotec.zliot.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Accepts either a bare array of setmeal groups or the grouped object;
 * any other JSON yields an empty response.
 */
class SetmealDetailResponseDeserializer : JsonDeserializer<SetmealDetailResponse> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SetmealDetailResponse {
        return when {
            // JSON null produces a response object with every field null, not a null result.
            json.isJsonNull -> SetmealDetailResponse(
                rechargeCenter = null,
                setmealGroup = null,
                marketingSetmealGroup = null
            )

            // The whole array becomes setmealGroup, so a two-item array gives two groups and no
            // marketing groups.
            json.isJsonArray -> SetmealDetailResponse(
                rechargeCenter = null,
                setmealGroup = context.deserialize(
                    json,
                    object : TypeToken<List<SetmealGroupItem>>() {}.type
                ),
                marketingSetmealGroup = null
            )

            json.isJsonObject -> {
                val obj = json.asJsonObject
                // Each key is read on its own, and a missing key or an explicit null leaves that
                // field null: {"setmealGroup":[]} gives an empty list and two nulls.
                SetmealDetailResponse(
                    rechargeCenter = obj.get("rechargeCenter")
                        ?.takeIf { !it.isJsonNull }
                        ?.let { context.deserialize(it, RechargeCenter::class.java) },
                    setmealGroup = obj.get("setmealGroup")
                        ?.takeIf { !it.isJsonNull }
                        ?.let {
                            // The anonymous TypeToken keeps the List<SetmealGroupItem> element
                            // type at runtime, so elements are built as SetmealGroupItem.
                            context.deserialize(
                                it,
                                object : TypeToken<List<SetmealGroupItem>>() {}.type
                            )
                        },
                    marketingSetmealGroup = obj.get("marketingSetmealGroup")
                        ?.takeIf { !it.isJsonNull }
                        ?.let {
                            context.deserialize(
                                it,
                                object : TypeToken<List<SetmealGroupItem>>() {}.type
                            )
                        }
                )
            }

            else -> SetmealDetailResponse(null, null, null)
        }
    }
}
