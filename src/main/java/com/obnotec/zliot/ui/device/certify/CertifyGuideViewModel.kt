/*
 * Holds the state of a real-name certification guide screen: a selected card slot (1 to 3), the
 * device's card status, a tutorial video URL, and flags that ask the view to open dialogs. Device
 * info comes from the in-memory device store when its IMEI matches, from getCardStatusByDevice, or
 * directly through loadDeviceInfo. Each entry path settles a slot and then fetches the tutorial
 * for that slot. Refreshes split on CertifyYcCardHelper.isYcDevice: Yc devices go through the
 * helper's card lookup, and the rest re-query card status. The shared _refreshLoading flag stops
 * refreshes from overlapping and blocks goToRealName while it is set.
 */
package com.obnotec.zliot.ui.device.certify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.DeviceHomeApiResponse
import com.obnotec.zliot.data.model.carrierForCardIndex
import com.obnotec.zliot.data.model.mergeCardStatusLikeUni
import com.obnotec.zliot.data.model.realNameMethodForCardIndex
import com.obnotec.zliot.data.model.toDeviceHomeApiResponse
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.device.toCurrentDeviceInfo
import com.obnotec.zliot.utils.TrackingUtil

class CertifyGuideViewModel : BaseViewModel() {

    /**
     * Selected slot, null until a load path or setActiveIndex sets it. Most readers treat null as
     * slot 1, but selectCard ignores requests while it is null.
     */
    private val _activeIndex = MutableLiveData<Int?>()
    val activeIndex: LiveData<Int?> = _activeIndex

    /** 路由带入的卡位，待设备信息加载后应用 */
    private var pendingCardIndexFromRoute: Int = 0

    /**
     * Sets the slot directly. It skips the realname check that selectCard applies and does not
     * reload the tutorial video.
     */
    fun setActiveIndex(index: Int) {
        _activeIndex.value = index
    }

    /**
     * Only loadDeviceInfoByImei consumes this value, through applyPendingCardIndexFromRoute, so it
     * must be set before that call. loadDeviceInfo never applies it.
     */
    fun setPendingCardIndexFromRoute(index: Int) {
        pendingCardIndexFromRoute = index
    }

    /**
     * True while a refresh request runs. Both refresh methods, refreshYcDeviceStatus's callers and
     * goToRealName return early while it is true.
     */
    private val _refreshLoading = MutableLiveData<Boolean>()
    val refreshLoading: LiveData<Boolean> = _refreshLoading

    /**
     * Tutorial URL for the selected slot. It is null when the slot is realnamed, when no
     * dictionary type matches, or when the lookup fails.
     */
    private val _videoUrl = MutableLiveData<String?>()
    val videoUrl: LiveData<String?> = _videoUrl

    private val _deviceInfo = MutableLiveData<DeviceHomeApiResponse?>()
    val deviceInfo: LiveData<DeviceHomeApiResponse?> = _deviceInfo

    /** 游戏卡 iccid 是否为空 */
    private val _ycIccidEmpty = MutableLiveData(false)
    val ycIccidEmpty: LiveData<Boolean> = _ycIccidEmpty

    private val _showCertificationDialog = MutableLiveData<Boolean>()
    val showCertificationDialog: LiveData<Boolean> = _showCertificationDialog

    private val _showCertificationAfterDialog = MutableLiveData<Boolean>()
    val showCertificationAfterDialog: LiveData<Boolean> = _showCertificationAfterDialog

    private val _showGuideNextCardDialog = MutableLiveData<Boolean>()
    val showGuideNextCardDialog: LiveData<Boolean> = _showGuideNextCardDialog

    /**
     * Set true by checkReturnFromCertification and cleared in the finally block of both refresh
     * methods.
     */
    private val _showSyncLoadingDialog = MutableLiveData<Boolean>()
    val showSyncLoadingDialog: LiveData<Boolean> = _showSyncLoadingDialog

    /**
     * Local return-from-certification flag. onCertificationComplete sets it, and
     * checkReturnFromCertification reads and clears it.
     */
    private var isCertification: Boolean = false
    /**
     * Dictionary type of the most recent video request. getVideoTutorials uses it to skip repeat
     * requests and to drop responses from an older request.
     */
    private var lastVideoDictType: String? = null

