/*
 * Normalizes a record's images into trimmed, non-empty URLs, splitting a lone comma-joined entry;
 * e.g. ["a, b"] yields [a, b].
 */
package com.obnotec.zliot.data.model

/** records[].images 可能是数组，也可能单元素为逗号分隔的多张 URL */
fun FeedbackRecord.imageUrlList(): List<String> {
    val raw = images.orEmpty()
    if (raw.isEmpty()) return emptyList()
    return if (raw.size == 1 && raw[0].trim().contains(',')) {
        raw[0].trim().split(',').map { it.trim() }.filter { it.isNotEmpty() }
    } else {
        raw.map { it.trim() }.filter { it.isNotEmpty() }
    }
}
