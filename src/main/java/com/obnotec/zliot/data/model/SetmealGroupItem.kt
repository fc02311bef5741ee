/*
 * Holds one setmeal group with its nested setmeal list, pricing, and retention, discount and
 * reduction lists, all defaulted.
 */
package com.obnotec.zliot.data.model

/**
 * isSelected and isFoldList are the only mutable fields; data-class equals and hashCode include
 * them, so toggling either changes equality.
 */
data class SetmealGroupItem(
    val id: String?=null, val title: String?=null, val remark: String?=null, val superscript: String?=null,
    val defaultSetmealId: String?=null, val conStoreSetmealDetailList: List<SetmealItem>?=null,
    val rechargeCenterId: String?=null, var isSelected: Boolean=false, val cornerMark: String?=null,
    val countdown: String?=null, val price: Double=0.0, val unit: String?=null,
    val setmealType: Int=0, val isHighSpecification: Int=0, val vipType: Int?=null,
    var isFoldList: Boolean=false, val newUserDiscountList: List<NewUserDiscountDto>?=null,
    val exitRetentionDto: PayRetentionDto?=null, val paymentFailureRetentionDto: PayRetentionDto?=null,
    val fullReduction: String?=null, val fullReductionList: List<FullReductionItem>?=null,
)
