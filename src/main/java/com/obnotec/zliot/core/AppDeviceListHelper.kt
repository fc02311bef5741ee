/*
 * Keeps the device list that AppStorageManager persists as a JSON string, reading it, removing
 * entries from it and promoting one entry to the current device. Lookups decode the string into
 * Row objects on every call, and nothing is cached between calls. Unbinding rewrites the stored
 * JSON directly and then clears DeviceInfoManager's current device if that device was the one
 * removed. Switching merges a Row into the current device info, then mirrors the IMEI and ICCID
 * into SharedPreferencesUtils when a Context is given.
 */
package com.obnotec.zliot.core

import android.content.Context
import com.obnotec.zliot.data.model.CurrentDeviceInfo
import com.obnotec.zliot.data.network.RetrofitClient
import com.obnotec.zliot.utils.SharedPreferencesUtils
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object AppDeviceListHelper {

    /**
     * Every field is nullable with a default, so a JSON row that lacks a key decodes to null for
     * it instead of failing.
     */
    data class Row(
        val id: String? = null,
        val deviceImei: String? = null,
        val iccid: String? = null,
        val deviceName: String? = null,
        val storeId: String? = null,
        val storePlatform: Int? = null,
    ) {
        /**
         * A null id becomes "", so callers test for emptiness rather than null.
         */
        fun resolvedId(): String = id?.trim().orEmpty()
    }

    /**
     * Blank storage, the literal "[]", a null decode result and any parse exception all yield an
     * empty list, so malformed storage reads as having no devices.
     */
    fun loadRows(): List<Row> {
        val raw = AppStorageManager.deviceList?.trim().orEmpty()
        if (raw.isEmpty() || raw == "[]") return emptyList()
        return try {
            val type = object : TypeToken<List<Row>>() {}.type
            (RetrofitClient.getGson().fromJson<List<Row>>(raw, type) ?: emptyList())
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * A blank key returns null without parsing, and when ids repeat the first match wins.
     */
    fun findById(iotDeviceId: String?): Row? {
        val key = iotDeviceId?.trim().orEmpty()
        if (key.isEmpty()) return null
        return loadRows().firstOrNull { it.resolvedId() == key }
    }

    fun findByImei(deviceImei: String?): Row? {
        val key = deviceImei?.trim().orEmpty()
        if (key.isEmpty()) return null
        // A row with a null deviceImei never matches, because the key here is always non-empty.
        return loadRows().firstOrNull { it.deviceImei?.trim() == key }
    }

    fun applyLocalUnbind(imei: String?) {
        val key = imei?.trim().orEmpty()
        if (key.isEmpty()) return
        // The list is pruned before the current device is checked, and the check compares against
        // both the stored IMEI and the in-memory current device's IMEI.
        removeFromPersistedListByImei(key)
        val current = DeviceInfoManager.getDeviceImei()?.trim().orEmpty()
        val currentImei = DeviceInfoManager.getCurrentDevice()?.imei?.trim()
        if (current == key || currentImei == key) {
            DeviceInfoManager.clearDeviceInfo()
        }
    }

    /**
     * Working on raw JsonObjects keeps fields that Row does not model when the list is written
     * back, and every row with a matching IMEI is dropped. Any failure leaves the stored list
     * untouched.
     */
    private fun removeFromPersistedListByImei(imei: String) {
        val raw = AppStorageManager.deviceList?.trim().orEmpty()
        if (raw.isEmpty() || raw == "[]") return
        try {
            val array = JsonParser().parse(raw)
            if (!array.isJsonArray) return
            val next = com.google.gson.JsonArray()
            array.asJsonArray.forEach { el ->
                if (!el.isJsonObject) return@forEach
                val obj = el.asJsonObject
                // A missing or non-primitive deviceImei gives null, so that row is kept, and a
                // numeric value such as 123 compares as "123".
                val rowImei = obj.get("deviceImei")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
                if (rowImei != imei) {
                    next.add(el)
                }
            }
            AppStorageManager.deviceList = RetrofitClient.getGson().toJson(next)
        } catch (_: Exception) {
        }
    }

    /** Makes the row the current device, keeping the previous values where the row has none. */
    fun switchCurrentDeviceLikeUni(context: Context?, row: Row) {
        // Blank row values become "" or null here so that the merge below keeps the previous ones.
        // For example, an IMEI of "  " leaves the previous IMEI of "A" in place.
        val imeiVal = row.deviceImei?.trim().orEmpty()
        val iccidVal = row.iccid?.trim().orEmpty()
        val idVal = row.resolvedId().takeIf { it.isNotEmpty() }

        val prev = DeviceInfoManager.currentDeviceOrPersisted()
        val next = if (prev != null) {
            prev.copy(
                id = idVal ?: prev.id,
                deviceName = row.deviceName?.trim()?.takeIf { it.isNotEmpty() } ?: prev.deviceName,
                imei = imeiVal.ifEmpty { prev.imei },
                iccid = iccidVal.ifEmpty { prev.iccid },
                iccid1 = iccidVal.ifEmpty { prev.iccid1 },
                storeId = row.storeId?.trim()?.takeIf { it.isNotEmpty() } ?: prev.storeId,
                storePlatform = row.storePlatform ?: prev.storePlatform,
            )
        } else {
            // With no previous device, blank IMEI and ICCID values are stored as empty strings.
            CurrentDeviceInfo(
                id = idVal,
                deviceName = row.deviceName,
                imei = imeiVal,
                iccid = iccidVal,
                iccid1 = iccidVal,
                storeId = row.storeId?.trim()?.takeIf { it.isNotEmpty() },
                storePlatform = row.storePlatform,
            )
        }
        DeviceInfoManager.setCurrentDeviceInfo(next)
        // Preferences are written only for non-empty values, so a blank row never overwrites a
        // stored IMEI or ICCID.
        if (context != null) {
            if (imeiVal.isNotEmpty()) {
                SharedPreferencesUtils.setDeviceImei(context, imeiVal)
            }
            if (iccidVal.isNotEmpty()) {
                SharedPreferencesUtils.setDeviceIccid(context, iccidVal)
            }
        }
    }
}
