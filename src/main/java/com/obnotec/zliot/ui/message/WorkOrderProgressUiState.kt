/*
 * Holds whether the list layer may show and the records to show.
 */
package com.obnotec.zliot.ui.message

import com.obnotec.zliot.data.model.WorkOrderRecord

data class WorkOrderProgressUiState(
    val layerVisible: Boolean = false,
    val items: List<WorkOrderRecord> = emptyList()
)
