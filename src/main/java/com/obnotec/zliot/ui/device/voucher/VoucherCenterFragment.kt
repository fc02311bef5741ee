package com.obnotec.zliot.ui.device.voucher

private fun matchesSetmealGroupId(
    groupsId: String?,
    target: String
): Boolean {
    // Null or blank ids never match, not even each other.
    if (groupsId.isNullOrBlank() || target.isBlank()) return false
    // Exact match first. Otherwise both must parse as Long, so "007" matches "7".
    if (groupsId == target) return true
    val groupLong = groupsId.toLongOrNull()
    val targetLong = target.toLongOrNull()
    return groupLong != null && targetLong != null && groupLong == targetLong
}

private fun BannerItem.toSplashAdvertModel(): com.obnotec.zliot.data.model.SplashAdvertModel {
    return com.obnotec.zliot.data.model.SplashAdvertModel(
        id = id.orEmpty(),
        advertUrl = advertUrl.orEmpty(),
        advertLink = advertLink.orEmpty(),
        linkLocation = linkLocation ?: 1,
        setmealGroupId = setmealGroupId.orEmpty(),
        linkCode = linkCode.orEmpty(),
        autoMarketingType = autoMarketingType,
        autoMarketingBanner = autoMarketingBanner
    )
}
