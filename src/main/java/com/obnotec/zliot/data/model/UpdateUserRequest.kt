/*
 * Holds a user profile update keyed by id. Every other field defaults to null, so callers can set
 * only the fields they change.
 */
package com.obnotec.zliot.data.model

/**
 * Flags such as noticeStatus, type, isComplete and hasCollect are nullable Int, not Boolean.
 */
data class UpdateUserRequest(
    val id: String,
    val icon: String? = null,
    val nick: String? = null,
    val gender: String? = null,
    val birthday: String? = null,
    val provinceCode: String? = null,
    val province: String? = null,
    val industry: String? = null,
    val monthlyIncome: String? = null,
    val noticeStatus: Int? = null
,
    val source: Int? = null
,val direction: String? = null
,val place: String? = null
,val hobbies: String? = null
,val type: Int? = null
,val isComplete: Int? = null
,val hasCollect: Int? = null)
