/*
 * Keeps the merged benefit list in a process-wide volatile field and returns an empty list when
 * nothing is stored.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import com.obnotec.zliot.data.model.SuperMemberBenefitItem

/**
 * 会员权益列表的内存缓存。
 * 存在内存中，进程结束清空；不持久化到磁盘。
 */
object SuperVipInterestsCache {
    /** 合并后的权益列表 */
    @Volatile
    var mergedBenefits: List<SuperMemberBenefitItem>? = null

    /** 仅当尚无有效缓存时写入（避免覆盖已有数据） */
    fun setIfAbsent(items: List<SuperMemberBenefitItem>) {
        // An empty list counts as absent, so it can still be replaced.
        if (mergedBenefits.isNullOrEmpty()) mergedBenefits = items
    }

    fun getOrEmpty(): List<SuperMemberBenefitItem> = mergedBenefits ?: emptyList()
}