    /** 游戏卡且 iccid 为空时同步到 ycIccidEmpty */
    private fun syncYcIccidEmptyState(info: DeviceHomeApiResponse) {
        val empty = CertifyYcCardHelper.isYcIccidEmpty(info)
        CertifyGuideSyncLog.d(
            "ycEmpty | sync empty=$empty realname=${info.realnameState} " +
                "rn=${info.iccid1RealnameState}/${info.iccid2RealnameState}/${info.iccid3RealnameState} " +
                "isYc=${CertifyYcCardHelper.isYcDevice(info)}",
        )
        // Writes only on change, so observers of ycIccidEmpty do not get the same value again.
        if (_ycIccidEmpty.value != empty) _ycIccidEmpty.value = empty
    }

    /** 当前选中卡位是否已实名 */
    private fun isActiveCardRealname(info: DeviceHomeApiResponse): Boolean {
        return when (_activeIndex.value ?: 1) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
    }

    private fun isYcIccidEmpty(info: DeviceHomeApiResponse): Boolean {
        // Once the helper reports a Yc realname, the slot never counts as empty, even if the
        // cached flag is still true. Otherwise either the helper's check or the cached flag marks
        // it empty.
        if (CertifyYcCardHelper.hasYcRealname(info)) return false
        return CertifyYcCardHelper.isYcIccidEmpty(info) || _ycIccidEmpty.value == true
    }

    /** 优先复用已存设备信息，否则按 IMEI 拉取卡状态 */
    fun loadDeviceInfoByImei(deviceImei: String) {
        // If hydration fills _deviceInfo, the network call is skipped and the stored snapshot is
        // used as is.
        hydrateDeviceInfoFromStoreIfSameImei(deviceImei)
        if (_deviceInfo.value != null) {
            CertifyGuideSyncLog.d(
                "load | hydrate only isYc=${CertifyYcCardHelper.isYcDevice(_deviceInfo.value!!)} " +
                    "(skip getCardStatusByDevice, align uni onLoad)",
            )
            return
        }
        launchRequest {
            try {
                val response = Api.getCardStatusByDevice(deviceImei)
                val data = response.data
                if (response.status == 0 && data != null) {
                    // isYc is forced true when CertifyWarmTipsUi classes the active carrier as Yc,
                    // even if the response flag is false. A true flag is always kept.
                    val info = applyDebugCertifyGuideMock(
                        data.copy(
                            isYc = data.isYc || CertifyWarmTipsUi.isYcCarrier(
                                RealNameEntryHelper.activeCarrier(data),
                            ),
                        ),
                    )
                    CertifyGuideSyncLog.api("api ok initial_load_fallback", info)
                    // Only an unset or 0 slot is replaced, so a slot chosen earlier survives. For
                    // example, activeCard 2 gives slot 2, while activeCard 0 or 4 gives slot 1.
                    if (_activeIndex.value == null || _activeIndex.value == 0) {
                        val activeCard = info.activeCard
                        _activeIndex.value = if (activeCard in 1..3) activeCard else 1
                    }
                    // The route slot is applied after the default so it can override it.
                    // _deviceInfo is assigned only after the slot is settled, and
                    // getVideoTutorials runs last because it reads both.
                    applyPendingCardIndexFromRoute(info)
                    CertifyGuideSyncLog.d(
                        "load | afterRoute activeIndex=${_activeIndex.value}",
                    )
                    syncYcIccidEmptyState(info)
                    _deviceInfo.value = info
                    getVideoTutorials()
                } else {
                    CertifyGuideSyncLog.d(
                        "api fail initial_load status=${response.status} msg=${response.msg}",
                    )
                    // An empty msg falls back to fixed text.
                    errorMessage.value = response.msg.ifEmpty { "获取设备信息失败" }
                }
            } catch (e: Exception) {
                CertifyGuideSyncLog.d(
                    "api exception initial_load ${e.javaClass.simpleName}: ${e.message}",
                )
                errorMessage.value = e.message ?: "网络请求失败"
            }
        }
    }

