/*
 * Supplies the customer-service screen with two LiveData feeds: four fixed menu entries enriched
 * with server ids and video links, and a question list with a flag for showing that section.
 * refresh starts both loads as separate coroutines, so either may finish first. A non-zero status
 * or an exception falls back to defaults instead of surfacing an error.
 */
package com.obnotec.zliot.ui.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.R
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.InstructionItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch

class CustomerServiceViewModel : BaseViewModel() {

    companion object {
        private const val CODE_BIND = "bind"
        private const val CODE_REALNAME = "realname"
        private const val CODE_BUY = "buy"
        private const val CODE_VIEW = "view"
    }

    /**
     * The order here is the order published in menuItems, and these codes are what server entries
     * are matched against in loadMenus.
     */
    private val defaultMenus = listOf(
        CustomerServiceMenuItem(CODE_BIND, R.string.customer_service_menu_bind, 1, R.drawable.ic_icon_kf_1),
        CustomerServiceMenuItem(CODE_REALNAME, R.string.customer_service_menu_realname, 1, R.drawable.ic_icon_kf_2),
        CustomerServiceMenuItem(CODE_BUY, R.string.customer_service_menu_buy, 1, R.drawable.ic_icon_kf_3),
        CustomerServiceMenuItem(CODE_VIEW, R.string.customer_service_menu_view, 2, R.drawable.ic_icon_kf_4),
    )

    val menuItems = MutableLiveData<List<CustomerServiceMenuItem>>()
    val questionList = MutableLiveData<List<InstructionItem>>(emptyList())
    val showFaqSection = MutableLiveData(false)

    fun refresh(imei: String?) {
        loadMenus()
        loadQuestions(imei)
    }

    private fun loadMenus() {
        viewModelScope.launch {
            try {
                val res = Api.userManualHome()
                // Fresh copies leave the shared defaults untouched, so every refresh starts from
                // entries whose id and videoUrl are null.
                val list = defaultMenus.map { it.copy() }.toMutableList()
                if (res.status == 0 && res.data != null) {
                    val data = res.data
                    list.forEachIndexed { index, item ->
                        val dto = data.find { it.code == item.code }
                        // A menu code with no server match keeps null id and videoUrl; if the
                        // server returns only bind and view, realname and buy stay without them.
                        // With duplicate codes, find takes the first match.
                        list[index] = item.copy(id = dto?.id, videoUrl = dto?.videoUrl)
                    }
                }
                menuItems.value = list
            } catch (_: Exception) {
                // On an exception the defaults are published as they are, so every id and video
                // link is null.
                menuItems.value = defaultMenus
            }
        }
    }

    private fun loadQuestions(imei: String?) {
        viewModelScope.launch {
            try {
                val res = Api.instructionByDisplayPosition("2")
                val list = if (res.status == 0 && res.data != null) {
                    // A missing title becomes an empty string, so each InstructionItem gets a
                    // non-null title.
                    res.data.map { InstructionItem(it.id, it.title ?: "") }
                } else {
                    emptyList()
                }
                questionList.value = list
                // The section is shown only when at least one question came back, so an empty data
                // list hides it.
                showFaqSection.value = list.isNotEmpty()
            } catch (_: Exception) {
                questionList.value = emptyList()
                showFaqSection.value = false
            }
        }
    }

    fun reportHit(id: String, type: Int) {
        viewModelScope.launch {
            // Hit reporting is fire-and-forget: failures are swallowed and nothing is published.
            try { Api.userManualHit(id, type) } catch (_: Exception) {}
        }
    }
}
