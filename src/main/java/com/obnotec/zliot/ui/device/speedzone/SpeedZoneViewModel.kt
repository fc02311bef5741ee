/*
 * Holds the state of the accelerate-zone purchase screen. It loads the zone configuration for the
 * device IMEI, keeps a multi-select package list and a chosen duration, and recomputes the pay and
 * sale amounts through SpeedZonePriceHelper whenever either changes. createOrderAndPay sets
 * payInFlight, creates a single or combined order, stores the returned order code, then hands
 * submission to PaymentHelper. When the page resumes, checkPayOnResume polls the trade result for
 * that stored code and emits a PayCompleteResult or an error toast. Results and toasts are
 * nullable LiveData that the UI clears through the consume methods after handling them.
 */
package com.obnotec.zliot.ui.device.speedzone

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.DeviceInfoManager
import com.obnotec.zliot.core.PaymentHelper
import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.CreateAccelZoneOrderResponse
import com.obnotec.zliot.data.model.PaymentConfig
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.ui.mycenter.balance.PayPopupDialog
import com.obnotec.zliot.utils.PriceUtils
import com.obnotec.zliot.utils.TrackingUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 加速区 ViewModel
 */
class SpeedZoneViewModel : BaseViewModel() {

    /** 最近一次切后台时刻 */
    private var lastPauseAtMs: Long = 0L

    fun setHideTime(ms: Long) { lastPauseAtMs = ms }

    /** 支付成功结果 */
    data class PayCompleteResult(val orderCode: String, val orderType: Int, val isCombPay: Boolean)

    /** 支付进行中（下单到结果回来）；进入时检查，结束置 false。 */
    var payInFlight: Boolean = false
        /**
         * Written only in this class: set at the start of createOrderAndPay, and cleared by
         * endPay, by the failure paths of createOrderAndPay and in the finally block of
         * checkPayOnResume.
         */
        private set

    fun endPay() { payInFlight = false }

    private val _pageLoading = MutableLiveData(false)
    val pageLoading: LiveData<Boolean> = _pageLoading

    /**
     * Null until the first successful loadConf; while it is null, refreshPricing and
     * createOrderAndPay return without doing anything.
     */
    private val _conf = MutableLiveData<AccelerateZoneConfResponse?>()
    val conf: LiveData<AccelerateZoneConfResponse?> = _conf

    private val _packageList = MutableLiveData<List<SpeedZonePriceHelper.SpeedZonePackageUiItem>>(emptyList())
    val packageList: LiveData<List<SpeedZonePriceHelper.SpeedZonePackageUiItem>> = _packageList

    private val _timeList = MutableLiveData<List<SpeedZonePriceHelper.EnrichedAccelerateZoneTimeItem>>(emptyList())
    val timeList: LiveData<List<SpeedZonePriceHelper.EnrichedAccelerateZoneTimeItem>> = _timeList

    private val _currentTimeId = MutableLiveData<Long?>()
    val currentTimeId: LiveData<Long?> = _currentTimeId

    /**
     * The amount charged for a single-type order; createOrderAndPay also passes it to
     * PaymentHelper as actuallyMoney.
     */
    private val _payMoney = MutableLiveData(0.0)
    val payMoney: LiveData<Double> = _payMoney

    private val _saleMoney = MutableLiveData(0.0)
    val saleMoney: LiveData<Double> = _saleMoney

    /**
     * Read only by resolvePayConfig. It stays null if loadPaymentConfig fails, which turns both
     * online channels off.
     */
    private val _payConfig = MutableLiveData<PaymentConfig?>()
    private val _totalBalance = MutableLiveData(0.0)
    val totalBalance: LiveData<Double> = _totalBalance

    /** 查询支付状态期间的蒙层文案 */
    private val _payMaskMessage = MutableLiveData<String?>()
    val payMaskMessage: LiveData<String?> = _payMaskMessage

