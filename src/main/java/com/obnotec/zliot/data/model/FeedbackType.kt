/*
 * Holds a required integer id paired with a required name.
 */
package com.obnotec.zliot.data.model

data class FeedbackType(
    val id: Int,
    val name: String
)
