/*
 * Loads the ad-welfare tiers and the user's energy, and combines them into one UI state through a
 * MediatorLiveData. loadBenefitsData fetches the tier list first and then the energy. It fills
 * each section's progress and list fields in place, publishes the sections, and finally rechecks
 * the daily ad allowance. Separate entry points check ad eligibility, exchange a tier and query an
 * ad reward result, and each reports back through callbacks.
 */
package com.obnotec.zliot.ui.mycenter.benefits

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.AdWelfareSection
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BenefitsViewModel : BaseViewModel() {

    /**
     * Snapshot pairing the latest sections with the latest energy value.
     */
    data class BenefitsUiState(
        val sections: List<AdWelfareSection> = emptyList(),
        val energy: Int = 0
    )

    private val _sections = MutableLiveData<List<AdWelfareSection>>(emptyList())
    private val _energy = MutableLiveData<Int>(0)
    /**
     * Rebuilt whenever either source changes, pairing the new value with the other source's
     * current value, or with an empty list or 0 if it has none.
     */
    val uiState = MediatorLiveData<BenefitsUiState>()
    
    val canViewAd = MutableLiveData<Boolean>(false)
    val rulesContent = MutableLiveData<String>("")

    init {
        uiState.addSource(_sections) { sections ->
            uiState.value = BenefitsUiState(sections, _energy.value ?: 0)
        }
        uiState.addSource(_energy) { energy ->
            uiState.value = BenefitsUiState(_sections.value ?: emptyList(), energy)
        }
    }

    /**
     * 加载权益数据（福利档位 + 用户能量）
     */
    fun loadBenefitsData() {
        launchRequest {
            try {
                // 获取福利档位
                var sections: List<AdWelfareSection> = emptyList()
                // Starts from the last known energy, so a failed energy request still yields
                // progress based on the previous value.
                var currentEnergy = _energy.value ?: 0

                val gearListResponse = Api.getAdWelfareGearList()
                // A response counts as success only with status 0 and non-null data; otherwise the
                // sections stay empty and rulesContent keeps its old text.
                if (gearListResponse.status == 0 && gearListResponse.data != null) {
                    val data = gearListResponse.data!!
                    sections = data.adWelfares
                    rulesContent.value = data.rules
                }

                // 获取用户能量
                val energyResponse = Api.getUserAdWelfareEnergy()
                if (energyResponse.status == 0 && energyResponse.data != null) {
                    currentEnergy = energyResponse.data!!.totalEnergy
                    _energy.value = currentEnergy
                }

                // 计算进度
                if (sections.isNotEmpty()) {
                    // Runs before _sections is set, so observers receive sections whose progress
                    // and list fields are already filled in.
                    initProgress(sections, currentEnergy)
                }
                
                _sections.value = sections

                // 检查广告权限
                checkCanViewAdInternal()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 检查是否可以观看广告
     */
    fun checkCanViewAd(onResult: (Boolean) -> Unit) {
        launchRequest {
            val canView = checkCanViewAdInternal()
            onResult(canView)
        }
    }

    private suspend fun checkCanViewAdInternal(): Boolean {
        try {
            val todayAdResponse = Api.getUserAdWelfareData()
            if (todayAdResponse.status == 0 && todayAdResponse.data != null) {
                val adData = todayAdResponse.data!!
                // For example, 3 views against a maximum of 5 gives true, while 5 of 5 gives
                // false.
                val canView = adData.todayViewNum < adData.maxViewNum
                canViewAd.postValue(canView)
                return canView
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the status is non-zero, the data is null, or the request throws; canViewAd
        // is left unchanged in that case.
        return false
    }

    /**
     * 兑换福利
     */
    fun exchangeWelfare(
        deviceId: String,
        adWelfareGearsId: Long,
        effectiveType: Int,
        customEffectiveTime: String?,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        launchRequest {
            try {
                val response = Api.exchangeAdWelfare(deviceId, adWelfareGearsId, effectiveType, customEffectiveTime)
                if (response.status == 0) {
                    onSuccess()
                } else {
                    onError(response.msg ?: "兑换失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                onError("网络错误，请稍后重试")
            }
        }
    }

    /**
     * 查询广告奖励结果
     */
    fun pollAdWelfareResult(activeAdId: Int, onResult: (Boolean, String?) -> Unit) {
        // Launched directly on viewModelScope, and the callback is invoked on the main dispatcher
        // on both the success and failure paths.
        viewModelScope.launch {
            try {
                val resultResponse = Api.getAdWelfareResult(activeAdId)
                var isCompleted = false
                var tip: String? = null

                if (resultResponse.status == 0 && resultResponse.data != null) {
                    val result = resultResponse.data!!
                    // The reward counts as completed only if some energy was actually added.
                    isCompleted = result.addEnergyNum > 0
                    tip = result.adResultTip
                }
                
                withContext(Dispatchers.Main) {
                    onResult(isCompleted, tip)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    onResult(false, null)
                }
            }
        }
    }

    private fun initProgress(sections: List<AdWelfareSection>, activeEnergy: Int) {
        sections.forEach { section ->
            calculateProgress(section, activeEnergy)
        }
    }

    /**
     * Progress is the share of tiers already reached plus the fraction of the current tier, spread
     * evenly across tiers. With targets 10, 20, 30 and energy 15: index 1, prev 10, next 20, so p
     * = 1/3 + (5/10)/3 = 0.5, which gives "50%".
     */
    private fun calculateProgress(section: AdWelfareSection, activeEnergy: Int) {
        val targets = section.conAdWelfareGearVOS.map { it.energyNum }
        if (targets.isEmpty()) {
            section.progress = "0%"
            section.list = emptyList()
            return
        }

        // Returns -1 when every target has been reached.
        val index = targets.indexOfFirst { activeEnergy < it }

        val prev = when {
            index > 0 -> targets[index - 1]
            index == 0 -> 0
            else -> targets.last()
        }
        val next = when {
            index == -1 -> targets.last()
            index == 0 -> targets[0]
            else -> targets[index]
        }

        // 所有档位均已达成时进度基数为 1
        var p = if (index == -1) 1f else index.toFloat() / targets.size.toFloat()
        // coerceAtLeast(1) avoids division by zero when next equals prev, as when all tiers are
        // reached. With targets 10, 20, 30 and energy 35, the clip is 5, so p = 1 + 5/3.
        val clip = (activeEnergy - prev).toFloat() / (next - prev).coerceAtLeast(1)
        p += clip / targets.size
        // The cap brings the above-100 case back to "100%".
        p = (p * 100).coerceAtMost(100f)

        section.list = targets
        section.progress = "${p.toInt()}%"
    }
}
