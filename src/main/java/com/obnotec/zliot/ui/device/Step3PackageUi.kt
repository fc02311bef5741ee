package com.obnotec.zliot.ui.device

import com.obnotec.zliot.data.model.SetmealItem

/**
 * Step3 套餐UI模型
 */
data class Step3PackageUi(
    val title: String,        // 套餐名称
    val subtitle: String,     // 流量描述
    val tag: String,          // 标签
    val discountText: String, // 优惠文本
    val actualPrice: Double,  // 实付价格 (元)
    val linePrice: Double,    // 原价/划线价 (元)
    val avgPriceText: String, // 折扣后平均到月的价格 (元/月)
    val isImageMode: Boolean, // 是否是图片模式
    val pictureUrl: String?,  // 图片地址
    val rawItem: SetmealItem? = null,  // 原始数据
    val newUserFullMoney: Double = 0.0,  // 新用户满足额度（元）
    val newUserReductionMoney: Double = 0.0,  // 新用户可优惠额度（元）
    val immediateDiscountMoney: Double = 0.0  // 立即享受优惠金额（元）
)
