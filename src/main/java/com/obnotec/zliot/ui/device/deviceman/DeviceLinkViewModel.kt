/*
 * Drives a paged list of device network entries split into a whitelist tab (dbpage type=2) and a
 * blacklist tab (type=1), exposing all UI state as LiveData. loadFirstPage stores the IMEI and
 * phone and resets paging; every later fetch returns early without an IMEI, so it must run first.
 * fetchList wraps fetchListAwait in the shared loadingState. That call requests the white page and
 * then, if the blacklist feature is on, the black page for the same pageNum. parsePageResponse
 * updates both totals but merges items and sets allPages/hasMore only for the active tab.
 * handleBlacklist sends a command, polls for its result, then refreshes the list inline.
 */
package com.obnotec.zliot.ui.device.deviceman

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设备联网列表 ViewModel
 *
 * - `loadFirstPage` 负责首次进入：请求白名单列表以及（若启用黑名单入口）黑名单总数
 * - `loadMore` 分页加载：pageNum 未达到 allPages（或 allPages 未知）时发起下一页
 * - `changeTab` 切换白/黑名单重置分页并刷新列表
 */
class DeviceLinkViewModel : BaseViewModel() {

    companion object {
        const val FOOTER_EMPTY = "没有内容"
        const val FOOTER_NO_MORE = "到底了"
        private const val TAG = "DeviceLinkVM"
    }

    /**
     * Sent as pageSize with every dbpage request, including the request that only reads the
     * blacklist total.
     */
    private val pageSize = 20

    private val _list = MutableLiveData<List<DeviceLinkItem>>(emptyList())
    val list: LiveData<List<DeviceLinkItem>> = _list

    /**
     * 2 selects the whitelist and 1 the blacklist, matching the dbpage type values; the tab starts
     * on the whitelist.
     */
    private val _activeTab = MutableLiveData(2)
    val activeTab: LiveData<Int> = _activeTab

    private val _showBlacklistFeature = MutableLiveData(false)
    val showBlacklistFeature: LiveData<Boolean> = _showBlacklistFeature

    private val _whiteTotal = MutableLiveData(0)
    val whiteTotal: LiveData<Int> = _whiteTotal

    private val _blackTotal = MutableLiveData(0)
    val blackTotal: LiveData<Int> = _blackTotal

    /**
     * Starts true so loadMore can proceed before the first response has set allPages.
     */
    private val _hasMore = MutableLiveData(true)
    val hasMore: LiveData<Boolean> = _hasMore

    /** 列表底部提示文案：null=不展示；FOOTER_EMPTY/FOOTER_NO_MORE 等 */
    private val _footerText = MutableLiveData<String?>(null)
    val footerText: LiveData<String?> = _footerText

    private val _toastMessage = MutableLiveData<String?>()
    val toastMessage: LiveData<String?> = _toastMessage

    private val _editNameLoading = MutableLiveData(false)
    val editNameLoading: LiveData<Boolean> = _editNameLoading

    private var deviceImei: String? = null
    private var userPhone: String? = null
    /**
     * One-based page counter shared by both tab requests, so the black page fetched alongside the
     * white page uses the same page number.
     */
    private var pageNum = 1
    /** 服务端返回的总页数；0 表示尚未获取 */
    private var allPages = 0

    fun getDeviceImei(): String? = deviceImei

    fun getUserPhone(): String? = userPhone

    /**
     * 首次进入
     *
     * @param imei 设备 IMEI
     * @param phone 用户手机号，可选
     * @param showBlacklist 是否展示黑名单入口
     */
    fun loadFirstPage(imei: String?, phone: String?, showBlacklist: Boolean) {
        // Blank strings are stored as null, so the later null checks also cover blank input.
        deviceImei = imei?.takeIf { it.isNotBlank() }
        userPhone = phone?.takeIf { it.isNotBlank() }
        _showBlacklistFeature.value = showBlacklist
        // Only the last four characters of the phone number reach the log.
        LogUtils.d(TAG, "loadFirstPage imei=$deviceImei, phone=${userPhone?.takeLast(4)}, showBlacklist=$showBlacklist")

        // State is reset before any request so responses from this load land on an empty list and
        // page 1.
        pageNum = 1
        allPages = 0
        _activeTab.value = 2
        _list.value = emptyList()
        _hasMore.value = true
        _footerText.value = null

        // Without an IMEI the footer resolves to FOOTER_EMPTY: pageNum 1 >= allPages 0 and the
        // list is empty.
        if (deviceImei.isNullOrBlank()) {
            LogUtils.w(TAG, "loadFirstPage aborted: imei is null/blank")
            _hasMore.value = false
            updateFooter()
            return
        }

        fetchList()
        // The blacklist total runs in its own coroutine, alongside the list fetch rather than
        // after it.
        if (showBlacklist) {
            fetchBlackTotal()
        }
    }

