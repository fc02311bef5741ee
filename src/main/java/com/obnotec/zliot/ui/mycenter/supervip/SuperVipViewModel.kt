/*
 * Drives the super VIP page. It shows the cached login profile first, then loadPageData fetches
 * member info, the benefit config and the exclusive goods in parallel and keeps each result in
 * private fields. publishUi turns those fields into one fresh SuperVipUiState, so every change to
 * vipInfo, the interests or the goods must be followed by a publishUi call. publishUi carries
 * tabActive and leftBarActive over from the previous state. One-shot actions such as toasts,
 * navigation and dialogs go out on separate LiveData events. Claims and birthday setting call the
 * API and then either reload everything or republish from the updated local copy.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.MyApp
import com.obnotec.zliot.data.model.SetmealGroupItem
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.data.model.SuperMemberBenefitItem
import com.obnotec.zliot.data.model.SuperMemberInfoResponse
import com.obnotec.zliot.data.model.SuperVipCouponItem
import com.obnotec.zliot.data.model.SuperVipGoodsItem
import com.obnotec.zliot.data.model.SuperVipSetmealDisplay
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TimeUtils
import com.google.gson.JsonParser
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.security.SecureRandom
import java.util.Calendar

class SuperVipViewModel : BaseViewModel() {

    /**
     * Starts with a default state, but init replaces it at once with values seeded from local
     * storage.
     */
    private val _uiState = MutableLiveData(SuperVipUiState())
    val uiState: MutableLiveData<SuperVipUiState> = _uiState

    val toastEvent = MutableLiveData<String>()
    val navigatePaymentEvent = MutableLiveData<Pair<SetmealItem, SetmealGroupItem>>()
    val openStoreTabEvent = MutableLiveData<Boolean>()
    val showBirthdayPickerEvent = MutableLiveData<Boolean>()
    /**
     * These event fields are nullable so a value can be cleared; confirmBirthdayGet sets
     * showBirthdayGetDialogEvent back to null after use.
     */
    val showBirthdayConfirmEvent = MutableLiveData<SuperVipBirthdayConfirmEvent?>()
    val showBirthdayGetDialogEvent = MutableLiveData<SuperMemberBenefitItem?>()
    val navEvent = MutableLiveData<SuperVipNav?>()
    val openRulePageEvent = MutableLiveData<SuperVipRulePageArgs?>()

    /**
     * Stays null until an info response with status 0 arrives; the birthday, end-time and disabled
     * texts all fall back to defaults while it is null.
     */
    private var vipInfo: SuperMemberInfoResponse? = null
    private var allInterests: List<SuperMemberBenefitItem> = emptyList()
    private var setmealGroups: List<com.obnotec.zliot.data.model.SetmealGroupItem> = emptyList()
    private var scoreGoods: List<SuperVipGoodsItem> = emptyList()

    /**
     * Set by onBirthdayPicked and read by confirmBirthdaySet; it is cleared only after the server
     * accepts the birthday, so a failed request can be confirmed again.
     */
    private var pendingBirthdayMillis: Long? = null

    /**
     * Blocks a second claimBenefit while one request is in flight, whichever item it is for.
     */
    private var claimLoading = false
    private var goodsCouponObj: SuperMemberBenefitItem? = null
    /**
     * Holds the id 8 interest only while its claimStatus is 1, so after a successful claim and
     * reload it becomes null, and the birthday section and button change state.
     */
    private var birthdayObj: SuperMemberBenefitItem? = null
    /**
     * Previous lists handed to the UI, returned again when a rebuild compares equal, so observers
     * keep the same list instances.
     */
    private var cachedSetmealUi: List<SuperVipSetmealGroupUi>? = null
    private var cachedGoodsList: List<SuperVipGoodsItem>? = null

    init {
        seedFromLocalCache()
    }

    /**
     * Lets the page show a name, avatar and VIP flag before any network call; isSuperVip is true
     * only when the stored flag parses to true.
     */
    private fun seedFromLocalCache() {
        val (nick, avatar) = parseUserInfo()
        _uiState.value = SuperVipUiState(
            isSuperVip = parseSuperVipFromUserInfoJson() == true,
            displayName = nick,
            avatarUrl = avatar,
        )
    }

    fun loadPageData() {
        viewModelScope.launch {
            loadingState.value = true
            try {
                // The three requests run concurrently inside coroutineScope; if any of them
                // throws, the others are cancelled and the catch below publishes from whatever the
                // fields held before.
                val (infoResp, interestsResp, goodsResp) = coroutineScope {
                    val infoDeferred = async { Api.getSuperMemberInfo() }
                    val interestsDeferred = async { Api.getSuperMemberBenefitsConfig() }
                    val goodsDeferred = async { Api.getSuperMemberBenefits() }

                    Triple(infoDeferred.await(), interestsDeferred.await(), goodsDeferred.await())
                }

                // Each response is applied on its own, so a nonzero status leaves that part's
                // earlier data in place while the others still update.
                if (infoResp.status == 0) {
                    vipInfo = infoResp.data
                    updateUserSuperVipCache(infoResp.data)
                    Log.d(TAG, "superInfo status=${infoResp.data?.status}, endTime=${infoResp.data?.endTime}, expirationTime=${infoResp.data?.expirationTime}, memberId=${infoResp.data?.memberId}")
                }

                if (interestsResp.status == 0) {
                    allInterests = mergeInterests(interestsResp.data ?: emptyList())
                    SuperVipInterestsCache.setIfAbsent(allInterests)
                    goodsCouponObj = allInterests.firstOrNull { it.id == 5 }
                    birthdayObj = allInterests.firstOrNull { it.id == 8 && it.claimStatus == 1 }
                }

                if (goodsResp.status == 0) {
                    setmealGroups = goodsResp.data?.setmealGroups ?: emptyList()
                    scoreGoods = goodsResp.data?.goods ?: emptyList()
                }

                publishUi()
            } catch (e: Exception) {
                e.printStackTrace()
                publishUi()
            } finally {
                loadingState.value = false
            }
        }
    }

    /**
     * Drops every remote item whose id has no local origin entry. A remote name wins over the
     * local one, while the icon and subName always come from the local entry.
     */
    private fun mergeInterests(remote: List<SuperMemberBenefitItem>): List<SuperMemberBenefitItem> {
        return remote.mapNotNull { item ->
            val local = SuperVipInterestsConfig.originById(item.id) ?: return@mapNotNull null
            item.copy(
                name = item.name ?: local.name,
                iconResId = local.iconResId,
                subName = local.subName,
            )
        }
    }

    private fun publishUi() {
        // Precedence is fresh server info, then the flag in stored user JSON, then the previous
        // state. For example, with no info response and no superVip key, the earlier value is
        // kept.
        val isVip = vipInfo?.isActiveSuperVip ?: parseSuperVipFromUserInfoJson() ?: (_uiState.value?.isSuperVip == true)
        val (nick, avatar) = parseUserInfo()
        val device = DeviceInfoManager.getCurrentDevice()
        // A storePlatform of 10 hides the tabs and forces tab 2. A null device counts as showing
        // tabs, and the current tab is kept (1 by default).
        val isAndroid = device?.storePlatform != 10
        val tabActive = if (device?.storePlatform == 10) 2 else (_uiState.value?.tabActive ?: 1)
        val vipDisplays = allInterests.filter { it.id in SuperVipInterestsConfig.vipDisplayIds }
        val hasUnclaimed = isVip && vipDisplays.any { it.claimStatus == 1 }
        // VIPs see only the vipDisplayIds entries, and only while one of them is still unclaimed;
        // otherwise their list is empty. Non-VIPs see every merged interest.
        val interestList = if (isVip) {
            if (hasUnclaimed) vipDisplays else emptyList()
        } else {
            allInterests
        }
        val setmealUi = buildSetmealUi()
        val goodsUi = scoreGoods
        val hasProducts = setmealUi.isNotEmpty() || goodsUi.isNotEmpty()
        val productTitles = setmealUi.map { it.title ?: "" }
        // Clamps the previous selection into the new title range. For example, index 4 with three
        // titles becomes 2, and no titles gives 0.
        val safeLeftBar = (_uiState.value?.leftBarActive ?: 0).coerceIn(0, (productTitles.size - 1).coerceAtLeast(0))
        val stableSetmealUi = resolveSetmealUi(setmealUi)
        val stableGoodsList = resolveGoodsList(goodsUi)

        _uiState.value = SuperVipUiState(
            isSuperVip = isVip,
            dataLoaded = true,
            displayName = nick,
            avatarUrl = avatar,
            vipEndTimeText = formatEndTime(vipInfo?.endTime),
            saveAmountText = formatSaveAmount(isVip),
            vipDisabledText = buildDisabledText(),
            interestItems = interestList,
            interestClaimMode = hasUnclaimed,
            showCouponSection = isVip && goodsCouponObj != null,
            goodsCoupon = goodsCouponObj,
            couponTipsText = couponTips(),
            showBirthdaySection = isVip && birthdayObj != null,
            birthdayButtonText = birthdayButtonText(),
            birthdayButtonEnabled = birthdayButtonEnabled(),
            showExclusiveSection = hasProducts,
            showTabs = isAndroid,
            tabActive = tabActive,
            leftBarTitles = productTitles,
            leftBarActive = safeLeftBar,
            setmealDisplays = stableSetmealUi,
            goodsList = stableGoodsList,
            vipPrice = vipInfo?.price,
            skipMoneyLimit = vipInfo?.skipMoneyLimit ?: 0.0,
        )
    }

    /**
     * Keeps the cached list when sameSetmealDisplays reports it matches the new build; otherwise
     * the new build becomes the cache.
     */
    private fun resolveSetmealUi(built: List<SuperVipSetmealGroupUi>): List<SuperVipSetmealGroupUi> {
        val cached = cachedSetmealUi
        if (cached != null && sameSetmealDisplays(cached, built)) return cached
        cachedSetmealUi = built
        return built
    }

    private fun resolveGoodsList(goods: List<SuperVipGoodsItem>): List<SuperVipGoodsItem> {
        val cached = cachedGoodsList
        if (cached != null && sameGoodsList(cached, goods)) return cached
        cachedGoodsList = goods
        return goods
    }

    /**
     * Each item is copied with num 1, the current device's iccid and imei, and its group's
     * rechargeCenterId. It then gets a vipPrice of 88% and a salePrice of 12% of its price before
     * PriceUtils.mathRound; a price of 50 gives 44 and 6. Groups left with no items are dropped.
     */
    private fun buildSetmealUi(): List<SuperVipSetmealGroupUi> {
        val device = DeviceInfoManager.getCurrentDevice()
        return setmealGroups.map { group ->
            val items = group.conStoreSetmealDetailList
                .orEmpty()
                .map { item ->
                    item.copy(
                        num = 1,
                        iccid = device?.iccid,
                        imei = device?.imei,
                        rechargeCenterId = group.rechargeCenterId
                    )
                }
                .map { item ->
                    SuperVipSetmealDisplay(
                        groupId = group.id,
                        groupTitle = group.title,
                        item = item,
                        vipPrice = PriceUtils.mathRound(item.price * 0.88),
                        salePrice = PriceUtils.mathRound(item.price * 0.12),
                    )
                }
            SuperVipSetmealGroupUi(groupId = group.id, title = group.title, items = items)
        }.filter { it.items.isNotEmpty() }
    }

    private fun formatEndTime(endTime: Long?): String {
        // A missing, zero or negative end time gives an empty text rather than a formatted date.
        if (endTime == null || endTime <= 0L) return ""
        return TimeUtils.formatTime(endTime, "yyyy年MM月dd日") + " 到期"
    }

    /**
     * VIPs see the server's discountAmount. Others see the summed estimatedValue of all merged
     * interests, with a null value counted as 0.
     */
    private fun formatSaveAmount(isVip: Boolean): String {
        return if (isVip) {
            PriceUtils.formatPrice(vipInfo?.discountAmount ?: 0.0)
        } else {
            PriceUtils.formatPrice(PriceUtils.initNum(allInterests.sumOf { it.estimatedValue ?: 0.0 }))
        }
    }

    /**
     * Produces text only for status 2 or 3. Status 2 takes expirationTime and status 3 takes
     * endTime, and a missing time is formatted from 0L. The returned span colours just the date.
     */
    private fun buildDisabledText(): CharSequence? {
        val info = vipInfo ?: return null
        val status = info.status ?: return null
        if (status != 2 && status != 3) return null
        val pickedTime = if (status == 2) info.expirationTime else info.endTime
        val time = TimeUtils.formatTime(pickedTime ?: 0L, "yyyy年MM月dd日")
        Log.d(TAG, "buildDisabledText status=$status, pickedTime=$pickedTime, formatted=$time")
        val suffix = if (status == 2)
            getApplicationContextString(R.string.super_vip_status_expired)
        else
            getApplicationContextString(R.string.super_vip_status_invalid)
        val full = "您的会员已于" + time + suffix + getApplicationContextString(R.string.super_vip_expired_renew)
        val sp = SpannableString(full)
        // The span starts right after the fixed prefix and runs for the length of the formatted
        // date, so the suffix strings stay uncoloured.
        val start = "您的会员已于".length
        val end = start + time.length
        sp.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(MyApp.instance, R.color.super_vip_brown)),
            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sp
    }

    /**
     * The claim hint shows only when the coupon interest has claimStatus 1; a missing coupon
     * interest also gets the claimed hint.
     */
    private fun couponTips(): String {
        return if (goodsCouponObj?.claimStatus == 1) {
            getApplicationContextString(R.string.super_vip_coupon_tip_claim)
        } else {
            getApplicationContextString(R.string.super_vip_coupon_tip_claimed)
        }
    }

    /**
     * Branches are checked in order. With no info or no birthday the text is the fill-in prompt.
     * An unclaimed birthday item gives either the claim text or the birthday's month and day with
     * a wait suffix. No birthday item gives the claimed text.
     */
    private fun birthdayButtonText(): String {
        val info = vipInfo ?: return getApplicationContextString(R.string.super_vip_fill_birthday)
        val birthdayItem = birthdayObj
        return when {
            info.birthday == null -> getApplicationContextString(R.string.super_vip_fill_birthday)
            birthdayItem != null && birthdayItem.claimStatus == 1 -> {
                if (computeBirthdayClaimable()) {
                    getApplicationContextString(R.string.super_vip_claim_now)
                } else {
                    TimeUtils.formatTime(info.birthday ?: 0L, "MM月dd日") + "后可领取"
                }
            }
            birthdayItem == null -> getApplicationContextString(R.string.super_vip_claimed)
            birthdayItem.claimStatus != 1 -> getApplicationContextString(R.string.super_vip_claimed)
            else -> getApplicationContextString(R.string.super_vip_fill_birthday)
        }
    }

    /**
     * Turns false only when a birthday is stored, the birthday item is unclaimed, and
     * computeBirthdayClaimable is false; with no info the button stays enabled.
     */
    private fun birthdayButtonEnabled(): Boolean {
        val info = vipInfo ?: return true
        return when {
            info.birthday != null && birthdayObj != null && birthdayObj?.claimStatus == 1 -> computeBirthdayClaimable()
            birthdayObj?.claimStatus == 1 && info.birthday != null -> false
            else -> true
        }
    }

    /**
     * Skips an unchanged tab so observers are not notified again for the same state.
     */
    fun changeTab(tab: Int) {
        val state = _uiState.value ?: return
        if (state.tabActive == tab) return
        _uiState.value = state.copy(tabActive = tab)
    }

    fun selectLeftBar(index: Int) {
        val state = _uiState.value ?: return
        if (state.leftBarActive == index) return
        _uiState.value = state.copy(leftBarActive = index)
    }

    /**
     * Unlike selectLeftBar, this rejects indexes outside the current titles, because scroll
     * positions can run past the bar.
     */
    fun updateLeftBarFromScroll(index: Int) {
        val state = _uiState.value ?: return
        if (index < 0 || index >= state.leftBarTitles.size) return
        if (state.leftBarActive == index) return
        _uiState.value = state.copy(leftBarActive = index)
    }

    fun onInterestDetail(item: SuperMemberBenefitItem) {
        // Opens no rule page while the VIP price is missing or not positive; an item with a null
        // id opens rule 1.
        if ((vipInfo?.price ?: 0.0) <= 0) return
        openRulePageEvent.value = SuperVipRulePageArgs(
            ruleId = item.id ?: 1,
            price = vipInfo?.price ?: 0.0,
        )
    }

    fun openMyInterests() {
        navEvent.value = SuperVipNav(SuperVipMyInterestsFragment::class.java)
    }

    fun openGoodsCouponStore() {
        // The flag is stored before the event fires, so whatever handles the store tab can already
        // read it.
        AppStorageManager.fromGoodsCoupon = true
        openStoreTabEvent.value = true
    }

    /**
     * Checks run in this order: a bound device with an imei, then a nonzero member discount, then
     * the display's group. A group that cannot be found ends the call without a toast.
     */
    fun selectSetmeal(display: SuperVipSetmealDisplay) {
        val imei = DeviceInfoManager.getCurrentDevice()?.imei
        if (imei.isNullOrBlank()) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_bind_device_first)
            return
        }
        if ((vipInfo?.discount ?: 0) == 0) {
            toastEvent.value = getApplicationContextString(R.string.super_vip_discount_limit)
            return
        }
        val group = setmealGroups.find { it.id == display.groupId } ?: return
        navigatePaymentEvent.value = display.item to group
    }

    fun claimBenefit(item: SuperMemberBenefitItem, coupon: SuperVipCouponItem? = null) {
        // Ignores items that are not claimable (claimStatus other than 1) and any call made while
        // another claim is running.
        if (item.claimStatus != 1 || claimLoading) return
        viewModelScope.launch {
            claimLoading = true
            item.loading = true
            try {
                val res = Api.claimSuperMemberBenefit(
                    item.memberBenefitsId.orEmpty(),
                    item.id,
                    coupon?.id
                )
                if (res.status == 0) {
                    // The item is changed in place to claimed, and gets the coupon id as its
                    // source only when a coupon was passed, before the full reload replaces the
                    // lists.
                    item.claimStatus = 2
                    coupon?.id?.let { item.useBenefitsSource = it }
                    toastEvent.value = if (item.id in SuperVipInterestsConfig.vipDisplayIds) {
                        getApplicationContextString(R.string.super_vip_claim_success_long)
                    } else {
                        getApplicationContextString(R.string.super_vip_claim_success)
                    }
                    loadPageData()
                } else {
                    toastEvent.value = res.msg?.takeIf { it.isNotBlank() }
                        ?: getApplicationContextString(R.string.toast_coupon_fail)
                }
            } catch (e: Exception) {
                // A thrown exception shows no toast; finally still clears both loading flags.
                e.printStackTrace()
            } finally {
                item.loading = false
                claimLoading = false
            }
        }
    }

    /**
     * A claimable birthday opens the claim dialog. A stored birthday whose item is not unclaimed
     * does nothing. Every other case, including no birthday yet, opens the picker.
     */
    fun onBirthdayButtonClick() {
        val info = vipInfo ?: return
        if (info.birthday != null && birthdayObj?.claimStatus == 1 && computeBirthdayClaimable()) {
            showBirthdayGetDialogEvent.value = birthdayObj
            return
        }
        if (info.birthday != null && birthdayObj?.claimStatus != 1) return
        showBirthdayPickerEvent.value = true
    }

    /**
     * Nothing is sent yet: the picked time waits in pendingBirthdayMillis until
     * confirmBirthdaySet. The confirm event carries a warning when that birthday cannot be claimed
     * in the current term.
     */
    fun onBirthdayPicked(millis: Long) {
        pendingBirthdayMillis = millis
        val cannot = birthdayCannotClaimInCurrentTerm(millis)
        showBirthdayConfirmEvent.value = SuperVipBirthdayConfirmEvent(
            birthdayDisplay = TimeUtils.formatTime(millis, "yyyy-MM-dd"),
            warnCannotClaim = cannot,
            vipEndTimeMillis = vipInfo?.endTime,
        )
    }

    /**
     * On success only the local vipInfo copy gets the birthday and the page is republished without
     * a reload. If vipInfo was null it stays null.
     */
    fun confirmBirthdaySet() {
        val millis = pendingBirthdayMillis ?: return
        viewModelScope.launch {
            try {
                val res = Api.setSuperMemberBirthday(millis)
                if (res.status == 0) {
                    vipInfo = vipInfo?.copy(birthday = millis)
                    pendingBirthdayMillis = null
                    publishUi()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * claimBenefit only launches a coroutine, so the dialog event is cleared at once, before the
     * claim result arrives.
     */
    fun confirmBirthdayGet(item: SuperMemberBenefitItem) {
        claimBenefit(item)
        showBirthdayGetDialogEvent.value = null
    }

    fun openGoodsDetail(goods: SuperVipGoodsItem) {
        // The random suffix makes each stored value different, even when the same goods item is
        // opened twice.
        AppStorageManager.goodsDetailId = "${goods.id}_${createRandom()}"
        openStoreTabEvent.value = true
    }

    /**
     * Masks each int to its unsigned 32-bit value, so -1 becomes 4294967295, and joins the two
     * numbers as decimal text.
     */
    private fun createRandom(): String {
        val rnd = SecureRandom()
        return "${rnd.nextInt().toLong() and 0xFFFFFFFFL}${rnd.nextInt().toLong() and 0xFFFFFFFFL}"
    }

    /**
     * Returns false when the birthday or end time is missing. Only the birthday's month and day
     * are used, never its year.
     */
    private fun computeBirthdayClaimable(): Boolean {
        val birthday = vipInfo?.birthday ?: return false
        val endTime = vipInfo?.endTime ?: return false
        val birthdayCal = Calendar.getInstance().apply { timeInMillis = birthday }
        val now = Calendar.getInstance()
        val endCal = Calendar.getInstance().apply { timeInMillis = endTime }
        val bm = birthdayCal.get(Calendar.MONTH) + 1
        val bd = birthdayCal.get(Calendar.DAY_OF_MONTH)
        val ny = now.get(Calendar.YEAR)
        val nm = now.get(Calendar.MONTH) + 1
        val nd = now.get(Calendar.DAY_OF_MONTH)
        val ey = endCal.get(Calendar.YEAR)
        val em = endCal.get(Calendar.MONTH) + 1
        val ed = endCal.get(Calendar.DAY_OF_MONTH)
        // Before the end year, this is true once today is on or after the birthday's month and
        // day. In the end year the end date must also fall on or after the birthday.
        // Example: birthday 03-15, term ending 06-30 of this year gives true from 03-15; a term
        // ending 02-28 gives false. After the end year it is always false.
        return (ny < ey && (nm > bm || (nm == bm && nd >= bd))) ||
            (ny == ey && (nm > bm || (nm == bm && nd >= bd)) && (em > bm || (em == bm && ed >= bd)))
    }

    /**
     * True only when today is in the term's end year and the birthday's month and day come after
     * the end date. With an end date of 06-30, a birthday of 07-01 gives true this year but false
     * in any earlier year. A missing end time gives false.
     */
    private fun birthdayCannotClaimInCurrentTerm(birthdayMillis: Long): Boolean {
        val endTime = vipInfo?.endTime ?: return false
        val birthdayCal = Calendar.getInstance().apply { timeInMillis = birthdayMillis }
        val now = Calendar.getInstance()
        val endCal = Calendar.getInstance().apply { timeInMillis = endTime }
        val bm = birthdayCal.get(Calendar.MONTH) + 1
        val bd = birthdayCal.get(Calendar.DAY_OF_MONTH)
        val ny = now.get(Calendar.YEAR)
        val ey = endCal.get(Calendar.YEAR)
        val em = endCal.get(Calendar.MONTH) + 1
        val ed = endCal.get(Calendar.DAY_OF_MONTH)
        return ny == ey && (bm > em || (bm == em && bd > ed))
    }

    /**
     * Rewrites the stored user JSON with the current VIP flag, which is false when data is null,
     * and with memberId only when one is present. A parse failure leaves the stored text
     * unchanged.
     */
    private fun updateUserSuperVipCache(data: SuperMemberInfoResponse?) {
        val json = AppStorageManager.userInfo ?: return
        try {
            val obj = JsonParser().parse(json).asJsonObject
            obj.addProperty("superVip", data?.isActiveSuperVip == true)
            data?.memberId?.let { obj.addProperty("memberId", it) }
            AppStorageManager.userInfo = obj.toString()
        } catch (_: Exception) {
        }
    }

    /**
     * Null means unknown: no stored JSON, no key, an unsupported type or a parse error. publishUi
     * then falls back to the previous state. A JSON null reads as false, and a number is true only
     * when it is 1.
     */
    private fun parseSuperVipFromUserInfoJson(): Boolean? {
        val userJson = AppStorageManager.userInfo ?: return null
        return try {
            val obj = JsonParser().parse(userJson).asJsonObject
            if (!obj.has("superVip")) return null
            val el = obj.get("superVip") ?: return null
            when {
                el.isJsonNull -> false
                el.isJsonPrimitive && el.asJsonPrimitive.isBoolean -> el.asBoolean
                el.isJsonPrimitive && el.asJsonPrimitive.isNumber -> el.asInt == 1
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Prefers nick over userName. A blank or unparseable profile, or one with neither name, falls
     * back to the fixed log-in prompt; the avatar comes from icon and may be null.
     */
    private fun parseUserInfo(): Pair<String, String?> {
        val userJson = AppStorageManager.userInfo.takeIf { !it.isNullOrBlank() }
        if (userJson == null) {
            return "请登录" to null
        }
        return try {
            val obj = JsonParser().parse(userJson).asJsonObject
            val name = obj.get("nick")?.asString ?: obj.get("userName")?.asString ?: "请登录"
            val avatar = obj.get("icon")?.asString
            name to avatar
        } catch (_: Exception) {
            "请登录" to null
        }
    }

    /**
     * Resolves strings through the application instance, so the ViewModel holds no Context of its
     * own.
     */
    private fun getApplicationContextString(resId: Int): String {
        return MyApp.instance.getString(resId)
    }

    companion object {
        private const val TAG = "SuperVipViewModel"
    }
}
