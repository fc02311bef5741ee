/*
 * Holds a user's bank card summary, built from a loosely typed response map, and decides which
 * card and renewal buttons to show. fromResponseMap cleans each field through the parseBankCard
 * helpers and passes the nested renewalSign map to RenewalSign.fromResponseMap. The predicates
 * read only the stored fields and treat a missing renewal sign as status 0.
 */
package com.obnotec.zliot.data.model

/**
 * 个人信息中的银行卡摘要（bankCard 对象）：
 * - 可以不绑定银行卡（bankCardNo / bankName 为空）
 * - 根据连连开关和签约状态决定按钮显示
 */
data class BankCardInfo(
    val bankName: String? = null,
    val bankCardNo: String? = null,
    val lianlianQuickPaymentSwitch: Int? = null,
    val renewalSign: RenewalSign? = null,
    val id: String? = null // 银行卡id
) {
    /**
     * 获取签约状态，无签约信息时为 0
     */
    fun getCheckStatus(): Int {
        // With no renewalSign the result is 0, the same value shouldShowSignInfo treats as not
        // signed.
        return renewalSign?.status ?: 0
    }

    /**
     * 获取续约签约ID
     */
    fun getRenewalSignId(): String? {
        return renewalSign?.getFailRenewalSignId()
    }

    /**
     * 是否已经绑定银行卡
     */
    fun hasCard(): Boolean = !bankCardNo.isNullOrEmpty()

    /**
     * 未绑定卡时，是否显示绑定按钮
     */
    fun shouldShowBindButton(): Boolean = !hasCard() && (lianlianQuickPaymentSwitch == 1)

    /**
     * 是否显示签约信息按钮（履约中、已解约、履约完成等）
     */
    fun shouldShowSignInfo(): Boolean {
        val status = renewalSign?.status ?: 0
        // 除了未签约以外，其余状态都显示"签约信息"
        return status != 0
    }

    /**
     * 是否显示续约按钮：
     * - renewalSign.status == 1（履约中）
     * - 且存在 failRenewalSignId
     */
    fun shouldShowRenewalButton(): Boolean {
        val status = renewalSign?.status ?: 0
        // Both checks must pass: status 1 with an empty or null failRenewalSignId gives false, and
        // status 2 with an id also gives false.
        return status == 1 && !renewalSign?.getFailRenewalSignId().isNullOrEmpty()
    }


    companion object {
        /**
         * 从响应数据中解析银行卡信息
         */
        fun fromResponseMap(data: Map<String, Any>?): BankCardInfo? {
            // A null map yields null rather than an empty BankCardInfo.
            if (data == null) return null
            
            // A renewalSign value that is absent or not a map casts to null, so renewalSign stays
            // null instead of throwing.
            val renewalSignMap = data["renewalSign"] as? Map<String, Any>
            
            return BankCardInfo(
                bankName = parseBankCardStringField(data["bankName"]),
                bankCardNo = parseBankCardStringField(data["bankCardNo"]),
                lianlianQuickPaymentSwitch = parseBankCardIntField(data["lianlianQuickPaymentSwitch"]),
                renewalSign = renewalSignMap?.let { RenewalSign.fromResponseMap(it) },
                id = parseBankCardStringField(data["id"])
            )
        }
    }
}
