package com.obnotec.zliot.data.model

/**
 * 加速专区配置响应数据
 */
data class AccelerateZoneConfResponse(
    /** 是否有加速专区 */
    val hasAccelerateZone: Boolean? = null,
    
    /** 是否有多链接加速 */
    val hasMultiConn: Int? = null,
    
    /** 是否有直播加速 */
    val hasLiveAccel: Int? = null,
    
    /** 多链接加速套餐名称 */
    val multiConnName: String? = null,
    
    /** 多链接加速标题 */
    val multiConnTitle: String? = null,
    
    /** 多链接加速价格 */
    val multiConnPrice: Double? = null,
    
    /** 多链接加速标价 */
    val multiConnListPrice: Double? = null,
    
    /** 多链接加速图片 */
    val multiConnImage: String? = null,
    
    /** 多链接加速有效期 */
    val multiConnExpire: Long? = null,
    
    /** 直播加速套餐名称 */
    val liveAccelName: String? = null,
    
    /** 直播加速标题 */
    val liveAccelTitle: String? = null,
    
    /** 直播加速价格 */
    val liveAccelPrice: Double? = null,
    
    /** 直播加速标价 */
    val liveAccelListPrice: Double? = null,
    
    /** 直播加速图片 */
    val liveAccelImage: String? = null,
    
    /** 直播加速有效期 */
    val liveAccelExpire: Long? = null,
    
    /** 渠道折扣率 */
    val channelDiscountRati: Double? = null,
    
    /** 促销图片 */
    val promotionImage: String? = null,
    
    /** 加速专区详情列表 */
    val accelerateZoneDetailVOList: List<AccelerateZoneDetailItem>? = null
)
