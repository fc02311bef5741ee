/*
 * Maps integer sign-status codes to display text and a color resource. fromValue falls back to
 * UNSIGNED for unknown codes, so 7 gives UNSIGNED.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.R

/**
 * 银行卡状态
 */
enum class BankCardStatus(val value: Int, val text: String, val colorRes: Int) {
    UNSIGNED(0, "未签约", R.color.blue_3282),
    FULFILLING(1, "履约中", R.color.green),
    TERMINATED(2, "已解约", R.color.text_grey),
    COMPLETED(3, "履约完成", R.color.orange_ff85);
    
    companion object {
        fun fromValue(value: Int): BankCardStatus {
            return values().firstOrNull { it.value == value } ?: UNSIGNED
        }
    }
}
