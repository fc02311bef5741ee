/*
 * Holds the parsed detail of one order as a data class whose every field has a default, so an
 * instance can be built from only the fields present. It also adds an Api call that fetches order
 * detail on an IO thread.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.TimeUtils
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 解析结果：订单详情
 */
data class OrderDetail(
    val orderCode: String = "",
    val orderStatus: Int = 0,
    val totalMoney: Double? = 0.0,
    val actuallyMoney: Double? = 0.0,
    val premiumMoney: Double? = 0.0,
    val comboName: String? = null,
    val productName: String? = null,
    val type: Int? = 0,
    val category: Int? = null,
    val memberDiscountMoney: Double? = null,
    val imei: String = "",
    val iccid: String? = "",
    val createtime: String? = null,
    val payCreatetime: String? = null,
    val showPayChannel: String? = null,
    val upgradeFlag: Int? = null,
    val originComboName: String? = null,
    val originOrderDeduction: Double? = null,
    val supportAlipay: Int? = 0,
    val supportWechat: Int? = 0,
    val supportBalance: Int? = 0,
    val speedPrice: Double? = null,
    val addBuyPrice: Double? = null,
    val couponMoney: Double? = null,        // 优惠券抵扣
    val limitedTimeDiscount: Double? = null,// 限时优惠
    val renewalDiscountMoney: Double? = null, // 续费优惠
    val fullReductionMoney: Double? = null,  // 满减
    /** 免费金额 */
    val freeMoney: Double? = null,
    /** 会员开始时间 */
    val vipStartTime: String? = null,
    /** 会员截止时间 */
    val vipEndTime: String? = null,
    val buyGiveDesc: String? = null,
    val comboType: Int? = null,
    val comboId: Int? = null,
    val rechargeCenterId: String? = null,
    val comboGroup: String = "",
    val doubleChannelName: String? = null,
    val supportDoubleChannel: Int? = null,     // 标识是否支持多通道(双卡)
    val payChannel: String? = null,
    val thirdpartyTradeOrder: String? = null,
    val repPayOrderItem: RepPayOrderItem? = null,
    val iccOrderExt: IccOrderExt? = null
) {
    // Recomputed on every read, not cached; what a null createtime yields depends on
    // TimeUtils.formatTime.
    val createTimeStr: String
        get() = TimeUtils.formatTime(createtime)

    // Same on-demand formatting as createTimeStr, applied to payCreatetime.
    val payCreateTimeStr: String
        get() = TimeUtils.formatTime(payCreatetime)
}

/**
 * Suspends the caller while the request runs on Dispatchers.IO, so it can be called from the main
 * thread; the body comes back untyped as BaseResponse<Any>.
 */
suspend fun Api.orderDetail(
    request: Any
): BaseResponse<Any> = withContext(Dispatchers.IO) {
    // Any exception thrown here passes out of withContext to the caller.
    service.orderDetail(request)
}
