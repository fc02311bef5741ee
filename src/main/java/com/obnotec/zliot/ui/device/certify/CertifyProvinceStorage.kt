/*
 * Keeps the chosen province code and name for each device IMEI in two in-memory concurrent maps,
 * so they last only as long as the process. Every method ignores a null or blank IMEI, returning
 * false or null or doing nothing.
 */
package com.obnotec.zliot.ui.device.certify

import java.util.concurrent.ConcurrentHashMap

object CertifyProvinceStorage {
    private val codeByImei = ConcurrentHashMap<String, String>()
    private val nameByImei = ConcurrentHashMap<String, String>()

    /**
     * A device counts as having a province only when a non-blank code is stored; the name is not
     * checked.
     */
    fun hasSelectedProvince(deviceImei: String?): Boolean {
        val key = deviceImei?.takeIf { it.isNotBlank() } ?: return false
        val code = codeByImei[key]
        return !code.isNullOrBlank()
    }

    fun getSelectedProvinceCode(deviceImei: String?): String? {
        val key = deviceImei?.takeIf { it.isNotBlank() } ?: return null
        return codeByImei[key]?.takeIf { it.isNotBlank() }
    }

    fun getSelectedProvinceName(deviceImei: String?): String? {
        val key = deviceImei?.takeIf { it.isNotBlank() } ?: return null
        return nameByImei[key]?.takeIf { it.isNotBlank() }
    }

    /**
     * A blank code clears both entries instead of saving, so code and name are written or removed
     * together. An empty name is still stored, but getSelectedProvinceName returns it as null.
     */
    fun saveSelectedProvince(deviceImei: String?, provinceCode: String, provinceName: String) {
        val key = deviceImei?.takeIf { it.isNotBlank() } ?: return
        if (provinceCode.isBlank()) {
            clear(deviceImei)
            return
        }
        codeByImei[key] = provinceCode
        nameByImei[key] = provinceName
    }

    fun clear(deviceImei: String?) {
        val key = deviceImei?.takeIf { it.isNotBlank() } ?: return
        codeByImei.remove(key)
        nameByImei.remove(key)
    }
}
