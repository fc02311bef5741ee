// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: a payment answers "cancelled by the user" unless a test set another result.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /** Answers like the SDK: resultStatus, result and memo. */
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> = HashMap(takeResult())

    companion object {
        private val CANCELLED = mapOf("resultStatus" to "6001", "result" to "", "memo" to "用户中途取消")
        private var nextResult: Map<String, String>? = null

        /** For tests: the next payV2 call answers [result] instead of the user cancelling. */
        @JvmStatic
        @Synchronized
        fun setNextResult(result: Map<String, String>?) {
            nextResult = result
        }

        @Synchronized
        private fun takeResult(): Map<String, String> {
            val result = nextResult ?: CANCELLED
            nextResult = null
            return result
        }
    }
}
