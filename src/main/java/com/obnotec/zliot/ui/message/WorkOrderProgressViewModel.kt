/*
 * Fetches the work order record list and publishes it as LiveData state. Each load sets
 * layerVisible to true whether the request succeeds or throws, so the fragment reveals a view
 * after the first attempt.
 */
package com.obnotec.zliot.ui.message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class WorkOrderProgressViewModel : BaseViewModel() {

    private val _uiState = MutableLiveData(WorkOrderProgressUiState())
    val uiState: LiveData<WorkOrderProgressUiState> = _uiState

    fun loadList() {
        viewModelScope.launch {
            // This snapshot is taken before the request, so a failure keeps the items that were
            // shown at that moment.
            val current = _uiState.value ?: WorkOrderProgressUiState()
            try {
                val response = Api.getWorkOrderRecordList()
                _uiState.value = WorkOrderProgressUiState(
                    layerVisible = true,
                    items = response.data ?: emptyList()
                )
            } catch (_: Exception) {
                _uiState.value = current.copy(layerVisible = true)
            }
        }
    }
}
