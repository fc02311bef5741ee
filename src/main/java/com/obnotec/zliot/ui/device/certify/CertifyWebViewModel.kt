/*
 * Holds the verification page URL as LiveData for the fragment to observe, keeps the carrier
 * value, and writes the certification flag directly into the app-wide MyApp state.
 */
package com.obnotec.zliot.ui.device.certify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obnotec.zliot.base.BaseViewModel
import com.obnotec.zliot.core.MyApp

class CertifyWebViewModel : BaseViewModel() {
    private val _url = MutableLiveData<String>()
    val url: LiveData<String> = _url

    private var iccidCarrier: Int = 1

    fun setUrl(url: String?) {
        _url.value = url
    }

    fun setIccidCarrier(carrier: Int) {
        iccidCarrier = carrier
    }

    fun setCertification(isCertification: Boolean) {
        MyApp.isCertification = isCertification
    }
}
