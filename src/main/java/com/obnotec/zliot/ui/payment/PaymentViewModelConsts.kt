/*
 * Collects compile-time constants for the payment screen: a log tag, a toast text, tracking ids,
 * argument keys and cache key prefixes. Some ids share one value, such as TRACKING_PAY_TYPE_SWITCH
 * and TRACKING_BALANCE_DEFAULT_SWITCH_OUT. The two prefixes equal the literal prefixes the view
 * model uses for its limited-time gift countdown keys.
 */
package com.obnotec.zliot.ui.payment

internal object PaymentViewModelConsts {
    const val TAG_PAY_RULE_SELECT = "PayRuleSelect"
    const val RULE_LOADING_TOAST = "正在查询当前套餐规则，请稍后..."
    const val TRACKING_PAY_CLICK = 1031030112053L
    const val TRACKING_FREE_EXCHANGE_CLICK = 1031030112340L
    const val TRACKING_BALANCE_LESS_RESELECT = 1031030112317L
    const val TRACKING_BALANCE_PAY_DIALOG_CANCEL = 1031030112318L
    const val TRACKING_BALANCE_LESS_CONTINUE = 1031030112316L
    const val TRACKING_PAY_TYPE_SWITCH = 1031030112319L
    const val TRACKING_BALANCE_DEFAULT_SWITCH_OUT = 1031030112319L
    const val TRACKING_JJG_CONFIRM = 1071070052155L
    const val TRACKING_JJG_CANCEL = 1071070052154L
    const val TRACKING_SETMEAL_SWITCH = 1031030052049L
    const val TRACKING_AISLE_SWITCH = 1031030112056L
    const val TRACKING_SPEED_VIP_CLOSE = 1031030112052L
    const val TRACKING_PAY_SUCCESS = 1031030112901L
    const val TRACKING_PAY_FAIL = 1031030112902L

    const val KEY_PREFERRED_PAY_TYPE = "preferredPayType"
    const val KEY_SKIP_EXIT_RETENTION = "skipExitRetention"
    const val KEY_FROM_EXIT_RETAIN_RECOMMEND = "fromExitRetainRecommend"

    const val LIMITED_TIME_GIFT_CACHE_PREFIX = "paymentLimitedTimeGiftCountdown_"
    const val LIMITED_TIME_GIFT_LOCAL_START_PREFIX = "paymentLimitedTimeGiftLocalStart_"
}
