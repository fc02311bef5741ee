/*
 * String constants for scene values; each string equals its own constant name.
 */
package com.obnotec.zliot.data.model

/**
 * 套餐 scene 常量
 */
object AppSetmealScene {
    const val NEW_USER = "NEW_USER"
    const val PAYMENT_FAILURE = "PAYMENT_FAILURE"
    const val SINGLE_PAYMENT = "SINGLE_PAYMENT"
    const val CAMPAIGN = "CAMPAIGN"
    const val RETENTION = "RETENTION"
}
