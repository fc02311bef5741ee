/*
 * Builds a CouponItem from a Gson element while tolerating alternate key names and loosely typed
 * values. Each field goes through small helpers that try keys in order and fall back to defaults
 * instead of throwing. The device IMEI may come from several top-level keys or from a nested
 * device object. After the item is built, a coupon in state 2 with no IMEI is logged together with
 * its raw keys for diagnosis.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.LogUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * 弹性解析 [CouponItem]：兼容多种字段名（如 deviceImei / imei / device.imei）。
 */
class CouponItemJsonDeserializer : JsonDeserializer<CouponItem> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CouponItem {
        // Input that is not an object yields an all-default item, whose state defaults to 2.
        if (!json.isJsonObject) return CouponItem()
        val o = json.asJsonObject
        val deviceImei = readDeviceImei(o)
        val item = CouponItem(
            id = readIdString(o, "id"),
            couponId = readIdString(o, "couponId", "coupon_id"),
            couponMoney = readDouble(o, "couponMoney", 0.0),
            couponContent = readString(o, "couponContent").orEmpty(),
            couponCodeState = readInt(o, "couponCodeState", 2),
            invaildTime = readString(o, "invaildTime", "invalidTime"),
            updatetime = readString(o, "updatetime", "updateTime"),
            deviceImei = deviceImei,
            iotDeviceId = readIdString(o, "iotDeviceId", "iot_device_id", "deviceId"),
            iccids = readString(o, "iccids"),
            useCouponTime = readString(o, "useCouponTime"),
            mark = readString(o, "mark")
        )
        // This check only logs, and the item is returned either way. The message includes the raw
        // deviceImei and imei values and the sorted key set, to show what the payload actually
        // contained.
        if (item.couponCodeState == 2 && deviceImei.isNullOrBlank()) {
            LogUtils.w(
                LOG_TAG,
                "usable coupon missing deviceImei after parse: id=${item.id} couponId=${item.couponId} " +
                    "iotDeviceId=${item.iotDeviceId} iccids=${item.iccids} " +
                    "raw[deviceImei]=${o.get("deviceImei")} raw[imei]=${o.get("imei")} jsonKeys=${o.keySet().sorted()}"
            )
        }
        return item
    }

    private fun readDeviceImei(o: JsonObject): String? {
        // Top-level keys take priority over the nested object, and the first non-blank match among
        // them is used.
        readString(o, "deviceImei", "imei", "devImei", "iotDeviceImei")?.let { return it }
        // A missing device key ends the search. A device value that is present but is not an
        // object also ends at the null below.
        val nested = o.get("device") ?: return null
        if (nested.isJsonObject) {
            val dev = nested.asJsonObject
            readString(dev, "deviceImei", "imei")?.let { return it }
        }
        return null
    }

    /**
     * Returns the trimmed text of the first key whose value is a non-blank primitive. Nulls,
     * objects, arrays and blank strings are skipped so later keys still get a chance. For example,
     * couponId " " followed by coupon_id "A1" gives "A1".
     */
    private fun readString(o: JsonObject, vararg keys: String): String? {
        for (key in keys) {
            val el = o.get(key) ?: continue
            if (el.isJsonNull) continue
            if (!el.isJsonPrimitive) continue
            val p = el.asJsonPrimitive
            val s = when {
                p.isString -> p.asString
                p.isNumber -> p.asNumber.toString()
                p.isBoolean -> p.asBoolean.toString()
                else -> null
            }?.trim()
            if (!s.isNullOrEmpty()) return s
        }
        return null
    }

    /**
     * Gives an empty string instead of null, so the non-null id fields of CouponItem always get a
     * value.
     */
    private fun readIdString(o: JsonObject, vararg keys: String): String =
        readString(o, *keys).orEmpty()

    /**
     * Unlike readString, this reads a single key. A missing, null or non-primitive value returns
     * the default.
     */
    private fun readInt(o: JsonObject, key: String, default: Int = 0): Int {
        val el = o.get(key) ?: return default
        if (el.isJsonNull || !el.isJsonPrimitive) return default
        val p = el.asJsonPrimitive
        return when {
            p.isNumber -> p.asInt
            // A numeric string such as " 5 " is trimmed and parsed to 5, while unparseable text
            // returns the default.
            p.isString -> p.asString.trim().toIntOrNull() ?: default
            else -> default
        }
    }

    private fun readDouble(o: JsonObject, key: String, default: Double = 0.0): Double {
        val el = o.get(key) ?: return default
        if (el.isJsonNull || !el.isJsonPrimitive) return default
        val p = el.asJsonPrimitive
        return when {
            p.isNumber -> p.asDouble
            // A string such as "10.5" parses to 10.5, and text like "abc" falls back to the
            // default.
            p.isString -> p.asString.trim().toDoubleOrNull() ?: default
            else -> default
        }
    }

    companion object {
        private const val LOG_TAG = "MyCouponParse"
    }
}
