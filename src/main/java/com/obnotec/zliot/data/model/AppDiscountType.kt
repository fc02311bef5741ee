/*
 * Groups four string constants, each of whose values equals its own name.
 */
package com.obnotec.zliot.data.model

/**
 * App 折扣类型
 */
object AppDiscountType {
    const val PAYMENT_FAILURE = "PAYMENT_FAILURE"
    const val NEW_USER = "NEW_USER"
    const val RETENTION = "RETENTION"
    const val CAMPAIGN = "CAMPAIGN"
}