    /** 支付成功结果；UI 处理后调用 consumePayComplete。 */
    private val _payComplete = MutableLiveData<PayCompleteResult?>()
    val payComplete: LiveData<PayCompleteResult?> = _payComplete
    fun consumePayComplete() { _payComplete.value = null }

    /** 一次性轻提示；弹出后 consume，防配置变化重放 */
    private val _errorToast = MutableLiveData<String?>()
    val errorToast: LiveData<String?> = _errorToast
    fun consumeErrorToast() { _errorToast.value = null }

    /** 缓存待回调的 orderCode（查单成功后组装 PayCompleteResult）*/
    private var successOrderCode: String? = null
    /** 当前创建订单是否组合订单 */
    private var isCombPayOrder = false
    /** 创建订单返回的 orderType，缺省 2 */
    private var orderDetailType: Int = 2

    /* ---------- 套餐选择（多选）---------- */

    /** 当前已选套餐类型列表 */
    fun selectedTypes(): List<Int> = _packageList.value.orEmpty().filter { it.select }.map { it.type }

    /* ---------- 配置加载 ---------- */

    fun loadConf() {
        val imei = DeviceInfoManager.getDeviceImei() ?: ""
        // Without an IMEI nothing is requested and the loading flag is never raised.
        if (imei.isBlank()) return
        _pageLoading.value = true
        viewModelScope.launch {
            try {
                val resp = Api.getAccelerateZoneConf(imei)
                // Success needs status 0 and a non-null body. Any other status shows the server
                // message, or the fallback text when that message is empty.
                if (resp.status == 0 && resp.data != null) applyConf(resp.data)
                else _errorToast.value = resp.msg.ifEmpty { "加载失败" }
            } catch (e: Exception) {
                _errorToast.value = "网络错误"
            } finally {
                // Runs on every path, including exceptions, so the loading indicator never stays
                // on.
                _pageLoading.value = false
            }
        }
    }

    /** 拿到配置后构建套餐并选中首个时长 */
    private fun applyConf(cfg: AccelerateZoneConfResponse) {
        _conf.value = cfg
        // 先选 conf.accelerateZoneDetailVOList 首项 id
        val firstTimeId = cfg.accelerateZoneDetailVOList?.firstOrNull()?.id
        // Null when the duration list is missing or empty. It is set before buildPackageList so
        // the packages are built for the same first duration.
        _currentTimeId.value = firstTimeId
        // 构建套餐后立即对齐选中时长到「原始 id」，再算价格
        _packageList.value = SpeedZonePriceHelper.buildPackageList(cfg, firstTimeId, forPayment = false)
        // May rewrite currentTimeId to the first enriched row if the raw first id has no matching
        // row.
        refreshPricing()
    }

    /** 选中套餐（至少保留一个已选）*/
    fun onPackageSelect(type: Int) {
        val list = _packageList.value.orEmpty().toMutableList()
        val idx = list.indexOfFirst { it.type == type }
        if (idx < 0) return
        val selectedCount = list.count { it.select }
        val item = list[idx]
        // 点最后一个已选时保持选中
        list[idx] = item.copy(select = selectedCount <= 1 || !item.select)
        // Fallback so the list never ends up with no selection.
        if (!list.any { it.select }) list[idx] = item.copy(select = true)
        _packageList.value = list
        refreshPricing()
        // Refreshes the balance that resolvePayConfig combines with the new selection count.
        loadAccountBalance()
    }

    /** 选时长 */
    fun selectTime(id: Long) {
        _currentTimeId.value = id
        refreshPricing()
    }

