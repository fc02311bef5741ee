/*
 * Outcome of sending a verification code: either sent, or failed with a message.
 */
package com.obnotec.zliot.data.model

sealed class SmsVerificationSendOutcome {
    data object Sent : SmsVerificationSendOutcome()
    data class Failed(val message: String) : SmsVerificationSendOutcome()
}
