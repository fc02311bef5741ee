/*
 * Holds one content record and derives its liked flag, cover image and like label.
 */
package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

data class FindContentItem(
    val id: String? = null,
    val title: String? = null,
    val url: String? = null,
    @SerializedName("verticalImageUrl") val verticalImageUrl: String? = null,
    val state: Int = 0,
    val realUpvoteNumber: Int = 0,
    val showUpvoteNumber: Int = 0
) {
    /**
     * Only state 1 counts as liked, so the default 0 reads as not liked.
     */
    val isLiked: Boolean
        get() = state == 1

    fun coverUrl(showLike: Boolean): String? = if (showLike) url else verticalImageUrl

    fun likeDisplayText(): String {
        val total = realUpvoteNumber + showUpvoteNumber
        // Sums both counts, so 3 plus 2 shows "5", while a zero or negative total shows the fixed
        // label.
        return if (total > 0) total.toString() else "点赞"
    }
}
