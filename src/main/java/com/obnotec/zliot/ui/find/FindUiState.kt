package com.obnotec.zliot.ui.find

/** 发现页 UI 状态（列表行、分类图标 Tab、空状态）。 */
data class FindUiState(
    val showCategoryTabs: Boolean = true,
    val showSearchBack: Boolean = false,
    val noContent: Boolean = false,
    val listItems: List<FindListItem> = emptyList(),
    /** 当前选中的内容类型 id，可为 null。 */
    val selectedContentTypeId: String? = null
)
