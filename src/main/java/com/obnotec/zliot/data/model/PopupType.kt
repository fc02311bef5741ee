/*
 * Gives each popup kind a distinct integer code from 1 to 5, usable as compile-time constants.
 */
package com.obnotec.zliot.data.model

/**
 * Popup types constants
 */
object PopupType {
    const val UNREALNAME = 1
    const val OPERATOR_MANAGEMENT = 2
    const val RISK_CONFIRMATION = 3
    const val SWITCH_CONFIRMATION = 4
    const val SWITCH_CONFIRMATION_CLOSED = 5
}
