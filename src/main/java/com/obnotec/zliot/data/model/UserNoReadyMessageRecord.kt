/*
 * Holds one message or to-do record read from JSON with Gson: id and msgId go through
 * FlexibleLongTypeAdapter, and createtime, createTime and viewTime go through
 * FlexibleTimeStringTypeAdapter.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.JsonAdapter

/**
 * Every property is nullable with a null default, so an absent key stays null; updateTime has no
 * adapter and is read as a plain string.
 */
data class UserNoReadyMessageRecord(
    @JsonAdapter(FlexibleLongTypeAdapter::class)
    val id: Long? = null,
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    val createtime: String? = null,
    val msgTitle: String? = null,
    val msgContent: String? = null,
    val linkType: Int? = null,
    @JsonAdapter(FlexibleLongTypeAdapter::class)
    val msgId: Long? = null,
    val inLink: String? = null,
    val link: String? = null,
    val todoType: Int? = null,
    val deviceName: String? = null,
    val deviceImei: String? = null,
    val iccid: String? = null,
    val title: String? = null,
    val content: String? = null,
    val status: Int? = null,
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    val createTime: String? = null,
    val updateTime: String? = null,
    @JsonAdapter(FlexibleTimeStringTypeAdapter::class)
    val viewTime: String? = null
)
