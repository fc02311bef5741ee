package com.obnotec.zliot.ui.payment

import com.obnotec.zliot.data.model.AccelerateZoneConfResponse
import com.obnotec.zliot.data.model.IccOrderExt
import com.obnotec.zliot.data.model.SetmealDetailRule
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.ui.device.speedzone.SpeedZonePriceHelper
import com.obnotec.zliot.ui.payment.view.OrderInfoData

// 支付页 UiState
data class PaymentUiState(
    // Header 栏
    val pageTitle: String = "支付方式",

    // 余额与免密详情
    val showBalanceDetail: Boolean = false,
    val showBalancePackageList: Boolean = false,
    val totalBalance: Double = 0.0,
    val freezeTotalBalance: Double = 0.0,

    // 条款同意
    val showQuickAgreement: Boolean = false,
    val showQuickMethod: Boolean = false,
    val showFreeExchange: Boolean = false,
    val isAgree: Boolean = false,

    // 支付方式
    val activePayType: PaymentPayType = PaymentPayType.ALIPAY,
    val supportAlipay: Boolean = false,
    val supportWechat: Boolean = false,
    val supportBalance: Boolean = false,
    val supportBalanceMethodVisible: Boolean = false,
    val disableBalance: Boolean = false,

    // 底部按钮文案
    val payButtonText: String = "确认支付",
    val quickPayButtonText: String = "免密支付",
    val payButtonEnabled: Boolean = true,        // 是否可点击
    val payDisabledText: String = "当前不可支付", // 禁用时的文案
    val showPayButtonBar: Boolean = false,       // 支付按钮栏显隐

    // 1. 购买VIP套餐信息
    val showVipCard: Boolean = false,
    val vipCardTitle: String = "",
    val vipCardPrice: Double = 0.0,
    val vipCardType: Int = 2,

    // 2. 关联套餐信息
    val showSetmealGroupCard: Boolean = false,
    val showRelatedSetmealSelect: Boolean = false,

    // 3. 通道
    val showAisleCard: Boolean = false,

    // 4. 选择套餐生效时间（自动续费开/关）
    val showAutoRenewalCard: Boolean = false,

    // 5. 限时好礼活动
    val showLimitedGiftCard: Boolean = false,

    // 6. 选择套餐生效时间（非自动续费）
    val showEffectivePickerCard: Boolean = false,

    // 7. 权益兑换券套餐信息
    val showExchangeCard: Boolean = false,
    val exchangeCardData: IccOrderExt? = null,

    // 8. 购买规则
    val showBuyRulesCard: Boolean = false,
    val buyRulesData: SetmealDetailRule? = null,

    // 8. 使用套餐券
    val showCouponCard: Boolean = false,

    // 支付方式卡片（支付宝/微信）
    val showPayMethodsCard: Boolean = false,

    // 加速套餐购买
    val showSpeedVipCard: Boolean = false,
    val speedVipPrice: Double = 0.0,
    val speedVipChecked: Boolean = false,

    // 单独加速套餐支付
    val showSpeedZoneCard: Boolean = false,
    val speedZoneConf: AccelerateZoneConfResponse? = null,
    val speedZonePackageList: List<SpeedZonePriceHelper.SpeedZonePackageUiItem> = emptyList(),

    // 9. 订单信息
    val showOrderInfoCard: Boolean = false,
    val orderInfoData: OrderInfoData = OrderInfoData(),

    // 10. 支付通道
    val aisleText: String = "单通道",
    val aisleHintText: String = "点击切换通道，溢价将自动计入支付金额",

    // 生效时间
    val effectiveTimeText: String = "立即生效",

    // 优惠券
    val couponText: String = "未使用",

    // 限时好礼标签
    val limitedGiftText: String = "未勾选",

    // 兑换券续费银行切换卡片
    val showRenewalBank: Boolean = false,
    val renewalBankTitle: String = "",
    val renewalBankDesc: String = "",
    val renewalBankBankName: String = "",
    val renewalBankBankCardNo: String = "",
    val renewalBankDiscount: Double = 0.0,

    // 银行列表区
    val showBankSection: Boolean = false,
    val showAddBankCard: Boolean = false,
    val showNoPayMethod: Boolean = false,

    // 当前选中套餐与金额
    val selectedSetmeal: SetmealItem? = null,
    val selectedSetmealId: String? = null,
    val showPurchase: Boolean = false,
    val payPrice: Double = 0.0,
    val couponDiscountAmount: Double = 0.0,
    val couponAmount: Double = 0.0,
    val limitedTimeUiNowTime: Long? = null,

    // 免密支付
    val isLianlianQuick: Boolean = false,
    val voucherChecked: Boolean = false,
    val selectedBankDisplay: String = "",
    val userRenewalDescText: String? = null,

    // 提交中
    val loading: Boolean = false,
    val payTitle: String = "",
    val payButtonAllowed: Boolean = false
)