    /** IMEI 与当前设备一致时复用内存中的设备信息 */
    private fun hydrateDeviceInfoFromStoreIfSameImei(deviceImei: String) {
        // Returns with nothing changed when no device is stored, when the stored IMEI is empty, or
        // when the trimmed IMEIs differ. For example, a stored " 123 " matches a request for
        // "123".
        val stored = DeviceInfoManager.getCurrentDevice() ?: return
        val requestImei = deviceImei.trim()
        val storedImei = stored.imei?.trim().orEmpty()
        if (storedImei.isEmpty() || storedImei != requestImei) return
        val info = applyDebugCertifyGuideMock(stored.toDeviceHomeApiResponse())
        CertifyGuideSyncLog.d("hydrate | store snapshot imeiLen=${requestImei.length}")
        // Same default-slot rule as the network path, so both sources end in the same slot for the
        // same activeCard.
        if (_activeIndex.value == null || _activeIndex.value == 0) {
            val activeCard = info.activeCard
            _activeIndex.value = if (activeCard in 1..3) activeCard else 1
        }
        applyPendingCardIndexFromRoute(info)
        CertifyGuideSyncLog.d("hydrate | afterRoute activeIndex=${_activeIndex.value}")
        syncYcIccidEmptyState(info)
        _deviceInfo.value = info
        getVideoTutorials()
    }

    fun loadDeviceInfo(info: DeviceHomeApiResponse?) {
        // Unlike the IMEI paths, the slot here is chosen after _deviceInfo is assigned, and a
        // pending route slot is not applied.
        info ?: return
        syncYcIccidEmptyState(info)
        _deviceInfo.value = info
        // Only null is replaced here. An activeCard outside 1..3 falls back to slot 1, as on the
        // IMEI paths.
        if (_activeIndex.value == null) {
            _activeIndex.value = info.activeCard.takeIf { it in 1..3 } ?: 1
        }
        getVideoTutorials()
    }

    /**
     * 应用路由带入的卡位：无默认卡或默认卡已实名时切换，否则提示先实名默认卡。
     */
    private fun applyPendingCardIndexFromRoute(info: DeviceHomeApiResponse) {
        val want = pendingCardIndexFromRoute
        // 0 or a negative value means nothing is pending. The value is cleared before any check,
        // so a denied request is not retried on a later load.
        if (want <= 0) return
        pendingCardIndexFromRoute = 0

        // The decision uses the device's activeCard, not the selected slot. For example, with
        // activeCard 1 not realnamed and want 2, an error naming card 1 is posted and the slot
        // stays as it is.
        val active = info.activeCard
        if (active == want) {
            CertifyGuideSyncLog.d("route | skip sameSlot cardIndex=$want")
            return
        }

        val isDefaultCardRealnamed = when (active) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }

