/*
 * Loads a device's user-manual instruction categories and publishes them, with loading and
 * emptiness flags, through LiveData. getInstructionList fetches the category summary, then
 * concurrently fills each category whose list is empty with the first page of its type. A failed
 * summary request clears the list and sets errorMessage, while a failed per-category request keeps
 * that category unchanged.
 */
package com.obnotec.zliot.ui.device.usermanual

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.InstructionCategory
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class InstructionsViewModel : BaseViewModel() {
    private val _instructionList = MutableLiveData<List<InstructionCategory>>()
    val instructionList: LiveData<List<InstructionCategory>> = _instructionList

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _isEmpty = MutableLiveData<Boolean>()
    val isEmpty: LiveData<Boolean> = _isEmpty

    companion object {
        /** 目录下 list 无数据时，用分页接口按类型拉取的预览条数。 */
        private const val INDEX_PREVIEW_PAGE_SIZE = 30
    }

    fun getInstructionList(imei: String) {
        // The flag is set before the coroutine starts, and setting a LiveData value this way needs
        // the main thread.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                val response = Api.userManualInstruction(imei)
                if (response.status == 0) {
                    val rawData = response.data.orEmpty()
                    val enriched = enrichCategoriesWithPageApi(rawData, imei)
                    _instructionList.value = enriched
                    // all returns true on an empty list, so zero categories also count as empty,
                    // as do categories whose list is still null after enrichment.
                    _isEmpty.value = enriched.all { it.list.isNullOrEmpty() }
                } else {
                    _instructionList.value = emptyList()
                    _isEmpty.value = true
                    // A null or blank server message falls back to the default failure text.
                    errorMessage.value = response.msg.takeUnless { it.isNullOrBlank() } ?: "加载失败"
                }
            } catch (e: Exception) {
                _isEmpty.value = true
                _instructionList.value = emptyList()
                errorMessage.value = e.message ?: "加载失败"
            } finally {
                // Runs after success, a non-zero status or an exception, so the loading flag is
                // cleared on every path.
                _isLoading.value = false
            }
        }
    }

    /**
     * 概要接口返回的分类中 `list` 为空时，按 `type` 调用 `userManualInstructionPage`
     * 取 `records` 填充；`list` 已有数据则直接使用。
     */
    private suspend fun enrichCategoriesWithPageApi(
        categories: List<InstructionCategory>,
        imei: String
    ): List<InstructionCategory> = coroutineScope {
        // One async per category runs the requests concurrently, and awaitAll returns results in
        // the same order as the input categories.
        categories.map { category ->
            async {
                if (category.list.isNullOrEmpty()) {
                    fetchPreviewListForCategory(category, imei)
                } else {
                    category
                }
            }
        }.awaitAll()
    }

    private suspend fun fetchPreviewListForCategory(
        category: InstructionCategory,
        imei: String
    ): InstructionCategory {
        // type 为负数时不请求分页接口，直接返回原分类
        if (category.type < 0) return category
        // Asks for page 1 with INDEX_PREVIEW_PAGE_SIZE (30) items, passing the type as a string.
        return try {
            val pageResponse = Api.userManualInstructionPage(
                category.type.toString(),
                1,
                INDEX_PREVIEW_PAGE_SIZE,
                imei
            )
            if (pageResponse.status == 0 && pageResponse.data != null) {
                category.copy(list = pageResponse.data.records)
            } else {
                category
            }
        } catch (_: Exception) {
            // Catching here keeps one failed type from cancelling the sibling requests inside
            // coroutineScope.
            category
        }
    }
}
