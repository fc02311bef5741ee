package com.obnotec.zliot.data.model

/**
 * orderStatus, the countdown fields and loading are var, so equals and hashCode change when they
 * are updated.
 */
data class OrderItem(
    val orderCode: String = "", // 订单号
    val comboName: String? = null, // 套餐名称
    val productName: String? = null, // 产品名称
    var orderStatus: Int = 0, // 订单状态
    val createtime: String? = null, // 下单时间
    val totalMoney: Double = 0.0, // 总金额
    val upgradeFlag: Int? = null, // 升级标记
    val orderType: Int = 0, // 订单类型
    
    // 倒计时相关
    var countDownTime: String? = null, // 倒计时
    var countNum: Long? = null, // 倒计时计数
    
    var loading: Boolean = false // 是否加载中
)