    /** 切换白/黑名单 */
    fun changeTab(tab: Int) {
        _activeTab.value = tab
        // Resetting pageNum to 1 makes mergeListItems replace the list with the new tab's first
        // page instead of appending to it.
        pageNum = 1
        _list.value = emptyList()
        _footerText.value = null
        fetchList()
    }

    /** 加载下一页；若当前无更多可加载则静默返回 */
    fun loadMore() {
        // Skips while a fetch is running, so two pages cannot be requested at the same time.
        if (loadingState.value == true) return
        if (_hasMore.value != true) return

        // allPages 0 means the page count is not known yet, so loading continues; with pageNum 3
        // and allPages 3 it stops and shows the end footer.
        if (pageNum >= allPages && allPages > 0) {
            _hasMore.value = false
            updateFooter()
            return
        }

        // pageNum is advanced before the request; if the request fails, hasMore turns false and no
        // more pages load.
        pageNum += 1
        fetchList()
    }

    /**
     * The catch turns any exception into a toast and stops paging; finally clears loading before
     * updateFooter, which hides the footer while loading is true.
     */
    fun fetchList() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                fetchListAwait()
            } catch (e: Exception) {
                _toastMessage.value = e.message ?: "获取列表失败"
                _hasMore.value = false
            } finally {
                loadingState.value = false
                updateFooter()
            }
        }
    }

    /**
     * 拉取白名单（dbpage type=2）当前页；启用黑名单入口时再拉取黑名单（type=1）同一页。
     * loading 由外层统一结束。
     */
    private suspend fun fetchListAwait() {
        val currentImei = deviceImei ?: return
        LogUtils.d(TAG, "request dbpage type=2, pageNum=$pageNum, pageSize=$pageSize, imei=$currentImei")
        val whiteResp = Api.deviceAppDbPage(
            mapOf(
                "pageNum" to pageNum,
                "pageSize" to pageSize,
                "imei" to currentImei,
                "userPhone" to (userPhone ?: ""),
                "type" to 2
            )
        )
        LogUtils.d(TAG, "response dbpage type=2, status=${whiteResp.status}, hasData=${whiteResp.data != null}, msg=${whiteResp.msg}")
        // Only status 0 with non-null data counts as success; anything else shows the server
        // message or the fallback text.
        if (whiteResp.status != 0 || whiteResp.data == null) {
            showApiError(whiteResp, "获取列表失败")
            _hasMore.value = false
            return
        }
        parsePageResponse(whiteResp, 2)

        // With the blacklist feature on, the black page is requested on every white fetch, but its
        // items reach the list only while tab 1 is active.
        if (_showBlacklistFeature.value != true) return

        fetchBlackListPage()
    }

    /** 拉取黑名单（dbpage type=1）当前页 */
    private suspend fun fetchBlackListPage() {
        val currentImei = deviceImei ?: return
        // Errors are caught here so a failed blacklist request does not reach fetchList's catch
        // and stop whitelist paging.
        try {
            LogUtils.d(TAG, "request dbpage type=1, pageNum=$pageNum, pageSize=$pageSize, imei=$currentImei")
            val blackResp = Api.deviceAppDbPage(
                mapOf(
                    "pageNum" to pageNum,
                    "pageSize" to pageSize,
                    "imei" to currentImei,
                    "userPhone" to (userPhone ?: ""),
                    "type" to 1
                )
            )
            LogUtils.d(TAG, "response dbpage type=1, status=${blackResp.status}, hasData=${blackResp.data != null}, msg=${blackResp.msg}")
            // A non-zero status is ignored without a toast.
            if (blackResp.status == 0 && blackResp.data != null) {
                parsePageResponse(blackResp, 1)
            }
        } catch (e: Exception) {
            // 黑名单请求失败不影响主流程；当前为黑名单页时提示错误
            if (_activeTab.value == 1) {
                _toastMessage.value = e.message ?: "获取列表失败"
            }
        }
    }

    private fun fetchBlackTotal() {
        if (deviceImei == null) return
        viewModelScope.launch {
            fetchBlackTotalAwait()
        }
    }

    private suspend fun fetchBlackTotalAwait() {
        val currentImei = deviceImei ?: return
        try {
            LogUtils.d(TAG, "request dbpage total type=1, imei=$currentImei")
            // Always asks for page 1, since only the total field of the response is read.
            val resp = Api.deviceAppDbPage(
                mapOf(
                    "pageNum" to 1,
                    "pageSize" to pageSize,
                    "imei" to currentImei,
                    "userPhone" to (userPhone ?: ""),
                    "type" to 1
                )
            )
            if (resp.status == 0 && resp.data != null) {
                // If data is not a Map, the cast throws; the exception is caught below and
                // blackTotal keeps its old value.
                val data = resp.data as Map<String, Any?>
                _blackTotal.value = data["total"].toIntSafely()
                LogUtils.d(TAG, "blackTotal parsed=${_blackTotal.value}")
            }
        } catch (e: Exception) {
            // 忽略
        }
    }

    /** 解析分页数据（records/total/pages），按 listType 写入 list / whiteTotal / blackTotal */
    private fun parsePageResponse(resp: BaseResponse<Any>, listType: Int) {
        // Returns without changing any state if data is not a map.
        val data = resp.data as? Map<String, Any?> ?: return
        // Record entries that are not maps are dropped; a missing or non-list records field yields
        // an empty list.
        val records = (data["records"] as? List<*>)?.filterIsInstance<Map<String, Any?>>().orEmpty()
        val total = data["total"].toIntSafely()
        val pages = data["pages"].toIntSafely()
        val firstRecord = records.firstOrNull()
        LogUtils.d(
            TAG,
            "parsePageResponse type=$listType records=${records.size}, total=$total, pages=$pages" +
                ", firstMac=${firstRecord?.get("macAddress")}, firstName=${firstRecord?.get("macName")}"
        )
        // Missing keys become null fields, and other values are converted with toString.
        val items = records.map { item ->
            DeviceLinkItem(
                id = item["id"]?.toString(),
                imei = item["imei"]?.toString(),
                macAddress = item["macAddress"]?.toString(),
                macName = item["macName"]?.toString()
            )
        }
        if (listType == 2) {
            _whiteTotal.value = total
            if (_activeTab.value == 2) {
                mergeListItems(items)
                // allPages and hasMore come only from the active tab's response; with pageNum 1
                // and pages 3, hasMore is true, and at pageNum 3 it is false.
                allPages = pages
                _hasMore.value = pageNum < pages
            }
        } else {
            _blackTotal.value = total
            if (_activeTab.value == 1) {
                mergeListItems(items)
                allPages = pages
                _hasMore.value = pageNum < pages
            }
        }
    }

    /** 第一页覆盖，后续页追加 */
    private fun mergeListItems(items: List<DeviceLinkItem>) {
        // Page 1 replaces the list; a later page with no items leaves the list unchanged.
        if (pageNum == 1) {
            _list.value = items
            LogUtils.d(TAG, "mergeListItems reset list size=${items.size}")
        } else if (items.isNotEmpty()) {
            _list.value = (_list.value ?: emptyList()) + items
            LogUtils.d(TAG, "mergeListItems append size=${items.size}, merged=${_list.value?.size ?: 0}")
        }
    }

    /**
     * 黑名单/白名单增删（type: 1=加黑 2=去黑）
     *
     * 调用 deviceAppArudlist 后，通过 cmdResult 轮询（每次间隔 1 秒，最多重试 10 次）
     * 直到 cmd 执行成功，处理成功后刷新分页并回调 toast。
     */
    fun handleBlacklist(type: Int, macAddress: String, onToast: (String) -> Unit) {
        val currentImei = deviceImei
        if (currentImei.isNullOrBlank()) {
            onToast("设备信息无效")
            return
        }
        viewModelScope.launch {
            loadingState.value = true
            // Type 1 sends add_blacklist, and any other value sends del_blacklist.
            val cmd = if (type == 1) "add_blacklist" else "del_blacklist"
            try {
                LogUtils.d(TAG, "handleBlacklist type=$type cmd=$cmd mac=$macAddress")
                val resp = Api.deviceAppArudlist(
                    mapOf(
                        "cmd" to cmd,
                        "cmdValue" to macAddress,
                        "imei" to currentImei,
                        "type" to type
                    )
                )
                LogUtils.d(TAG, "arudlist status=${resp.status} msg=${resp.msg}")
                if (resp.status != 0) {
                    onToast(resp.msg?.takeIf { it.isNotBlank() } ?: "操作失败，请稍后重试")
                    return@launch
                }

                // 每 1 秒轮询 cmdResult，直到指令执行成功或重试次数用完
                val commandResultOk = pollCmdResult(cmd)
                LogUtils.d(TAG, "pollCmdResult cmd=$cmd success=$commandResultOk")
                if (!commandResultOk) {
                    onToast("请稍后查看修改结果")
                    return@launch
                }

                // Paging is reset and the list refetched inline, so the success toast comes after
                // the refreshed data; errors from the refresh fall into the catch below.
                pageNum = 1
                allPages = 0
                _hasMore.value = true
                fetchListAwait()
                if (_showBlacklistFeature.value == true) {
                    fetchBlackTotalAwait()
                }
                // Loading is cleared before updateFooter, because updateFooter hides the footer
                // while loading is true.
                loadingState.value = false
                updateFooter()
                onToast("操作成功")
            } catch (e: Exception) {
                LogUtils.e(TAG, "handleBlacklist error: ${e.message}")
                onToast(e.message ?: "操作失败，请稍后重试")
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * 轮询 deviceAppCmdResult，cmd 执行成功即结束；失败后每 1 秒重试，最多重试 10 次仍未成功返回 false
     */
    private suspend fun pollCmdResult(cmd: String): Boolean {
        // With count starting at 10, the result is requested once and then up to 10 more times, 1
        // second apart, so 11 requests at most before returning false.
        val currentImei = deviceImei ?: return false
        val maxCount = 10
        var count = maxCount
        while (true) {
            try {
                val cmdResp = Api.deviceAppCmdResult(
                    mapOf("cmd" to cmd, "imei" to currentImei)
                )
                LogUtils.d(TAG, "cmdResult cmd=$cmd status=${cmdResp.status} data=${cmdResp.data}")
                if (cmdResp.status == 0 && isCmdResultSuccess(cmdResp.data)) {
                    return true
                }
            } catch (e: Exception) {
                // An exception counts as a failed attempt and uses up a retry, the same as an
                // unsuccessful result.
                LogUtils.w(TAG, "cmdResult error: ${e.message}")
            }
            if (count <= 0) return false
            count--
            delay(1000)
        }
    }

    /** data 是否表示指令执行成功（兼容 Boolean / 数字 / 字符串） */
    private fun isCmdResultSuccess(data: Any?): Boolean {
        // Numbers are truncated, so 0.5 is false; strings "", " 0 " and "False" are false, "ok" is
        // true, and any other type, such as a map, is true.
        return when (data) {
            null -> false
            is Boolean -> data
            is Number -> data.toInt() != 0
            is String -> {
                val trimmed = data.trim()
                trimmed.isNotEmpty() && trimmed != "0" && trimmed.lowercase() != "false"
            }
            else -> true
        }
    }

    /** 修改设备备注名 */
    fun updateMacName(imei: String, macAddress: String, macName: String) {
        // Uses the imei argument rather than the stored deviceImei, and reports progress through
        // editNameLoading instead of loadingState.
        viewModelScope.launch {
            _editNameLoading.value = true
            try {
                val resp = Api.deviceAppUpdateMacName(
                    mapOf(
                        "imei" to imei,
                        "macAddress" to macAddress,
                        "macName" to macName
                    )
                )
                if (resp.status == 0) {
                    _toastMessage.value = "修改成功"
                    // After a successful rename, paging restarts at page 1 and fetchList reloads
                    // the list in its own coroutine.
                    pageNum = 1
                    allPages = 0
                    _hasMore.value = true
                    fetchList()
                } else {
                    _toastMessage.value = resp.msg?.takeIf { it.isNotBlank() } ?: "修改失败"
                }
            } catch (e: Exception) {
                _toastMessage.value = e.message ?: "修改失败"
            } finally {
                _editNameLoading.value = false
            }
        }
    }

    fun clearToastMessage() {
        _toastMessage.value = null
    }

    private fun showApiError(resp: BaseResponse<Any>, fallback: String) {
        // A null or blank server message falls back to the given text.
        _toastMessage.value = resp.msg.takeIf { !it.isNullOrBlank() } ?: fallback
    }

    /** 计算底部空/暂无更多，详见 [FOOTER_EMPTY] / [FOOTER_NO_MORE] */
    private fun updateFooter() {
        // While a fetch is running the footer is hidden.
        if (loadingState.value == true) {
            _footerText.value = null
            return
        }
        val display = _list.value.orEmpty()
        _footerText.value = when {
            // With pageNum 3, allPages 3 and items shown, the footer is FOOTER_NO_MORE; a single
            // page (pageNum 1, allPages 1) with items shows no footer; pageNum 1 with allPages 0
            // and an empty list shows FOOTER_EMPTY.
            pageNum >= allPages && allPages > 0 && pageNum > 1 && display.isNotEmpty() -> FOOTER_NO_MORE
            pageNum >= allPages && display.isEmpty() -> FOOTER_EMPTY
            else -> null
        }
    }

    /**
     * Numbers are truncated with toInt and strings are trimmed and parsed; "12.5", null or any
     * other type returns the default, 0.
     */
    private fun Any?.toIntSafely(default: Int = 0): Int {
        when (this) {
            is Number -> return this.toInt()
            is String -> trim().toIntOrNull()?.let { return it }
            else -> Unit
        }
        return default
    }
}
