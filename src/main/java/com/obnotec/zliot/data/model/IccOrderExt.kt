/*
 * Holds an order's exchange settings, where every field is nullable and defaults to null.
 */
package com.obnotec.zliot.data.model

data class IccOrderExt(
    //是否支持换货
    val hasExchange: Int? = null,

    //换货规则
    val exchangeRules: String? = null,

    //换货说明
    val exchangeContent: String? = null,
    //换货说明图片
    val exchangeImages: String? = null
)
