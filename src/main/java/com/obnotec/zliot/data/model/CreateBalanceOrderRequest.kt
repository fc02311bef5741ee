/*
 * Holds the request body for creating a top-up order. Its companion factory fills that body from a
 * BalancePackage plus caller-supplied user, device and payment values. Money amounts are passed
 * through PriceUtils.initNum, and blank text fields become null.
 */
package com.obnotec.zliot.data.model

import com.obnotec.zliot.utils.PriceUtils

/**
 * 创建充值订单请求
 */
data class CreateBalanceOrderRequest(
    val id: String,                    // 订单ID
    val comboId: String,               // 套餐/档位ID
    val comboName: String,             // 套餐名称
    val price: Double,                 // 充值金额
    val payChannel: Int,               // 支付渠道
    val imei: String,                  // 设备IMEI
    val deviceName: String,            // 设备名称
    val iccid: String,                 // 设备ICCID
    val userName: String,              // 用户登录名
    val userPhone: String,             // 用户当前电话
    val nickName: String,              // 用户当前姓名
    val source: Int = 2,               // 订单来源（默认2）
    val packageName: String? = null,    // 套餐名称
    val packageMoney: Double? = null, // 钱包钱数
    val freeMoney: Double? = null,    // 套餐赠送的钱数
    val originalMoney: Double? = null,// 原价
    val discount: Double? = null,     // 折扣
    val description: String? = null,  // 描述
    val createby: String? = null,     // 创建人
    val createtime: Long? = null,     // 创建时间
    val updateby: String? = null,     // 修改人
    val updatetime: Long? = null,    // 更新时间
    val sort: Int? = null            // 排序
) {
    /**
     * The factory lives here so callers build the request from package data without filling each
     * optional field by hand.
     */
    companion object {
        /**
         * 从套餐数据构建充值订单请求
         */
        fun fromBalancePackage(
            pkg: BalancePackage,
            comboName: String,
            price: Double,
            payChannel: Int,
            imei: String,
            deviceName: String,
            iccid: String,
            userName: String,
            userPhone: String,
            nickName: String,
            source: Int
        ): CreateBalanceOrderRequest {
            // Both id and comboId come from pkg.id.toString(), so they always hold the same text.
            // A null or blank packageName, description, createby or updateby becomes null rather
            // than being sent as an empty string. originalMoney and discount of exactly 0.0 become
            // null, and any other value goes through initNum. For example, discount 0.0 gives
            // null, while 0.8 gives initNum(0.8). packageMoney and freeMoney are passed to initNum
            // even when they are zero. The timestamps and sort are copied unchanged.
            return CreateBalanceOrderRequest(
                id = pkg.id.toString(),
                comboId = pkg.id.toString(),
                comboName = comboName,
                price = PriceUtils.initNum(price),
                payChannel = payChannel,
                imei = imei,
                deviceName = deviceName,
                iccid = iccid,
                userName = userName,
                userPhone = userPhone,
                nickName = nickName,
                source = source,
                packageName = pkg.packageName.takeIf { !it.isNullOrBlank() },
                packageMoney = PriceUtils.initNum(pkg.packageMoney),
                freeMoney = PriceUtils.initNum(pkg.freeMoney),
                originalMoney = pkg.originalMoney.takeIf { it != 0.0 }?.let { PriceUtils.initNum(it) },
                discount = pkg.discount.takeIf { it != 0.0 }?.let { PriceUtils.initNum(it) },
                description = pkg.description.takeIf { !it.isNullOrBlank() },
                createby = pkg.createby.takeIf { !it.isNullOrBlank() },
                createtime = pkg.createtime,
                updateby = pkg.updateby.takeIf { !it.isNullOrBlank() },
                updatetime = pkg.updatetime,
                sort = pkg.sort
            )
        }
    }
}
