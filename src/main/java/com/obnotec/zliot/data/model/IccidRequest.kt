package com.obnotec.zliot.data.model

data class IccidRequest(
    val iccid: String
)
