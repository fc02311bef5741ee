// Stand-in for the AdScope AMPS ad SDK entry point (xyz.adscope.amps.AMPSSDK), which no registry serves: no network, init always succeeds.
package xyz.adscope.amps

import android.content.Context
import android.os.Handler
import android.os.Looper
import xyz.adscope.amps.config.AMPSPrivacyConfig
import xyz.adscope.amps.init.AMPSInitConfig
import xyz.adscope.amps.init.inter.IAMPSInitCallback

object AMPSSDK {
    private var initConfig: AMPSInitConfig? = null
    private var privacyConfig: AMPSPrivacyConfig? = null
    private var personalRecommend = true

    fun init(context: Context, config: AMPSInitConfig, callback: IAMPSInitCallback) {
        initConfig = config
        privacyConfig = config.privacyConfig
        ampsPost { callback.successCallback() }
    }

    fun getSdkVersion(): String = "stand-in"

    fun setPersonalRecommend(enabled: Boolean) {
        personalRecommend = enabled
    }

    fun updatePrivacyConfig(config: AMPSPrivacyConfig) {
        privacyConfig = config
    }
}

private val mainHandler = Handler(Looper.getMainLooper())

/** SDK callbacks come later on the main thread, never inside the call that caused them. */
internal fun ampsPost(block: () -> Unit) {
    mainHandler.post(block)
}
