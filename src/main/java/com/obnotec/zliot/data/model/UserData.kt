/*
 * Holds one user's profile as an immutable value in which only id is required and every other
 * field defaults to null, with helper checks that treat a null or blank string as absent.
 */
package com.obnotec.zliot.data.model

data class UserData(
    val id: String,
    val username: String? = null,
    val nick: String? = null,
    val avatar: String? = null,
    val hasPassword: String? = null,
    val passwd: String? = null,
    val phone: String? = null,
    val token: String? = null,
    val hasCollect: Int? = null,
    val createtime: String? = null,
    val icon: String? = null,
    val province: String? = null,
    val lastLogintime: String? = null,
    val unionid: String? = null,
    val channelId: String? = null,
    val birthday: String? = null,
    val source: String? = null,
    val bindDeviceNumber: String? = null,
    val gender: String? = null,
    val remark: String? = null,
    val purpose: String? = null,
    val industry: String? = null,
    val provinceCode: String? = null,
    val place: String? = null,
    val direction: String? = null,
    val phoneBrand: String? = null,
    val registrationId: String? = null,
    val noticeStatus: String? = null,
    val noticeTarotStatus: String? = null,
    val monthlyIncome: String? = null,
    val hobbies: String? = null,
    val student: Any? = null,
    /** 已绑定微信时非空 */
    val loginOpenid: String? = null,
    /** 微信昵称 */
    val wechatNickName: String? = null,
) {
    /**
     * Any non-blank text counts as set, even "0"; null, empty or whitespace-only text does not.
     */
    fun hasPasswordSet(): Boolean = !hasPassword.isNullOrBlank()

    /**
     * Applies the same blank rule to passwd, independently of hasPassword.
     */
    fun hasPasswdMarker(): Boolean = !passwd.isNullOrBlank()

    /**
     * The receiver stays unchanged; on the returned copy, hasPasswordSet() is true.
     */
    fun markPasswordSet(): UserData = copy(hasPassword = "1")

    /**
     * Checks only loginOpenid; wechatNickName plays no part.
     */
    fun isWechatBound(): Boolean = !loginOpenid.isNullOrBlank()
}