    /**
     * Needs a loaded conf and at least one selected type; otherwise the previous time list and
     * amounts stay unchanged.
     */
    private fun refreshPricing() {
        val cfg = _conf.value ?: return
        val types = selectedTypes()
        if (types.isEmpty()) return
        val raw = cfg.accelerateZoneDetailVOList.orEmpty()
        val enriched = SpeedZonePriceHelper.enrichTimeList(raw, cfg, types)
        _timeList.value = enriched
        // 选中时长对齐：已选 id 存在此档则用；否则取首档
        val sel = enriched.firstOrNull { it.detail?.id == _currentTimeId.value }?.detail
            ?: enriched.firstOrNull()?.detail
        // If the current id is 7 but the enriched rows carry ids 3 and 5, the row with id 3 is
        // chosen and currentTimeId becomes 3. With no rows it becomes null.
        _currentTimeId.value = sel?.id
        // Both amounts come from the same chosen row, types and channel discount ratio, so they
        // stay consistent with each other.
        _payMoney.value = SpeedZonePriceHelper.computePayMoney(sel, types, cfg.channelDiscountRati)
        _saleMoney.value = SpeedZonePriceHelper.computeSaleMoney(sel, types, cfg, cfg.channelDiscountRati)
    }

    /* ---------- 支付相关（复用 PaymentHelper + PayPopupDialog）---------- */

    fun loadPaymentConfig() {
        viewModelScope.launch {
            try {
                val resp = Api.getPaymentConfig()
                // A non-zero status or an exception leaves the previous config in place.
                if (resp.status == 0) _payConfig.value = resp.data
            } catch (_: Exception) {}
        }
    }

    fun loadAccountBalance() {
        val imei = DeviceInfoManager.getDeviceImei() ?: ""
        if (imei.isBlank()) return
        viewModelScope.launch {
            try {
                val resp = Api.queryAccountBalance(imei)
                // Failures keep the last known balance, which starts at 0.0.
                if (resp.status == 0 && resp.data != null) _totalBalance.value = resp.data.totalBalance
            } catch (_: Exception) {}
        }
    }

    /** 余额支持=余额>0且单选 */
    fun resolvePayConfig(): PayPopupDialog.PayConfig {
        // A switch counts as enabled only when it equals "on"; a missing config disables both.
        val alipay = _payConfig.value?.alipayPaymentSwitch == "on"
        val wechat = _payConfig.value?.wechatPaymentSwitch == "on"
        // For example, a balance of 12.5 with two packages selected still gives false.
        val balance = (_totalBalance.value ?: 0.0) > 0.0 && selectedTypes().size == 1
        return PayPopupDialog.PayConfig(alipay, wechat, balance)
    }

    /** 标记「待成功回调」的 orderCode。 */
    fun setSuccessOrderCode(code: String) { successOrderCode = code }

    /** 清除待回调的 orderCode。 */
    fun clearSuccessOrderCode() { successOrderCode = null }

    /** 据当前订单上下文组装成功结果并发出，随后清除待回调的 orderCode。 */
    fun postPayComplete() {
        val code = successOrderCode ?: ""
        if (code.isBlank()) return
        // postValue lets this run off the main thread. The code is cleared afterwards, so a second
        // call emits nothing.
        _payComplete.postValue(PayCompleteResult(code, orderDetailType, isCombPayOrder))
        successOrderCode = null
    }

    /** 回到前台后查单：成功 postPayComplete，失败清除缓存并 toast。无 successOrderCode 直接返回。*/
    fun checkPayOnResume() {
        // With no pending code, this returns without touching payInFlight.
        val code = successOrderCode ?: return
        viewModelScope.launch {
            try {
                // 触发查询并显示蒙层
                _payMaskMessage.postValue("查询支付状态")
                // 没有记录的支付方式则不查询
                val payType = AppStorageManager.orderPayType?.takeIf { it.isNotBlank() } ?: run { _payMaskMessage.postValue(null); return@launch }
                // Suspends while PaymentHelper polls the trade for this code and pay type; true
                // means the payment succeeded.
                val ok = PaymentHelper.pollTradeResultUntilSuccess(code, payType, 6)
                _payMaskMessage.postValue(null)
                if (ok) postPayComplete()
                else { clearSuccessOrderCode(); _errorToast.postValue("支付失败") }
            } catch (_: Exception) {
                // The pending code is kept, so the next resume polls the same order again.
                _payMaskMessage.postValue(null)
                /* 查询异常时不清除待回调的 orderCode */
            } finally {
                payInFlight = false
            }
        }
    }

