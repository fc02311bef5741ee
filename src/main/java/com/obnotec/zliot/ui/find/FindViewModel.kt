/*
 * Drives a content-finding screen: it loads a list of content-type tabs and a content list, which
 * it shows either as recommended groups or as a paged flat list, and publishes both as one
 * FindUiState. Search, tab selection, scrolling and clearing set the shared paging and search
 * fields, then call loadContentList, which picks the mode, calls Api, replaces flatItems or
 * recommendGroups and calls publishUiState. requestLock and contentJob allow only one content load
 * at a time; class-list loads are not guarded. Likes are sent to the server, then applied to the
 * local copies so the list can be republished without a reload.
 */
package com.obnotec.zliot.ui.find

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.data.model.FindAddContentNumberRequest
import com.obnotec.zliot.data.model.FindContentItem
import com.obnotec.zliot.data.model.FindContentRequest
import com.obnotec.zliot.data.model.FindContentType
import com.obnotec.zliot.data.model.FindContentTypeRequest
import com.obnotec.zliot.data.model.FindRecommendGroup
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.TrackingUtil
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class FindViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData(FindUiState())
    val uiState: LiveData<FindUiState> = _uiState

    private val _classList = MutableLiveData<List<FindContentType>>(emptyList())
    val classList: LiveData<List<FindContentType>> = _classList

    private val _classListLoaded = MutableLiveData(false)
    val classListLoaded: LiveData<Boolean> = _classListLoaded

    /**
     * Held from the start of a content load until its finally block; while it is set, tab clicks,
     * loadMore and further loads are ignored.
     */
    private val requestLock = AtomicBoolean(false)
    private var contentJob: Job? = null

    /**
     * Null or blank means no type filter; a non-blank id makes every load use the flat list.
     */
    private var contentTypeId: String? = null
    /**
     * Only ever set to 1 in this class; loadMore grows pageSize instead, so each scroll refetches
     * one larger first page.
     */
    private var pageNum = 1
    private var pageSize = 10
    private var total = 0
    private var maxPageNum = 1
    /**
     * Text shown in the search box, which may be the 13-character truncation; searchText holds the
     * trimmed query that is actually sent.
     */
    var searchValue: String = ""
        private set
    private var searchText: String = ""
    /**
     * Remembers the truncated display text so the next load does not take it as a new query.
     */
    private var shortSearchValue: String? = null
    private var showFooterNoMore = false
    private var isShowBanner = true

    /** 列表展示模式：推荐分组 / 内容页分页扁平列表 */
    private var listMode = ListMode.RECOMMEND

    private val flatItems = mutableListOf<FindContentItem>()
    private val recommendGroups = mutableListOf<FindRecommendGroup>()

    /**
     * Passing true loads only the tabs and leaves the content list as it is.
     */
    fun onTabShow(skipContentUntilLabel: Boolean = false) {
        loadClassList()
        if (!skipContentUntilLabel) {
            loadContentList()
        }
    }

    fun onSearchFocus() {
        // Puts the full query back into the box, replacing any truncated display text, before
        // editing starts.
        searchValue = searchText
        TrackingUtil.trackClick(1041040012072L)
    }

    fun onSearchConfirm() {
        TrackingUtil.trackClick(1041040012073L)
        loadContentList(trigger = LoadTrigger.SEARCH_CLICK)
    }

    fun onSearchInputChanged(text: String) {
        searchValue = text
    }

    /**
     * Resets paging, search and filter to the recommend view and reloads both lists; fromBack only
     * adds the tracking call.
     */
    fun clearSearch(fromBack: Boolean = false) {
        pageNum = 1
        pageSize = 10
        searchValue = ""
        searchText = ""
        contentTypeId = null
        isShowBanner = true
        showFooterNoMore = false
        listMode = ListMode.RECOMMEND
        // The cancelled job's finally skips releasing the lock, so it is cleared by hand here;
        // otherwise the reload below would be dropped.
        contentJob?.cancel()
        requestLock.set(false)
        if (fromBack) {
            TrackingUtil.trackClick(1041040012076L)
        }
        publishUiState()
        loadClassList()
        loadContentList()
    }

    fun onTabSelected(type: FindContentType?) {
        // Tab switches made while a load is running are dropped, not deferred.
        if (requestLock.get()) return
        searchValue = ""
        contentTypeId = type?.id?.takeIf { it.isNotBlank() }
        pageNum = 1
        pageSize = 10
        showFooterNoMore = false
        TrackingUtil.trackClick(
            1041040012077L,
            mapOf("tabName" to (type?.contentType ?: "全部")),
            "104001"
        )
        loadContentList()
    }

    fun loadMore() {
        // At the last page the no-more footer is published once; while a load is running the call
        // returns without doing anything.
        if (pageNum >= maxPageNum || requestLock.get()) {
            if (pageNum >= maxPageNum && !showFooterNoMore) {
                showFooterNoMore = true
                publishUiState()
            }
            return
        }
        // Example: total 25 gives maxPageNum 3 at pageSize 10; scrolling loads 20 (maxPageNum 2),
        // then 30 (maxPageNum 1), and the next call shows the footer.
        pageSize += 10
        loadContentList(trigger = LoadTrigger.SCROLL)
    }

    fun onLike(contentId: String) {
        if (TokenManager.isVisitorMode()) return
        launchRequest {
            val resp = Api.addContentNumber(
                FindAddContentNumberRequest(contentId, 1)
            )
            if (resp.status != 0) return@launchRequest
            applyLocalLike(contentId)
        }
    }

    /**
     * Already-liked items are skipped, so repeated calls never count a like twice.
     */
    fun applyLocalLike(contentId: String) {
        if (listMode == ListMode.FLAT) {
            // Flat mode changes only the first matching item.
            for (i in flatItems.indices) {
                val item = flatItems[i]
                if (item.id == contentId && !item.isLiked) {
                    flatItems[i] = item.copy(
                        state = 1,
                        realUpvoteNumber = item.realUpvoteNumber + 1
                    )
                    break
                }
            }
        } else {
            // Recommend mode changes every match in every group, and a group is replaced by a copy
            // holding the new list.
            for (gi in recommendGroups.indices) {
                val group = recommendGroups[gi]
                val list = group.contentList.orEmpty().toMutableList()
                var changed = false
                for (i in list.indices) {
                    val item = list[i]
                    if (item.id == contentId && !item.isLiked) {
                        list[i] = item.copy(
                            state = 1,
                            realUpvoteNumber = item.realUpvoteNumber + 1
                        )
                        changed = true
                    }
                }
                if (changed) {
                    recommendGroups[gi] = group.copy(contentList = list)
                }
            }
        }
        publishUiState()
    }

    fun isItemLiked(contentId: String): Boolean {
        if (listMode == ListMode.FLAT) {
            // In flat mode only the first item with this id is checked.
            return flatItems.firstOrNull { it.id == contentId }?.isLiked == true
        }
        return recommendGroups.any { group ->
            group.contentList.orEmpty().any { it.id == contentId && it.isLiked }
        }
    }

    /**
     * The tabs are filtered by the current searchText; on a failed status the old list is kept,
     * but the loaded flag is still set.
     */
    private fun loadClassList() {
        launchRequest {
            val response = Api.getConContentTypeList(
                FindContentTypeRequest(searchText)
            )
            if (response.status == 0) {
                _classList.value = response.data ?: emptyList()
            }
            _classListLoaded.value = true
        }
    }

    /**
     * Only one content load runs at a time: a call made while the lock is held is dropped, not
     * queued. The finally block below releases the lock unless the job was cancelled, including on a
     * failed status or an exception.
     */
    private fun loadContentList(trigger: LoadTrigger = LoadTrigger.NORMAL) {
        if (requestLock.getAndSet(true)) return
        if (trigger != LoadTrigger.SCROLL) {
            pageNum = 1
            // Example: after scrolling to pageSize 30, a plain refresh still asks for 30 items, so
            // the list does not shrink back to 10.
            if (trigger == LoadTrigger.NORMAL && (flatItems.isNotEmpty() || recommendGroups.isNotEmpty())) {
                // 列表非空时的普通刷新保留已加载的 pageSize
            } else {
                pageSize = 10
            }
            showFooterNoMore = false
        }
        contentJob?.cancel()
        contentJob = viewModelScope.launch {
            try {
                loadingState.value = true
                // Example: a 16-character query is sent whole, while the box shows its first 13
                // characters plus "..."; on later loads that text equals shortSearchValue, so the
                // query is kept.
                if (searchValue != shortSearchValue) searchText = searchValue.trim()
                if (searchValue.length > 13) {
                    searchValue = searchValue.take(13) + "..."
                    shortSearchValue = searchValue
                }
                // The flat list is used when a type tab is chosen, when a search is confirmed
                // with non-empty text, or when scrolling a flat list. Every other load shows the
                // recommend groups.
                val useFlatMode = contentTypeId.isNullOrBlank().not()
                        || (trigger == LoadTrigger.SEARCH_CLICK && searchText.isNotEmpty())
                        || (trigger == LoadTrigger.SCROLL && listMode == ListMode.FLAT)
                val request = FindContentRequest(
                    pageNum,
                    pageSize,
                    TokenManager.userId,
                    1,
                    searchText,
                    if (trigger == LoadTrigger.SEARCH_CLICK) "" else contentTypeId
                )

                if (useFlatMode) {
                    listMode = ListMode.FLAT
                    val response = Api.pageAppContent(request)
                    // A failed status ends the job without publishing; the old list stays on
                    // screen and the lock is still released.
                    if (response.status != 0) return@launch
                    val data = response.data
                    val records = data?.records ?: emptyList()
                    flatItems.clear()
                    flatItems.addAll(records)
                    recommendGroups.clear()
                    total = data?.total ?: 0
                    // Rounded up and never below 1, so an empty result still counts as one page.
                    maxPageNum = kotlin.math.ceil(total.toDouble() / pageSize)
                        .toInt()
                        .coerceAtLeast(1)

                    if (trigger == LoadTrigger.SEARCH_CLICK && records.isEmpty()) {
                        TrackingUtil.trackClick(
                            1041040012075L,
                            mapOf("keywords" to searchText, "count" to 0)
                        )
                    } else if (trigger == LoadTrigger.SEARCH_CLICK) {
                        TrackingUtil.trackClick(
                            1041040012074L,
                            mapOf("keywords" to searchText, "count" to total)
                        )
                    }

                    if (trigger == LoadTrigger.SEARCH_CLICK && searchText.isNotEmpty()) {
                        // A non-empty search hides the banner, and buildListItems then adds the
                        // result-count summary; scroll loads leave the banner as it was.
                        isShowBanner = false
                    } else if (trigger != LoadTrigger.SCROLL) {
                        isShowBanner = true
                    }
                } else {
                    listMode = ListMode.RECOMMEND
                    val response = Api.pageAppRecommendContent(request)
                    if (response.status != 0) return@launch
                    recommendGroups.clear()
                    recommendGroups.addAll(response.data ?: emptyList())
                    flatItems.clear()
                    // The recommend view has one page, so a later loadMore only shows the footer.
                    total = recommendGroups.sumOf { it.contentList.orEmpty().size }
                    maxPageNum = 1
                    isShowBanner = true
                }

                // A job cancelled while waiting for the response does not publish stale data.
                if (!isActive) return@launch
                // Empty content is flagged only for a confirmed search in flat mode with no
                // results.
                publishUiState(noContent = trigger == LoadTrigger.SEARCH_CLICK && listMode == ListMode.FLAT && flatItems.isEmpty())
            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not reported as a load error.
                throw e
            } catch (e: Exception) {
                errorMessage.value = e.message ?: "加载失败"
            } finally {
                if (isActive) {
                    loadingState.value = false
                    requestLock.set(false)
                }
            }
        }
    }

    private fun publishUiState(noContent: Boolean = false) {
        val items = buildListItems().toMutableList()
        // The footer is not added to an empty list or to the no-content state.
        if (showFooterNoMore && items.isNotEmpty() && !noContent) {
            items.add(FindListItem.FooterNoMore)
        }
        _uiState.value = FindUiState(
            isShowBanner,
            !isShowBanner,
            noContent,
            items,
            contentTypeId
        )
    }

    private fun buildListItems(): List<FindListItem> {
        return if (listMode == ListMode.FLAT) {
            buildList {
                // The total-count summary is shown only for search results, where the banner is
                // hidden.
                if (!isShowBanner && flatItems.isNotEmpty()) {
                    add(FindListItem.SearchSummary(total))
                }
                flatItems.forEach { item ->
                    add(FindListItem.ContentCard(item, true, false))
                }
            }
        } else {
            buildList {
                recommendGroups.forEachIndexed { index, group ->
                    add(FindListItem.SectionHeader(group.contentTypeId, group.contentType ?: ""))
                    val contentList = group.contentList.orEmpty()
                    // The second group is shown as a horizontal row of cards; every other group is
                    // shown as vertical cards under its header.
                    if (index == 1) {
                        add(FindListItem.HorizontalCards(contentList))
                    } else {
                        contentList.forEach { item ->
                            add(FindListItem.ContentCard(item, true, false))
                        }
                    }
                }
            }
        }
    }

    private enum class ListMode { RECOMMEND, FLAT }

    private enum class LoadTrigger { NORMAL, SEARCH_CLICK, SCROLL }
}
