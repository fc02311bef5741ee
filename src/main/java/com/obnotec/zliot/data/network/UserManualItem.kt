/*
 * One user-manual entry as parsed by Gson, with every field optional. The three flags are read as
 * Int and accept camelCase or snake_case keys.
 */
package com.obnotec.zliot.data.network

import com.google.gson.annotations.SerializedName

data class UserManualItem(
    val id: String? = null,
    val code: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val videoUrl: String? = null,
    val path: String? = null,
    val buttonText: String? = null,
    @SerializedName(value = "needLogin", alternate = ["need_login"])
    val needLogin: Int = 0,
    @SerializedName(value = "needDeviceToNext", alternate = ["need_device_to_next"])
    val needDeviceToNext: Int = 0,
    @SerializedName(value = "needSelfDeviceShow", alternate = ["need_self_device_show"])
    val needSelfDeviceShow: Int = 0,
    val sort: Int = 0
)
