/*
 * Reads the JSON key "intelligentSwitch" through Gson's SerializedName, as an Int defaulting to 0.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class SwitchStatusResponse(
    @SerializedName("intelligentSwitch")
    val intelligentSwitch: Int = 0
)
