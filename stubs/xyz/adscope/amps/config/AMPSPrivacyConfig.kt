// Stand-in for the AMPS ad SDK's privacy switches (xyz.adscope.amps.config.AMPSPrivacyConfig).
package xyz.adscope.amps.config

abstract class AMPSPrivacyConfig {
    open fun isCanUseLocation(): Boolean = true
    open fun isCanUsePhoneState(): Boolean = true
    open fun isCanUseAndroidId(): Boolean = true
    open fun isCanUseAppList(): Boolean = true
    open fun isCanUseMacAddress(): Boolean = true
    open fun isSupportPersonalized(): Boolean = true
}
