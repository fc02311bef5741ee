/*
 * Declares only a file-private log tag, so no other file can reference it.
 */
package com.obnotec.zliot.data.model

private const val PAYMENT_MODEL_DEBUG_TAG = "PaymentAmountProbe"
