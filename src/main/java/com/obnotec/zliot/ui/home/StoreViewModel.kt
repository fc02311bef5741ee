/*
 * Builds the online store web page URL: access token, tracking id, timestamp, device count,
 * optional user fields and stored flags go into an ordered map, then each value is percent-encoded
 * and appended to the H5 base address. Two private helpers parse stored JSON and fall back to 0 or
 * null on blank or malformed text, so building the URL does not throw on bad stored data.
 */
package com.obnotec.zliot.ui.home

import android.content.Context
import android.net.Uri
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.EnvironmentManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.UserData
import com.google.gson.Gson
import org.json.JSONArray

class StoreViewModel : BaseViewModel() {

    private val gson = Gson()

    fun buildStoreUrl(context: Context): String {
        // A linked map keeps insertion order, so the query lists keys in the order they are set
        // below.
        val params = linkedMapOf<String, String?>()
        params["token"] = TokenManager.accessToken.orEmpty()
        params["trackId"] = MyApp.trackingId.orEmpty()
        params["version"] = "3.3.4"
        // Epoch milliseconds, a new value on each call.
        params["t"] = System.currentTimeMillis().toString()
        params["appDeviceListNum"] = deviceListCount().toString()
        parseUser()?.let { user ->
            params["phone"] = user.phone.orEmpty()
            params["userId"] = user.id
        }
        if (TokenManager.isVisitorMode()) {
            params["mode"] = "1"
        }
        if (AppStorageManager.fromScore) {
            params["fromScore"] = "true"
        }
        AppStorageManager.findTargetLabel?.takeIf { it.isNotBlank() }?.let {
            params["findTargetLabel"] = it
        }
        if (AppStorageManager.fromGoodsCoupon) {
            params["fromGoodsCoupon"] = "1"
        }
        AppStorageManager.goodsDetailId?.let { params["goodsDetailId"] = it }

        // Only values pass through Uri.encode and keys are written raw; a token "a b" becomes
        // token=a%20b.
        val query = params.entries.joinToString("&") { "${it.key}=${Uri.encode(it.value)}" }
        return "${EnvironmentManager.getBaseH5Env()}/onlineStoreH5?$query"
    }

    private fun deviceListCount(): Int {
        // Counts entries of the stored JSON array, so "[{},{}]" gives 2, while null, blank or
        // unparsable text gives 0.
        val raw = AppStorageManager.deviceList?.trim().orEmpty()
        if (raw.isEmpty()) {
            return 0
        }
        return try {
            JSONArray(raw).length()
        } catch (_: Exception) {
            0
        }
    }

    private fun parseUser(): UserData? {
        val raw = TokenManager.userInfo?.takeIf { it.isNotBlank() } ?: return null
        return try {
            gson.fromJson(raw, UserData::class.java)
        } catch (_: Exception) {
            null
        }
    }
}