        when {
            // Only 0 counts as having no default card. Any other activeCard outside 1..3 has
            // isDefaultCardRealnamed false and ends in the denial branch.
            active == 0 -> {
                _activeIndex.value = want
                CertifyGuideSyncLog.d("route | apply activeCard=0 -> $want")
            }
            isDefaultCardRealnamed -> {
                _activeIndex.value = want
                CertifyGuideSyncLog.d(
                    "route | apply defaultCardRealnamed activeCard=$active -> $want",
                )
            }
            else -> {
                errorMessage.value = "请先实名卡$active"
                CertifyGuideSyncLog.d(
                    "route | denied needRealDefault activeCard=$active want=$want",
                )
            }
        }
    }

    /** 默认卡已实名、选中默认卡或无默认卡时可切换，否则提示并停留 */
    fun selectCard(index: Int) {
        // Requests are dropped until a load path has set a slot.
        val current = _activeIndex.value ?: run {
            CertifyGuideSyncLog.d("selectCard | ignored activeIndex=null (want $index)")
            return
        }
        if (current == index) return
        // Also dropped silently when no device info is loaded yet.
        val info = _deviceInfo.value ?: return
        val active = info.activeCard
        val isRealnamed = when (active) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
        // The check uses the device's activeCard, not the current slot. For example, with
        // activeCard 2 not realnamed, moving from slot 1 to 2 is allowed (active == index), while
        // moving to 3 is denied.
        if (isRealnamed || active == index || active == 0) {
            CertifyGuideSyncLog.d("selectCard | ok -> $index (activeCard=$active)")
            _activeIndex.value = index
            // The video reloads only when the switch succeeds.
            getVideoTutorials()
        } else {
            CertifyGuideSyncLog.d("selectCard | denied activeCard=$active notReal (want $index)")
            errorMessage.value = "请先实名当前卡"
        }
    }

    /** 刷新实名状态：游戏卡走 refreshYcDeviceStatus，其余走 getCardStatusByDevice */
    fun refreshRealNameStatus(by: String? = null) {
        // Returns silently while a refresh runs or before any info is loaded.
        if (_refreshLoading.value == true) return
        val info = _deviceInfo.value ?: return
        // A blank deviceImei falls back to imei.
        val imei = info.deviceImei?.takeIf { it.isNotBlank() } ?: info.imei ?: return

        // Yc devices delegate. refreshYcDeviceStatus repeats the loading check and does its own
        // IMEI selection, which also rejects a blank imei.
        if (CertifyYcCardHelper.isYcDevice(info)) {
            CertifyGuideSyncLog.d("refresh | yc getRealNameStatus by=${by ?: "tap"} isYc=${info.isYc}")
            refreshYcDeviceStatus(by)
            return
        }
        CertifyGuideSyncLog.d("refresh | request by=${by ?: "tap"} imeiLen=${imei.length}")

        launchRequest {
            try {
                // The flag is set inside the launched block. The finally block clears it and the
                // sync dialog on success, failure and exception alike.
                _refreshLoading.value = true
                val response = Api.getCardStatusByDevice(imei)
                val data = response.data
                if (response.status == 0 && data != null) {
                    // The response is merged over the current _deviceInfo through
                    // mergeCardStatusLikeUni. refreshIccidEmptyState, by contrast, replaces the
                    // info outright.
                    val merged = applyDebugCertifyGuideMock(data).mergeCardStatusLikeUni(_deviceInfo.value)
                    CertifyGuideSyncLog.api("api ok refresh by=${by ?: "-"}", merged)
                    syncYcIccidEmptyState(merged)
                    _deviceInfo.value = merged
                    // Runs after _deviceInfo is updated. The dialog it picks depends on the merged
                    // states and on the current selected slot.
                    handleRefreshResult(merged, by)
                } else {
                    CertifyGuideSyncLog.d(
                        "api fail refresh status=${response.status} msg=${response.msg}",
                    )
                    errorMessage.value = response.msg.ifEmpty { "刷新失败" }
                }
            } catch (e: Exception) {
                CertifyGuideSyncLog.d(
                    "api exception refresh ${e.javaClass.simpleName}: ${e.message}",
                )
                errorMessage.value = e.message ?: "网络请求失败"
            } finally {
                _refreshLoading.value = false
                _showSyncLoadingDialog.value = false
            }
        }
    }

    /**
     * 游戏卡刷新：通过 CertifyYcCardHelper 拉取卡信息并合并到设备信息。
     */
    fun refreshYcDeviceStatus(by: String? = null, onDone: ((Boolean) -> Unit)? = null) {
        // Each early return calls onDone with false, so callers waiting on the callback get an
        // answer even when no request starts.
        val info = _deviceInfo.value ?: run {
            onDone?.invoke(false)
            return
        }
        // Unlike refreshRealNameStatus, a blank imei is rejected here as well as a blank
        // deviceImei.
        val imei = info.deviceImei?.takeIf { it.isNotBlank() }
            ?: info.imei?.takeIf { it.isNotBlank() }
        if (imei == null) {
            onDone?.invoke(false)
            return
        }
        if (_refreshLoading.value == true) {
            onDone?.invoke(false)
            return
        }
        // 进入页面时不允许降级实名状态
        val allowDowngrade = by != "enterPage"

        launchRequest {
            try {
                _refreshLoading.value = true
                // Province lookup and the later merge both use the info captured before launch,
                // not whatever _deviceInfo holds when the request returns.
                val province = CertifyYcCardHelper.resolveProvinceCode(info)
                val cardInfo = CertifyYcCardHelper.fetchCardInfo(imei, province)
                if (cardInfo != null) {
                    val merged = applyDebugCertifyGuideMock(
                        CertifyYcCardHelper.applyToDevice(info, cardInfo, allowDowngrade),
                    )
                    CertifyGuideSyncLog.d(
                        "ycCard | ok by=${by ?: "-"} carrier=${cardInfo.carrier} " +
                            "iccidLen=${cardInfo.iccid?.length ?: 0} realname=${cardInfo.realname} " +
                            "allowDowngrade=$allowDowngrade isYc=${merged.isYc}",
                    )
                    _deviceInfo.value = merged
                    // A successful lookup clears the flag unconditionally. The failure paths
                    // instead recompute it from the helper.
                    _ycIccidEmpty.value = false
                    // The stored device is rewritten only when its IMEI matches.
                    syncYcToDeviceInfoManager(merged)
                    getVideoTutorials()
                    // Dialogs follow only from explicit triggers such as "onshow" or "afterClick".
                    // Null (as passed from refreshIccidEmptyState) and "enterPage" update state
                    // without dialogs.
                    if (by != null && by != "enterPage") {
                        handleRefreshResult(merged, by)
                    }
                    onDone?.invoke(true)
                } else {
                    CertifyGuideSyncLog.d(
                        "ycCard | empty/fail by=${by ?: "-"} province=$province",
                    )
                    // Failure recomputes the empty flag from the latest info, falling back to the
                    // captured snapshot.
                    val current = _deviceInfo.value ?: info
                    _ycIccidEmpty.value = CertifyYcCardHelper.isYcIccidEmpty(current)
                    onDone?.invoke(false)
                }
            } catch (e: Exception) {
                CertifyGuideSyncLog.d(
                    "ycCard | exception ${e.javaClass.simpleName}: ${e.message}",
                )
                val current = _deviceInfo.value ?: info
                _ycIccidEmpty.value = CertifyYcCardHelper.isYcIccidEmpty(current)
                onDone?.invoke(false)
            } finally {
                _refreshLoading.value = false
                _showSyncLoadingDialog.value = false
            }
        }
    }

    /** 刷新卡状态并回调当前卡位 iccid 是否非空；IMEI 优先 deviceImei */
    fun refreshIccidEmptyState(onComplete: (Boolean) -> Unit) {
        // Missing info or a missing IMEI reports false at once, without any request.
        val info = _deviceInfo.value ?: run {
            onComplete(false)
            return
        }
        val imei = info.deviceImei?.takeIf { it.isNotBlank() } ?: info.imei ?: run {
            onComplete(false)
            return
        }
        // For Yc devices the result is true only when the refresh succeeded and the helper finds a
        // real Yc iccid on the updated info.
        if (CertifyYcCardHelper.isYcDevice(info)) {
            refreshYcDeviceStatus { ok ->
                val nowEmpty = _deviceInfo.value?.let { CertifyYcCardHelper.hasRealYcIccid(it) } ?: false
                onComplete(ok && nowEmpty)
            }
            return
        }
        launchRequest {
            try {
                _refreshLoading.value = true
                val response = Api.getCardStatusByDevice(imei)
                val data = response.data
                if (response.status != 0 || data == null) {
                    onComplete(false)
                } else {
                    // The response replaces _deviceInfo without merging. It does not resync the Yc
                    // empty flag, the video or any dialog.
                    val merged = applyDebugCertifyGuideMock(data)
                    _deviceInfo.value = merged
                    val activeIdx = _activeIndex.value ?: 1
                    // A slot outside 1..3 reads slot 1. The display value decides the callback
                    // result, while the raw number is what gets synced.
                    val iccid = when (activeIdx) {
                        1 -> merged.iccid1Show
                        2 -> merged.iccid2Show
                        3 -> merged.iccid3Show
                        else -> merged.iccid1Show
                    }
                    val iccidNumber = when (activeIdx) {
                        1 -> merged.iccid1
                        2 -> merged.iccid2
                        3 -> merged.iccid3
                        else -> merged.iccid1
                    }
                    // The callback result depends only on the display value; the sync's outcome
                    // never changes it.
                    if (!iccidNumber.isNullOrBlank()) {
                        // 同步卡信息到服务端，失败忽略
                        runCatching { Api.syncSimInfo(mapOf("iccidNumber" to iccidNumber)) }
                    }
                    onComplete(!iccid.isNullOrBlank())
                }
            } catch (_: Exception) {
                onComplete(false)
            } finally {
                _refreshLoading.value = false
            }
        }
    }

    /**
     * 刷新结果处理：
     * afterClick：当前卡已实名后弹 GuideNext（引导去实名下一张未实名卡）。
     * onShow：当前卡未实名 → CertificationAfter（再次实名引导）；已实名 → GuideNext（下一张未实名卡）。
     */
    private fun handleRefreshResult(info: DeviceHomeApiResponse, by: String?) {
        // A null slot counts as 1. Any by value other than "onshow" or "afterClick" leads to no
        // dialog.
        val activeIdx = _activeIndex.value ?: 1
        val activeRealnamed = when (activeIdx) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }

        if (by == "onshow" && !activeRealnamed) {
            _showCertificationAfterDialog.value = true
            CertifyGuideSyncLog.d(
                "refreshResult | by=onshow !real -> CertificationAfter active=$activeIdx",
            )
            return
        }

        // For example, with by "onshow" and slot 2 realnamed, a slot 3 that has a display iccid
        // and state 0 makes the pending list non-empty, so GuideNext is shown.
        if (by == "onshow" || by == "afterClick") {
            if (activeRealnamed) {
                val pending = getNoRealnameCardIndexList(info)
                if (pending.isNotEmpty()) {
                    _showGuideNextCardDialog.value = true
                    CertifyGuideSyncLog.d("refreshResult | -> GuideNext pending=$pending")
                } else {
                    CertifyGuideSyncLog.d("refreshResult | allReal noGuideNext")
                }
            }
        }
    }

    /** 卡位 1/2/3 中 iccid 展示值非空但实名状态非 1 的都算 */
    private fun getNoRealnameCardIndexList(info: DeviceHomeApiResponse): List<Int> {
        // A slot with an empty display value never counts, even if it is not realnamed. For
        // example, iccid1Show "" with state 0 is skipped, while iccid2Show set with state 2 gives
        // [2].
        val res = mutableListOf<Int>()
        if (!info.iccid1Show.isNullOrEmpty() && info.iccid1RealnameState != 1) res.add(1)
        if (!info.iccid2Show.isNullOrEmpty() && info.iccid2RealnameState != 1) res.add(2)
        if (!info.iccid3Show.isNullOrEmpty() && info.iccid3RealnameState != 1) res.add(3)
        return res
    }

    /** 按卡位运营商与实名方式选择教程视频的字典类型 */
    private fun resolveVideoDictType(info: DeviceHomeApiResponse, activeIndex: Int): String? {
        // A slot outside 1..3 gives carrier 0, so the method below is ignored and null is
        // returned.
        val carrier = when (activeIndex) {
            1 -> info.iccid1Carrier
            2 -> info.iccid2Carrier
            3 -> info.iccid3Carrier
            else -> 0
        }
        val method = when (activeIndex) {
            1 -> info.iccid1RealNameMethod
            2 -> info.iccid2RealNameMethod
            3 -> info.iccid3RealNameMethod
            else -> 0
        }
        // Only carrier 2 depends on the method. For example, carrier 2 with method 1 gives
        // RealNameAuthUnicomSelfEnum, while carrier 2 with method 5 gives null and so no video.
        return when (carrier) {
            1 -> "RealNameAuthTelecomEnum"
            2 -> when (method) {
                0 -> "RealNameAuthUnicomOtherEnum"
                1 -> "RealNameAuthUnicomSelfEnum"
                else -> null
            }
            3 -> "RealNameAuthMobileEnum"
            else -> null
        }
    }

    private fun setVideoUrlIfChanged(url: String?) {
        // Skips equal values so observers of videoUrl are not re-notified.
        if (_videoUrl.value != url) {
            _videoUrl.value = url
        }
    }

    private fun getVideoTutorials() {
        val info = _deviceInfo.value ?: return
        val activeIndex = _activeIndex.value ?: 1
        val isRealnamed = when (activeIndex) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
        // A realnamed slot needs no tutorial. It clears the URL and the remembered type, and
        // forces the Yc empty flag to false.
        if (isRealnamed) {
            lastVideoDictType = null
            setVideoUrlIfChanged(null)
            if (_ycIccidEmpty.value == true) _ycIccidEmpty.value = false
            CertifyGuideSyncLog.d("video | slot=$activeIndex skip (realnamed) ycEmpty=false")
            return
        }
        syncYcIccidEmptyState(info)
        val dictType = resolveVideoDictType(info, activeIndex)
        if (dictType == null) {
            lastVideoDictType = null
            setVideoUrlIfChanged(null)
            CertifyGuideSyncLog.d("video | slot=$activeIndex dict=null")
            return
        }
        // Skips only when the type is unchanged and a URL is already held, so an earlier failed or
        // empty lookup for the same type is retried.
        if (dictType == lastVideoDictType && !_videoUrl.value.isNullOrEmpty()) {
            CertifyGuideSyncLog.d("video | skip sameDict=$dictType slot=$activeIndex")
            return
        }
        // Recorded before the request starts. If another call switches the type, this response
        // fails the check at 508 and is discarded.
        lastVideoDictType = dictType

        launchRequest {
            try {
                val response = Api.getDictionaryByType(dictType)
                val items = response.data
                // Only the first dictionary item's value is used. A bad status or an empty list
                // gives null.
                val url = if (response.status == 0 && !items.isNullOrEmpty()) items[0].value else null
                if (dictType == lastVideoDictType) setVideoUrlIfChanged(url)
                CertifyGuideSyncLog.d(
                    "video | slot=$activeIndex dict=$dictType urlLen=${url?.length ?: 0} ok=${!url.isNullOrEmpty()}",
                )
            } catch (e: Exception) {
                if (dictType == lastVideoDictType) setVideoUrlIfChanged(null)
                CertifyGuideSyncLog.d(
                    "video | slot=$activeIndex dict=$dictType err=${e.javaClass.simpleName}",
                )
            }
        }
    }

    /** 当前卡未实名时打开实名弹窗；游戏卡 iccid 为空时阻断 */
    fun goToRealName() {
        // Every blocking case returns silently: no info, a realnamed slot, a running refresh, or
        // an empty Yc iccid.
        val info = _deviceInfo.value ?: return
        val activeIndex = _activeIndex.value ?: 1
        val isRealnamed = when (activeIndex) {
            1 -> info.iccid1RealnameState == 1
            2 -> info.iccid2RealnameState == 1
            3 -> info.iccid3RealnameState == 1
            else -> false
        }
        if (isRealnamed) return
        if (_refreshLoading.value == true) return
        // Blocks when the helper asks for the empty-guide UI or when isYcIccidEmpty holds, which
        // also honors the cached flag.
        if (CertifyYcCardHelper.shouldShowGuideEmptyUi(info) || isYcIccidEmpty(info)) {
            CertifyGuideSyncLog.d("goRealName | blocked yc iccidEmpty")
            return
        }
        TrackingUtil.trackClick(1031030012022L)
        CertifyGuideSyncLog.d("goRealName | open CertificationDialog active=$activeIndex")
        _showCertificationDialog.value = true
    }

    /** 游戏卡刷新后写入 DeviceInfoManager（deviceName 以已存设备名优先） */
    private fun syncYcToDeviceInfoManager(merged: DeviceHomeApiResponse) {
        // A blank deviceImei falls back to imei, and the method returns when neither is present.
        val imei = merged.deviceImei?.takeIf { it.isNotBlank() } ?: merged.imei ?: return
        val stored = DeviceInfoManager.getCurrentDevice()
        // The stored device is replaced only when the trimmed IMEIs match. It keeps the stored
        // deviceName when that is non-null, and isYc is forced true.
        if (stored != null && stored.imei?.trim() == imei.trim()) {
            DeviceInfoManager.setCurrentDeviceInfo(
                merged.toCurrentDeviceInfo().copy(
                    deviceName = stored.deviceName ?: merged.deviceName,
                    isYc = true,
                ),
            )
        }
    }

    /**
     * Only records the flag. The refresh happens on the next checkReturnFromCertification call.
     */
    fun onCertificationComplete() {
        isCertification = true
    }

    fun checkReturnFromCertification() {
        // The global flag is checked first. When both flags are set, both are cleared, so only
        // one refresh runs.
        if (MyApp.isCertification) {
            // The loading dialog is raised before the refresh, and the refresh's finally block
            // clears it.
            MyApp.isCertification = false
            isCertification = false
            CertifyGuideSyncLog.d("lifecycle | returnFromCertify -> sync+refresh onshow")
            _showSyncLoadingDialog.value = true
            refreshRealNameStatus("onshow")
        } else if (isCertification) {
            isCertification = false
            CertifyGuideSyncLog.d("lifecycle | returnFromCertify(local) -> sync+refresh onshow")
            _showSyncLoadingDialog.value = true
            refreshRealNameStatus("onshow")
        }
    }

    /** 切到首张未实名卡，再 selectCard + goToRealName */
    fun toRealnameNextCard() {
        // goToRealName runs whether or not selectCard switched. It acts on whichever slot is
        // selected afterwards.
        val info = _deviceInfo.value ?: return
        val pending = getNoRealnameCardIndexList(info)
        if (pending.isEmpty()) return
        selectCard(pending[0])
        goToRealName()
    }

    /**
     * For Yc devices every slot gets the helper's display iccid, or null when blank. Otherwise
     * each slot uses its own display value, and only slot 1 falls back to the top-level iccid. A
     * slot outside 1..3 returns null and logs nothing.
     */
    fun getCurrentCardInfo(): CardInfo? {
        val info = _deviceInfo.value ?: return null
        val activeIndex = _activeIndex.value ?: 1
        val isYc = CertifyYcCardHelper.isYcDevice(info)
        val ycIccid = if (isYc) CertifyYcCardHelper.resolveYcDisplayIccid(info).takeIf { it.isNotBlank() } else null
        return when (activeIndex) {
            1 -> CardInfo(
                iccid = if (isYc) ycIccid else info.iccid1Show?.takeIf { it.isNotEmpty() } ?: info.iccid,
                iccidCarrier = info.carrierForCardIndex(1),
                realNameMethod = info.realNameMethodForCardIndex(1),
            )
            2 -> CardInfo(
                iccid = if (isYc) ycIccid else info.iccid2Show?.takeIf { it.isNotEmpty() },
                iccidCarrier = info.carrierForCardIndex(2),
                realNameMethod = info.realNameMethodForCardIndex(2),
            )
            3 -> CardInfo(
                iccid = if (isYc) ycIccid else info.iccid3Show?.takeIf { it.isNotEmpty() },
                iccidCarrier = info.carrierForCardIndex(3),
                realNameMethod = info.realNameMethodForCardIndex(3),
            )
            else -> null
        }?.also { card ->
            CertifyH5AuthLog.d(
                "cardInfo | slot=$activeIndex isYc=$isYc " +
                    "pickedCarrier=${card.iccidCarrier} " +
                    "method=${card.realNameMethod} " +
                    "${CertifyH5AuthLog.iccidDetail("picked", card.iccid)} " +
                    "${CertifyH5AuthLog.iccidDetail("show", when (activeIndex) {
                        1 -> info.iccid1Show
                        2 -> info.iccid2Show
                        3 -> info.iccid3Show
                        else -> null
                    })} " +
                    "${CertifyH5AuthLog.iccidDetail("raw", when (activeIndex) {
                        1 -> info.iccid1
                        2 -> info.iccid2
                        3 -> info.iccid3
                        else -> null
                    })} " +
                    CertifyH5AuthLog.iccidDetail("top", info.iccid),
            )
        }
    }

    /**
     * Clears all four dialog flags and leaves _refreshLoading and the slot untouched.
     */
    fun resetDialogState() {
        _showCertificationDialog.value = false
        _showCertificationAfterDialog.value = false
        _showGuideNextCardDialog.value = false
        _showSyncLoadingDialog.value = false
    }

    /** 调试模拟数据入口，当前直接返回原数据 */
    private fun applyDebugCertifyGuideMock(info: DeviceHomeApiResponse): DeviceHomeApiResponse {
        return info
    }

    companion object {
        /** 调试开关：模拟第二张卡未实名 */
        private const val DEBUG_CERTIFY_GUIDE_MOCK_SECOND_CARD_UNREAL = false
    }
}
