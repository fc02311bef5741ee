/*
 * Loads the super-member benefits from the network and keeps only those that also exist in the
 * local config, taking the subtitle and icon from that local entry. It then publishes them with
 * the constructor's active id and price, plus a flag read from the stored user info.
 * selectInterest only changes activeId on whatever state is current.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.network.Api
import com.google.gson.JsonParser
import kotlinx.coroutines.launch

/**
 * 加载超级会员权益（与本地配置合并）并记录选中的权益。
 */
class SuperVipRuleViewModel(
    private val ruleId: Int,
    private val price: Double,
) : BaseViewModel() {

    /**
     * Until load succeeds, only activeId and price are set, and the other fields keep the state
     * class defaults.
     */
    private val _uiState = MutableLiveData(SuperVipRuleUiState(activeId = ruleId, price = price))
    val uiState: MutableLiveData<SuperVipRuleUiState> = _uiState

    fun load() {
        viewModelScope.launch {
            try {
                val resp = Api.getSuperMemberBenefitsConfig()
                val list = if (resp.status == 0) {
                    // Remote items with no local entry are dropped. The remote name wins when
                    // present, while subName and icon always come from local config.
                    resp.data.orEmpty().mapNotNull { remote ->
                        val origin = SuperVipInterestsConfig.originById(remote.id) ?: return@mapNotNull null
                        remote.copy(
                            name = remote.name ?: origin.name,
                            subName = origin.subName,
                            iconResId = origin.iconResId,
                        )
                    }
                } else {
                    // A non-zero status still publishes a new state, which clears any previously
                    // loaded list.
                    emptyList()
                }
                val isSuperVip = parseSuperVip()
                // A fresh state resets activeId to ruleId, so a selection made before the response
                // arrives is lost.
                _uiState.value = SuperVipRuleUiState(list, ruleId, price, isSuperVip)
            } catch (e: Exception) {
                // On any failure the previous state stays as it was.
                e.printStackTrace()
            }
        }
    }

    fun selectInterest(id: Int) {
        val cur = _uiState.value ?: SuperVipRuleUiState()
        _uiState.value = cur.copy(activeId = id)
    }

    private fun parseSuperVip(): Boolean {
        val json = AppStorageManager.userInfo ?: return false
        return try {
            // A missing key, a non-boolean value or unparseable JSON all give false.
            JsonParser().parse(json).asJsonObject.get("superVip")?.asBoolean == true
        } catch (_: Exception) {
            false
        }
    }
}
