/*
 * Holds only a set-meal name, nullable and null by default.
 */
package com.obnotec.zliot.data.model

data class SuperVipBirthdaySetmeal(
    val setmealName: String? = null,
)
