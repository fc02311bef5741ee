@file:JvmName("PaymentCouponTimeParseKt")

package com.obnotec.zliot.ui.payment

/** 将逗号分隔字段拆成非空 trim 列表（用于 productMode / iccids） */
fun splitCouponCommaList(raw: String?): List<String> =
    raw?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
