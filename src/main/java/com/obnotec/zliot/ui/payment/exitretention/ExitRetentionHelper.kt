/*
 * Turns the setmeal info response into an exit-retention config, decides whether the popup may
 * show, builds its UI model and records the showing. canShowByRules, buildUiModel and markShown
 * each pass the incoming group id through resolveGroupId, which falls back to CurrentOrderManager
 * state. Showings are deduplicated per day by device key and group id in AppStorageManager. After
 * a popup shows, markShown must be called so that later checks that day return false.
 */
package com.obnotec.zliot.ui.payment.exitretention

import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.core.CurrentOrderManager
import com.obnotec.zliot.data.model.AppSetmealInfoVo
import com.obnotec.zliot.data.model.SetmealItem
import com.obnotec.zliot.utils.PriceUtils

/**
 * 退出挽留弹窗配置映射、触发规则与 UI 模型构建。
 */
object ExitRetentionHelper {

    /** 电子卷中心、学生套餐、隐藏充值入口、新用户优惠 */
    const val PAGE_FORM_VOUCHER_CENTER = "voucherCenter"
    const val PAGE_FORM_STUDENT_SETMEAL = "studentSetmeal"
    const val PAGE_FORM_HIDE_RECHARGE = "hideRecharge"
    const val PAGE_FORM_NEW_USER_BENEFITS = "newUserBenefits"
    const val PAGE_FORM_EXIT_RETAIN_RECOMMEND = "exitRetainRecommend"

    /**
     * Only these four forms count as entry pages; exitRetainRecommend is not one of them.
     */
    fun isPackagePaymentEntryPageForm(pageForm: String?): Boolean =
        pageForm == PAGE_FORM_VOUCHER_CENTER ||
            pageForm == PAGE_FORM_STUDENT_SETMEAL ||
            pageForm == PAGE_FORM_HIDE_RECHARGE ||
            pageForm == PAGE_FORM_NEW_USER_BENEFITS

    /** 映射 `appSetmealInfo` → [ExitRetentionConfig] */
    fun mapFromAppSetmealInfo(vo: AppSetmealInfoVo?): ExitRetentionConfig {
        // A null response, or a switchFlag that is false or null, gives a non-applicable config
        // with the default delay.
        if (vo == null || vo.switchFlag != true) {
            return ExitRetentionMock.notApplicable()
        }
        val dto = vo.conStoreSetmealGroup?.exitRetentionDto
        val retainDeduct = dto?.reductionMoney ?: 0.0
        val relatedIds = dto?.relatedIds ?: emptyList()
        val detailList = vo.conStoreSetmealGroup?.conStoreSetmealDetailList ?: emptyList()
        // Keeps the order of relatedIds, skips ids with no matching detail and keeps the first two
        // matches. A detail id "12" matches a related id of 12 either numerically or as a string.
        val recommendPlans = relatedIds.mapNotNull { id ->
            detailList.firstOrNull { it.id?.toLongOrNull() == id || it.id == id.toString() }
        }.take(2)
        // A delay that is null or outside 1..60 falls back to the default, so 90 becomes 30.
        val delay = vo.retentionDelaySeconds?.takeIf { it in 1..60 } ?: ExitRetentionMock.DEFAULT_TRIGGER_SECONDS
        return ExitRetentionConfig(
            applicable = retainDeduct > 0,
            retainDeduct = retainDeduct,
            triggerSeconds = delay,
            recommendPlans = recommendPlans
        )
    }

    fun resolveGroupId(
        argsGroupId: String?,
        order: SetmealItem? = CurrentOrderManager.orderInfo
    ): String? {
        // The priority is the argument, then the current setmeal group id, then the order's
        // comboGroup, and blank values are skipped.
        if (!argsGroupId.isNullOrBlank()) return argsGroupId
        val fromSetmeal = CurrentOrderManager.setmealGroupInfo?.id
        if (!fromSetmeal.isNullOrBlank()) return fromSetmeal
        val fromOrder = order?.comboGroup
        if (!fromOrder.isNullOrBlank()) return fromOrder
        return null
    }

    fun canShowByRules(
        pageForm: String?,
        setmealGroupId: String?,
        config: ExitRetentionConfig,
        deviceKey: String?,
        skipDailyDedup: Boolean = false
    ): Boolean {
        if (!config.applicable || config.retainDeduct <= 0) return false
        if (deviceKey.isNullOrBlank()) return false
        // No order is passed here, so the fallback reads CurrentOrderManager.orderInfo.
        val groupId = resolveGroupId(setmealGroupId) ?: return false
        // skipDailyDedup bypasses the stored record of today's showing.
        return skipDailyDedup || !AppStorageManager.hasExitRetainShownToday(deviceKey, groupId)
    }

    fun buildUiModel(
        setmealGroupId: String?,
        order: SetmealItem? = CurrentOrderManager.orderInfo,
        config: ExitRetentionConfig,
        priceBreakdown: ExitRetentionPriceBreakdown? = null,
        comboDiscountOverride: Double? = null,
        originalTotalOverride: Double? = null
    ): ExitRetentionUiModel? {
        val groupId = resolveGroupId(setmealGroupId, order) ?: return null
        if (!config.applicable || config.retainDeduct <= 0) return null

        // Without a non-blank showName or setmealName there is nothing to title the popup, so no
        // model is built.
        val pkgName = order?.showName?.takeIf { it.isNotBlank() }
            ?: order?.setmealName?.takeIf { it.isNotBlank() }
            ?: return null

        // A breakdown total counts only if it is positive, the override is taken as given, and
        // then linePrice or price is used.
        val originalTotal = priceBreakdown?.originalTotal?.takeIf { it > 0 }
            ?: originalTotalOverride
            ?: order?.linePrice?.takeIf { it > 0 }
            ?: order?.price?.takeIf { it > 0 }
            ?: return null

        val comboDiscount = priceBreakdown?.comboDiscount?.takeIf { it >= 0 }
            ?: comboDiscountOverride
            ?: run {
                val lp = order?.linePrice ?: 0.0
                val pr = order?.price ?: 0.0
                if (lp > pr && pr > 0) PriceUtils.initNum(lp - pr) else 0.0
            }

        // Amounts are rounded through PriceUtils.initNum, negative deductions and discounts are
        // clamped to 0, and at most two plans are kept.
        return ExitRetentionUiModel(
            setmealGroupId = groupId,
            packageName = pkgName,
            retainDeduct = PriceUtils.initNum(config.retainDeduct.coerceAtLeast(0.0)),
            originalTotal = PriceUtils.initNum(originalTotal),
            comboDiscount = PriceUtils.initNum(comboDiscount.coerceAtLeast(0.0)),
            recommendPlans = config.recommendPlans.take(2)
        )
    }

    fun markShown(deviceKey: String?, setmealGroupId: String?) {
        // The group id resolves the same way as in canShowByRules, so the mark and the later check
        // use the same key.
        AppStorageManager.markExitRetainShownToday(deviceKey, resolveGroupId(setmealGroupId))
    }
}
