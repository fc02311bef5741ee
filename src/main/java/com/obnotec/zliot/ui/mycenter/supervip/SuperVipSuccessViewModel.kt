/*
 * Loads super-member benefit goods into goodsList, and on selection writes a suffixed goods id to
 * AppStorageManager before raising openStoreEvent, so observers can read the id.
 */
package com.obnotec.zliot.ui.mycenter.supervip

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.AppStorageManager
import com.obnotec.zliot.data.model.SuperVipGoodsItem
import com.obnotec.zliot.data.network.Api
import kotlinx.coroutines.launch
import java.security.SecureRandom

class SuperVipSuccessViewModel : BaseViewModel() {
    val goodsList = MutableLiveData<List<SuperVipGoodsItem>>()
    val openStoreEvent = MutableLiveData<Boolean>()

    fun loadGoods() {
        viewModelScope.launch {
            try {
                val response = Api.getSuperMemberBenefits()
                // Only status 0 replaces the list, with null data giving an empty list; other
                // statuses and exceptions keep the previous value.
                if (response.status == 0) {
                    goodsList.value = response.data?.goods ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun openGoods(goods: SuperVipGoodsItem) {
        // Gives "<id>_<digits>", for example "7_42949672955" when the two ints are -1 and 5.
        AppStorageManager.goodsDetailId = "${goods.id}_${createRandom()}"
        openStoreEvent.value = true
    }

    // Two random ints read as unsigned 32-bit values, joined into one decimal string
    private fun createRandom(): String {
        val random = SecureRandom()
        // The mask turns a negative int such as -1 into 4294967295, so no minus sign appears.
        val positive: Long = random.nextInt().toLong() and 0xFFFFFFFFL
        val negative: Long = random.nextInt().toLong() and 0xFFFFFFFFL
        return positive.toString() + negative
    }
}
