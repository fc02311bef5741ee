/*
 * Holds one user's profile and login fields; only id is required, and every other field is
 * nullable with a null default.
 */
package com.obnotec.zliot.data.model

/**
 * Each text field and its matching index field are set independently, and nothing here keeps the
 * two consistent.
 */
data class UserInfo(
    val id: String,
    val icon: String? = null,
    val nick: String? = null,
    val gender: String? = null,
    val birthday: String? = null,
    val provinceCode: String? = null,
    val province: String? = null,
    val industry: String? = null,
    val industryIndex: Int? = null,
    val monthlyIncome: String? = null, // 月收入区间
    val monthlyIncomeIndex: Int? = null, // 月收入区间索引
    val place: String? = null,
    val direction: String? = null,
    val hobbies: String? = null,
    val noticeStatus: Int? = null,
    val phone: String? = null,
    val token: String? = null
)
