/*
 * Hands fetching of the recommended combo to the view model's getRecommendCombo.
 */
package com.obnotec.zliot.ui.device

/** 拉取推荐套餐 */
suspend fun runRecommendCombo(model: DeviceViewModel) {
    model.getRecommendCombo()
}
