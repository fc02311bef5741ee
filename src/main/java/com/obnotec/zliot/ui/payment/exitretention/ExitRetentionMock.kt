/*
 * Supplies fallback exit-retention values: a non-applicable config used when the switch is off,
 * plus fixed design-preview plans and a preview UI model. The preview model is built directly,
 * without ExitRetentionHelper's rules. Its figures give a saveAmount of 30 + 10 = 40 and an
 * actualPay of 320 − 30 − 10 = 280.
 */
package com.obnotec.zliot.ui.payment.exitretention

import com.obnotec.zliot.data.model.SetmealItem

/**
 * 退出挽留弹窗 — 本地 mock（开关 off / 设计预览）。
 */
object ExitRetentionMock {

    /**
     * This delay is used when the response gives none or gives one outside 1..60, and
     * notApplicable also clamps any passed delay into that range.
     */
    const val DEFAULT_TRIGGER_SECONDS = 30

    /** 接口未开启或不展示时的默认配置 */
    fun notApplicable(triggerSeconds: Int = DEFAULT_TRIGGER_SECONDS): ExitRetentionConfig =
        ExitRetentionConfig(
            applicable = false,
            retainDeduct = 0.0,
            triggerSeconds = triggerSeconds.coerceIn(1, 60),
            recommendPlans = emptyList()
        )

    /** 设计稿 100G 推荐套餐 mock */
    fun designPreviewRecommendPlans(): List<SetmealItem> = listOf(
        SetmealItem(
            id = "mock_rec_1",
            setmealName = "100G 1个月",
            linePrice = 300.0,
            price = 29.9,
            showName = "100G 1个月",
            setmealId = "mock_rec_1"
        ),
        SetmealItem(
            id = "mock_rec_2",
            setmealName = "100G 1个月",
            linePrice = 300.0,
            price = 29.9,
            showName = "100G 1个月",
            setmealId = "mock_rec_2"
        )
    )

    /** 设计稿预览 UI 模型：100G*12个月 */
    fun designPreviewModel(): ExitRetentionUiModel =
        ExitRetentionUiModel(
            setmealGroupId = "mock_group",
            packageName = "100G*12个月",
            retainDeduct = 10.0,
            originalTotal = 320.0,
            comboDiscount = 30.0,
            recommendPlans = designPreviewRecommendPlans()
        )
}
