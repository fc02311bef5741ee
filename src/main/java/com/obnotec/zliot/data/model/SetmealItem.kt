package com.obnotec.zliot.data.model

/**
 * 套餐项
 */
data class SetmealItem(
    val setmealId: String? = null,
    val setmealName: String? = null,
    val price: Double = 0.0,
    val avgPrice: Double? = null,  // 平均价格
    val type: Int = 0,
    val timeValue: Int = 0,
    val limitedTimeOffer: Long? = null,  // 限时优惠时间
    val limitedTimeStart: Long? = null,  // 限时优惠开始时间
    val limitedTimeDiscount: Double? = null,  // 限时优惠折扣
    var nowTime: Long? = null,  // 现在时间
    var showEffTime: Boolean = false,  // 是否显示生效时间
    var comboType: Int = 0,  // 套餐类型
    var setmealType: Int = 0,  // 套餐类型
    var comboGroup: String? = null,  // 套餐分组
    var iccid: String? = null,  // ICCID
    var imei: String? = null,  // IMEI
    var rechargeCenterId: String? = null,  // 充值中心ID
    val homeRecommend: Int = 0,
    val cornerMark: String? = null,
    val bottomMark: String? = null,
    val discount: Double? = null,
    val linePrice: Double? = null,
    val setmealContent: String? = null,  // 套餐内容描述
    val marketingContent: String? = null,  // 营销内容
    val picture: String? = null,  // 图片URL
    val pattern: Int = 0,  // 套餐模式
    val showName: String? = null,  // 显示名称
    val id: String? = null,  // 套餐ID
    val hasBuyRule: Boolean = false,  // 是否有购买规则
    val buyOnlyOne: Int = 0,
    val hasCanBuy: Int? = null,  // 是否可购买
    val hasSpeed: Int = 0,  // 是否有速率
    val speedPrice: Double = 0.0,  // 档速单价
    val oneBuyMonthly: Boolean = false,
    val canBuyNum: Int? = null,
    val payedSum: Int? = null,
    val buyTime: String? = null,
    val lastPayedOrder: LastPayedOrder? = null,
    val canBuyTimes: String? = null,
    val renewalRemark: String? = null,  // 续费备注
    val userRenewalVo: UserRenewalVo? = null,  // 用户续费信息
    val userRenewalDesc: String? = null,  // 用户续费描述
    val supportAlipay: Int? = null,  // 是否支持支付宝支付
    val supportWechat: Int? = null,  // 是否支持微信支付
    val supportBalance: Int? = null,  // 是否支持余额支付
    val supportSignRenewal: Int? = null,  // 是否支持签约续费
    val defaultPayWay: String? = null,  // 默认支付方式
    val channelConfigList: List<PaymentChannelConfig>? = null,  // 支付渠道配置列表
    val hasBuyGive: Int? = null,  // 是否有买赠活动
    val buyMonths: Int? = null,  // 购买月数
    val giveMonths: Int? = null,  // 赠送月数
    val hasAddBuy: Int? = null,  // 是否有加量购
    val addBuyPrice: Double? = null,  // 加量价格
    val addBuyName: String? = null,  // 加量名称
    val buyGiveName: String? = null,  // 买赠名称
    val addBuyGiveName: String? = null,  // 加量赠送名称
    val renewalImage: String? = null,  // 续费图片URL
    val addBuyTime: Int = 0,
    val addBuyType: Int = 0,
    val relatedSetmealDetailId: Long? = null,
    val relatedSetmealLabel: String? = null,
    val showFlow: Double? = null,
    val showDetailPage: Int = 0,
    val num: Int? = null  // 购买数量
)
