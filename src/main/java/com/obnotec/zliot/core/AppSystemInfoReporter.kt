/*
 * Runs its privacy and login checks on every call and sends one updateVersion request per call.
 * Phone details go into the request as a serialized JSON string.
 */
package com.obnotec.zliot.core

import android.os.Build
import com.obnotec.zliot.data.model.UpdateVersionRequest
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import org.json.JSONObject

/** Reports the app version and phone info once privacy is agreed and a non-visitor user is logged in. */
object AppSystemInfoReporter {

    private const val TAG = "AppSystemInfoReporter"

    suspend fun reportVersionIfNeeded() {
        if (!PrivacyManager.isPrivacyAgreed()) {
            LogUtils.d(TAG, "skip: privacy not agreed")
            return
        }
        if (!TokenManager.isLoggedIn() || TokenManager.isVisitorMode()) {
            LogUtils.d(TAG, "skip: not logged in or visitor")
            return
        }
        val version = "3.3.4"
        val brand = Build.BRAND.orEmpty()
        val model = Build.MODEL.orEmpty()
        // Null build values become empty strings, so the JSON always holds all four keys.
        val phoneModel = JSONObject()
            .put("deviceBrand", brand)
            .put("deviceModel", model)
            .put("osName", "Android")
            .put("osVersion", Build.VERSION.RELEASE.orEmpty())
            .toString()
        // Network or server errors are logged and swallowed, so a suspend caller never sees an
        // exception from this call.
        try {
            val resp = Api.updateVersion(UpdateVersionRequest(versionNumber = version, phoneInformation = phoneModel))
            LogUtils.d(TAG, "updateVersion status=${resp.status} msg=${resp.msg} version=$version")
        } catch (e: Exception) {
            LogUtils.e(TAG, "updateVersion failed: ${e.message}")
        }
    }
}
