package com.obnotec.zliot.ui.device.voucher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun VoucherCenterViewModel.loadAllDataIn(scope: CoroutineScope) {
    // Ad entry and banners load in parallel with the sequential config and coupon loads.
    val adJob = scope.async { loadAdEntry() }
    val bannerJob = scope.async { loadBannerList() }
    loadBalanceConfig()
    loadActivityConfig()
    syncActiveCouponProjection()
    markInitialRechargeTabResolvedIfNeeded()
    loadAllCouponLists()
    // Synced again because the coupon lists just loaded can change the projection.
    syncActiveCouponProjection()
    // Ad and banner loads must finish before setmeals load.
    adJob.await()
    bannerJob.await()
    loadAllSetmeals()
    loadMalinImage()
    loadPurchaseNoticeConfig()
}
