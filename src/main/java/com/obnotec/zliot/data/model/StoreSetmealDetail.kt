package com.obnotec.zliot.data.model

import java.io.Serializable

/**
 * 套餐详情实体类
 */
data class StoreSetmealDetail(
    val id: String? = null,
    val setmealId: String? = null,
    val setmealName: String? = null,
    val showName: String? = null,                    // 套餐展示名
    val price: Double = 0.0,                         // 当前售价
    val avgPrice: Double? = null,                    // 平均单价
    val type: Int = 0,                               // 套餐类型
    val timeValue: Int = 0,                          // 套餐时长
    val limitedTimeOffer: Long? = null,
    val limitedTimeStart: Long? = null,              // 限时折扣开始时间
    val limitedTimeDiscount: Double? = null,
    val nowTime: Long? = null,                       // 当前时间
    val comboGroup: String? = null,                  // 套餐类型标识
    val iccid: String? = null,
    val imei: String? = null,
    val rechargeCenterId: String? = null,
    val homeRecommend: Int = 0,
    val cornerMark: String? = null,                  // 角标文字
    val bottomMark: String? = null,                  // 底部标记
    val discount: Double? = null,                    // 折扣
    val linePrice: Double? = null,                   // 划线价
    val originalPrice: Double = 0.0,                 // 原价
    val setmealContent: String? = null,              // 套餐内容
    val flow: String? = null,                        // 流量
    val marketingContent: String? = null,            // 营销内容
    val picture: String? = null,                     // 图片
    val pattern: Int = 0,                            // 模式
    val hasBuyRule: Boolean = false,                 // 是否有购买规则
    val hasSpeed: Int = 0,                           // 是否有流速
    val speedPrice: Double = 0.0,                    // 流速价格
    val oneBuyMonthly: Boolean = false,
    val canBuyNum: Int = 0,                          // 可购买数量
    val renewalRemark: String? = null,               // 续费备注
    val userRenewalVo: UserRenewalVo? = null,        // 续费信息
    val userRenewalDesc: String? = null,             // 续费Tips
    val supportAlipay: Int? = null,                  // 是否支持支付宝
    val supportWechat: Int? = null,                  // 是否支持微信
    val supportBalance: Int? = null,                  // 是否支持余额支付
    val supportSignRenewal: Int? = null,              // 是否支持签约续费
    val defaultPayWay: String? = null,               // 默认支付方式
    val channelConfigList: List<PaymentChannelConfig>? = null, // 渠道配置列表
    val hasBuyGive: Int? = null,                     // 是否有买赠
    val buyMonths: Int? = null,                      // 购买月数
    val giveMonths: Int? = null,                     // 赠送月数
    val hasAddBuy: Int? = null,                      // 是否有加购
    val addBuyPrice: Double? = null,                 // 加购金额
    val addBuyName: String? = null,                  // 加购套餐名
    val buyGiveName: String? = null,                 // 买赠套餐名
    val addBuyGiveName: String? = null,              // 加购买赠套餐名
    val renewalImage: String? = null,                // 续费图片
    val addBuyTime: Int = 0,
    val addBuyType: Int = 0
) : Serializable
