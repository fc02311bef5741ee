// Stand-in for the AMPS ad SDK's init settings (xyz.adscope.amps.init.AMPSInitConfig).
package xyz.adscope.amps.init

import xyz.adscope.amps.config.AMPSPrivacyConfig

/**
 * AMPSSDK.init keeps only this config and its privacy config, so appId, appName, debugLog and
 * userId have no effect here.
 */
class AMPSInitConfig private constructor(builder: Builder) {
    internal val appId: String? = builder.appId
    internal val appName: String? = builder.appName
    internal val debugLog: Boolean = builder.debugLog
    internal val userId: String? = builder.userId
    internal val privacyConfig: AMPSPrivacyConfig? = builder.privacyConfig

    class Builder {
        internal var appId: String? = null
        internal var appName: String? = null
        internal var debugLog = false
        internal var userId: String? = null
        internal var privacyConfig: AMPSPrivacyConfig? = null

        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setAppName(appName: String) = apply { this.appName = appName }
        fun openDebugLog(open: Boolean) = apply { debugLog = open }
        fun setUserId(userId: String) = apply { this.userId = userId }
        fun setAMPSPrivacyConfig(config: AMPSPrivacyConfig) = apply { privacyConfig = config }
        fun build() = AMPSInitConfig(this)
    }
}
