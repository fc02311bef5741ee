package com.obnotec.zliot.data.model

import com.google.gson.annotations.SerializedName

/**
 * 助力金档位
 */
data class BenefitsGearItem(
    /** 助力金ID */
    @SerializedName("id")               val id               : Long = 0L,
    /** 助力金档位ID */
    @SerializedName("adWelfareGearsId") val adWelfareGearsId : Long = 0L,
    /** 助力金类型编码 */
    @SerializedName("welfareType")      val welfareType      : Int,
    /** 流量包名称 */
    @SerializedName("welfareFlowName")  val welfareFlowName  : String? = null,
    /** 流量ID */
    @SerializedName("welfareFlowId")    val welfareFlowId    : Long? = null,
    /** 流量类型 */
    @SerializedName("welfareFlowType")  val welfareFlowType  : Int? = null,
    /** 优惠券名称 */
    @SerializedName("welfareCouponName") val welfareCouponName: String? = null,
    /** 优惠券列表 */
    @SerializedName("welfareCouponList") val welfareCouponList: List<BenefitsCouponItem> = emptyList(),
    /** 优惠券数量 */
    @SerializedName("welfarePrivilegeNum") val welfarePrivilegeNum: Int = 0,
    /** 顶部标题 */
    @SerializedName("topTitle")         val topTitle         : String? = null,
    /** 所需能量 */
    @SerializedName("energyNum")        val energyNum        : Int,
    /** 所属设备ID */
    var deviceId                                            : String? = null,
    /** 生效类型 */
    @SerializedName("effectiveType")     val effectiveType    : Int? = null,
    /** 自定义有效时间 */
    @SerializedName("customEffectiveTime") val customEffectiveTime: String? = null,
)
