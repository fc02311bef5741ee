/*
 * Holds a pending reward's image address as LiveData for observers to watch.
 */
package com.obnotec.zliot.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

object RewardManager {

    private val _rewardImage = MutableLiveData<String?>()
    val rewardImage: LiveData<String?> = _rewardImage

    /**
     * 设置奖励图片地址
     */
    fun setRewardImage(imageUrl: String?) {
        // postValue delivers on the main thread later, so getCurrentRewardImage and
        // hasPendingReward may still see the old value right after this call.
        _rewardImage.postValue(imageUrl)
    }

    /**
     * 清除奖励数据
     */
    fun clearReward() {
        _rewardImage.postValue(null)
    }

    /**
     * 获取当前奖励图片（非响应式）
     */
    fun getCurrentRewardImage(): String? = _rewardImage.value

    /**
     * 判断是否有待弹出的奖励
     */
    fun hasPendingReward(): Boolean = !_rewardImage.value.isNullOrBlank()
}
