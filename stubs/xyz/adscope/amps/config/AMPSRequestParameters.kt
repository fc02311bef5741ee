// Stand-in for the AMPS ad SDK's ad request (xyz.adscope.amps.config.AMPSRequestParameters).
package xyz.adscope.amps.config

/**
 * This stub's ads never read these values, so the space id, timeout and size change nothing, and
 * every load succeeds with a blank ad.
 */
class AMPSRequestParameters private constructor(builder: Builder) {
    internal val spaceId: String? = builder.spaceId
    internal val timeOut: Int = builder.timeOut
    internal val width: Int = builder.width
    internal val height: Int = builder.height
    internal val adCount: Int = builder.adCount
    internal val userId: String? = builder.userId
    private var extraData: Map<String, String> = builder.extraData

    fun setExtraDataMap(map: Map<String, String>) {
        extraData = map
    }

    class Builder {
        internal var spaceId: String? = null
        internal var timeOut = 0
        internal var width = 0
        internal var height = 0
        internal var adCount = 1
        internal var userId: String? = null
        internal var extraData: Map<String, String> = emptyMap()

        fun setSpaceId(spaceId: String) = apply { this.spaceId = spaceId }
        fun setTimeOut(timeOut: Int) = apply { this.timeOut = timeOut }
        fun setWidth(width: Int) = apply { this.width = width }
        fun setHeight(height: Int) = apply { this.height = height }
        fun setAdCount(count: Int) = apply { adCount = count }
        fun setUserId(userId: String) = apply { this.userId = userId }
        fun setExtraDataMap(map: Map<String, String>) = apply { extraData = map }
        fun build() = AMPSRequestParameters(this)
    }
}
