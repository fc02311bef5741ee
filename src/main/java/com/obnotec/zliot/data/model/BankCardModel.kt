/*
 * Lenient converters turn untyped response values into typed ones. Each returns null instead of
 * throwing when input is null, blank or unparseable. The numeric parsers trim strings first, and
 * the string parser prints whole numbers without a decimal part.
 */
package com.obnotec.zliot.data.model

/**
 * 解析IntField（如状态、开关等）
 * 用于处理Int类型字段， 支持Number和String类型。
 */
fun parseBankCardIntField(value: Any?): Int? {
    // Number.toInt drops fractions, so 1.9 gives 1, while the string "1.9" gives null because
    // toIntOrNull rejects decimals.
    return when (value) {
        null -> null
        is Number -> value.toInt()
        is String -> value.trim().takeIf { it.isNotEmpty() }?.toIntOrNull()
        else -> null
    }
}

/**
 * 解析LongField
 * 用于处理Long类型字段，支持Number和String类型。
 */
fun parseBankCardLongField(value: Any?): Long? {
    return when (value) {
        null -> null
        is Number -> value.toLong()
        is String -> value.trim().takeIf { it.isNotEmpty() }?.toLongOrNull()
        else -> null
    }
}

/**
 * 解析DoubleField
 * 用于处理Double类型字段，支持Number和String类型。
 */
fun parseBankCardDoubleField(value: Any?): Double? {
    return when (value) {
        null -> null
        is Number -> value.toDouble()
        is String -> value.trim().takeIf { it.isNotEmpty() }?.toDoubleOrNull()
        else -> null
    }
}

/**
 * 解析字符串字段
 * 用于处理String类型字段，支持String、Number和null值。
 */
fun parseBankCardStringField(value: Any?): String? {
    return when (value) {
        null -> null
        is String -> value.takeIf { it.isNotBlank() }
        is Number -> {
            // 处理数字类型，转换为字符串
            val doubleValue = value.toDouble()
            // A whole-valued Double such as 6.2E10 becomes "62000000000", not "6.2E10". The value
            // 1.5 keeps its own text, "1.5".
            if (doubleValue % 1.0 == 0.0) {
                // 是整数，转换为 Long 避免科学计数法
                doubleValue.toLong().toString()
            } else {
                // 是小数，直接转字符串
                value.toString()
            }
        }
        else -> value.toString().takeIf { it.isNotBlank() }
    }
}

/**
 * 解析续约相关字段，按字符串字段处理
 */
fun parseBankCardRenewalField(value: Any?): String? {
    // Delegates unchanged, so blank renewal values also become null.
    return parseBankCardStringField(value)
}