    /**
     * 创建加速订单 + 提交支付（完整主流程；直接下单无其它中间页）。
     * @param onOrderCreated 创建订单成功后、提交支付前在主线程回调
     */
    fun createOrderAndPay(
        activity: Activity,
        payChannel: Int,
        payType: PaymentHelper.PayType,
        onOrderCreated: () -> Unit,
        callback: PaymentHelper.PaymentCallback
    ) {
        // Every guard up to here returns before the lock is taken, so an unmet precondition never
        // leaves payInFlight set.
        if (payInFlight) return  // 防连点
        val cfg = _conf.value ?: return
        val types = selectedTypes()
        if (types.isEmpty()) return
        // The row must match currentTimeId in the enriched list that refreshPricing built.
        val timeItem = _timeList.value.orEmpty().firstOrNull { it.detail?.id == _currentTimeId.value } ?: return
        val detail = timeItem.detail ?: return
        val deviceId = DeviceInfoManager.getDeviceId() ?: return
        // Captured now, so selection changes during the request do not alter this order's amounts.
        val payMoney = _payMoney.value ?: 0.0

        payInFlight = true  // 入口即锁
        // Shared with postPayComplete, so it and orderDetailType describe the most recently
        // created order.
        isCombPayOrder = types.size > 1

        viewModelScope.launch {
            try {
                val comb = SpeedZonePriceHelper.computeCombPayDiscounts(cfg, detail)

                val createResp: BaseResponse<CreateAccelZoneOrderResponse>
                val submitApi: PaymentHelper.SubmitOrderApi
                val baseParams: MutableMap<String, Any>

                // In the combined order, each sub-order pays its price minus its own discount. For
                // example, a multiConnPrice of 30.0 with combPayDiscount3 of 2.0 gives 28.0 after
                // PriceUtils.mathRound; a missing price counts as 0.0.
                if (types.size > 1) {
                    // 组合订单（多连接 type=3 + 直播加速 type=4）
                    val param = mapOf(
                        "accelZoneMultiConnOrder" to mapOf(
                            "type" to 3,
                            "totalMoney" to detail.multiConnPrice,
                            "actuallyMoney" to PriceUtils.mathRound((detail.multiConnPrice ?: 0.0) - comb.combPayDiscount3),
                            "combPayDiscount" to comb.combPayDiscount3,
                            "accelerateZoneDetailId" to detail.id,
                            "deviceId" to deviceId,
                            "payChannel" to payChannel
                        ),
                        "accelZoneLiveAccelOrder" to mapOf(
                            "type" to 4,
                            "totalMoney" to detail.liveAccelPrice,
                            "actuallyMoney" to PriceUtils.mathRound((detail.liveAccelPrice ?: 0.0) - comb.combPayDiscount4),
                            "combPayDiscount" to comb.combPayDiscount4,
                            "accelerateZoneDetailId" to detail.id,
                            "deviceId" to deviceId,
                            "payChannel" to payChannel
                        ),
                        "hasMultiConnOrder" to 1,
                        "hasLiveAccelOrder" to 1,
                        "combinationPayment" to 1,
                        "hasBalanceOrder" to 0,
                        "hasFlowOrder" to 0
                    )
                    // The map literal holds nullable values such as detail.multiConnPrice, so it
                    // is cast to the Map<String, Any> the API takes.
                    @Suppress("UNCHECKED_CAST")
                    createResp = Api.createCombPayVaOrder((param as Map<String, Any>).toMutableMap())
                    submitApi = SpeedZoneCombSubmitOrderApi()
                    val mo = detail.multiConnPrice ?: 0.0
                    val la = detail.liveAccelPrice ?: 0.0
                    // The submit request totals both prices and subtracts combPayDiscountAll: 30 +
                    // 20 with a discount of 5 gives totalMoney 50 and actuallyMoney 45. The empty
                    // orderCode is filled in once the order exists.
                    baseParams = mutableMapOf(
                        "accelZoneSubmitOrderRequest" to mutableMapOf(
                            "payType" to payType.value,
                            "orderCode" to "",
                            "totalMoney" to PriceUtils.mathRound(mo + la),
                            "actuallyMoney" to PriceUtils.mathRound(mo + la - comb.combPayDiscountAll),
                            "combPayDiscount" to comb.combPayDiscountAll
                        ),
                        "hasMultiConnOrder" to 1,
                        "hasLiveAccelOrder" to 1,
                        "hasBalanceOrder" to 0,
                        "hasFlowOrder" to 0
                    )
                } else {
                    // 单订单
                    val type = types.first()
                    // A single order carries no discount, so its total and actual money are both
                    // payMoney.
                    val param = mapOf(
                        "type" to type,
                        "totalMoney" to payMoney,
                        "actuallyMoney" to payMoney,
                        "combPayDiscount" to 0,
                        "accelerateZoneDetailId" to detail.id,
                        "combPayType" to 0,
                        "deviceId" to deviceId,
                        "payChannel" to payChannel
                    )
                    @Suppress("UNCHECKED_CAST")
                    createResp = Api.createAccelZoneOrder((param as Map<String, Any>).toMutableMap())
                    submitApi = SpeedZoneSingleSubmitOrderApi()
                    baseParams = mutableMapOf(
                        "payType" to payType.value,
                        "totalMoney" to payMoney,
                        "actuallyMoney" to payMoney,
                        "combPayDiscount" to 0
                    )
                }

                // Releases the lock and reports through the callback with an empty order code.
                if (createResp.status != 0 || createResp.data == null) {
                    payInFlight = false
                    callback.onPayFail("", createResp.msg)
                    return@launch
                }

                // 订单创建成功埋点
                TrackingUtil.trackClick(1141140012346L)

                // 从响应中提取 orderCode 和 orderType
                val orderCode: String
                // A combined response nests the code and type under succ. A missing type falls
                // back to 2 in both branches.
                if (types.size > 1) {
                    val succ = createResp.data.succ
                    orderCode = succ?.orderCode ?: ""
                    orderDetailType = succ?.orderType ?: 2  // 组合订单回 orderType
                } else {
                    orderCode = createResp.data.orderCode ?: ""
                    orderDetailType = createResp.data.orderType ?: 2  // 单订单 orderType
                }
                if (orderCode.isBlank()) {
                    payInFlight = false
                    callback.onPayFail("", "创建订单失败")
                    return@launch
                }
                // Stored before the app leaves for payment, so checkPayOnResume can poll this
                // order when the page resumes.
                setSuccessOrderCode(orderCode)

                // 在主线程回调订单已创建，再提交支付
                withContext(Dispatchers.Main) { onOrderCreated() }

                // 提交支付
                if (types.size > 1) {
                    // 组合订单把 orderCode 填入提交请求子对象
                    @Suppress("UNCHECKED_CAST")
                    (baseParams["accelZoneSubmitOrderRequest"] as? MutableMap<String, Any>)?.put("orderCode", orderCode)
                } else {
                    // A single order takes orderCode at the top level of the submit params.
                    baseParams["orderCode"] = orderCode
                }
                // Carries the submit API chosen above and the order type returned at creation.
                val opts = PaymentHelper.PaymentOptions(
                    submitApi = submitApi,
                    supportLianLian = 1,
                    payType = payType,
                    orderCode = orderCode,
                    actuallyMoney = payMoney,
                    orderType = orderDetailType,  // 真实 orderType
                    extraParams = baseParams,
                )
                // payInFlight stays true after submission until endPay or checkPayOnResume clears
                // it.
                PaymentHelper.submitPayment(activity, opts, callback)
            } catch (e: Exception) {
                // Any exception, including one thrown by onOrderCreated or submitPayment, releases
                // the lock and reports a network error.
                payInFlight = false
                callback.onPayFail("", "网络错误")
            }
        }
    }
}
