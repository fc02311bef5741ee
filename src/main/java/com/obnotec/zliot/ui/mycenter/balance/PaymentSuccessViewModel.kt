/*
 * Loads two independent lists for a post-payment screen: coupons issued for a given order code,
 * and a page of score goods. Each list is exposed as read-only LiveData backed by a private
 * mutable one. loadData starts two separate coroutines in viewModelScope, so either may finish
 * first and they are cancelled when the ViewModel is cleared. A list is published only when its
 * response has status 0. Any other status, or a thrown exception, leaves that LiveData at its
 * previous value.
 */
package com.obnotec.zliot.ui.mycenter.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.data.model.CouponInfo
import com.obnotec.zliot.data.model.ScoreGoodsInfo
import com.obnotec.zliot.data.network.Api
import com.obnotec.zliot.utils.LogUtils
import kotlinx.coroutines.launch

class PaymentSuccessViewModel : BaseViewModel() {

    private val _couponList = MutableLiveData<List<CouponInfo>>()
    val couponList: LiveData<List<CouponInfo>> = _couponList

    private val _goodsList = MutableLiveData<List<ScoreGoodsInfo>>()
    val goodsList: LiveData<List<ScoreGoodsInfo>> = _goodsList

    fun loadData(orderCode: String) {
        loadCouponList(orderCode)
        loadGoodsList()
    }

    companion object {
        private const val LOG_TAG = "PaySuccessVoucherLocate"
    }

    private fun loadCouponList(orderCode: String) {
        viewModelScope.launch {
            try {
                val response = Api.buyGiveCoupon(orderCode)
                LogUtils.d(LOG_TAG, "buyGiveCoupon orderCode=$orderCode status=${response.status}")
                // A non-zero status is logged above but publishes nothing, so observers keep
                // whatever list they last received.
                if (response.status == 0) {
                    // Null data becomes an empty list, so observers still get an explicit "no
                    // coupons" result.
                    val coupons = response.data ?: emptyList()
                    coupons.forEachIndexed { index, coupon ->
                        LogUtils.d(
                            LOG_TAG,
                            "buyGiveCoupon[$index] id=${coupon.id} couponId=${coupon.couponId} couponMoney=${coupon.couponMoney} resolvedId=${coupon.resolveVoucherCenterCouponId()} content=${coupon.resolveCouponContent()}"
                        )
                    }
                    _couponList.value = coupons
                }
            } catch (e: Exception) {
                LogUtils.e(LOG_TAG, "buyGiveCoupon failed orderCode=$orderCode", e)
            }
        }
    }

    private fun loadGoodsList() {
        viewModelScope.launch {
            try {
                val response = Api.pageScoreGoods()
                // Both checks are needed: status 0 with null data publishes nothing, while null
                // records publish an empty list.
                if (response.status == 0 && response.data != null) {
                    _goodsList.value = response.data.records ?: emptyList()
                }
            } catch (e: Exception) {
                // A failure is only printed, and the goods LiveData is left untouched.
                e.printStackTrace()
            }
        }
    }
}
