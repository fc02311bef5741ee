package com.obnotec.zliot.ui.find

import com.obnotec.zliot.data.model.FindContentItem

/** 发现列表中每一行的表现形式。 */
sealed class FindListItem {
    /** 列表顶部搜索结果总数提示。 */
    data class SearchSummary(val total: Int) : FindListItem()
    /** 某个内容类型分段的标题行。 */
    data class SectionHeader(val contentTypeId: String?, val title: String) : FindListItem()
    /** 单条内容卡片。 */
    data class ContentCard(
        val item: FindContentItem,
        val showLike: Boolean = true,
        val wideCover: Boolean = false
    ) : FindListItem()
    /** 横向滚动卡片行。 */
    data class HorizontalCards(val items: List<FindContentItem>) : FindListItem()
    /** 底部「没有更多」占位行。 */
    object FooterNoMore : FindListItem()
}
