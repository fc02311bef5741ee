/*
 * Pairs an option name with a checked flag that can be changed in place.
 */
package com.obnotec.zliot.ui.message

data class SurveyOptionState(
    val name: String,
    var checked: Boolean
)
