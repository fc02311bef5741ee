/*
 * Static callback holder linking the scan hub to the bind flow. onScan, set by setOnScan, marks an
 * active session. The three UI callbacks belong to whichever owner id last called
 * attachActivityCallbacks. Detaching or ending with a different id leaves them in place, so a
 * stale screen cannot remove a newer screen's callbacks, while clear resets everything
 * unconditionally.
 */
package com.obnotec.zliot.ui.device

/**
 * 扫码中心与添加设备绑定流程之间的回调桥接。
 */
object AddDeviceScanHubBridge {

    var onScan: ((String) -> Unit)? = null
        private set

    /** true=绑定进行中展示 loading；false=收起 */
    var onBindLoading: ((Boolean) -> Unit)? = null
        private set

    /** (imei, userMessage) 绑定失败提示 */
    var onBindFailed: ((String, String) -> Unit)? = null
        private set

    var onBindSucceeded: (() -> Unit)? = null
        private set

    /** 当前是否处于「扫码 → Hub」会话 */
    val isActive: Boolean
        get() = onScan != null

    fun setOnScan(handler: (String) -> Unit) {
        onScan = handler
    }

    /** 当前关联界面回调的宿主 id；解除关联时不清空 [onScan] */
    private var hubActivityOwnerId: Int? = null

    fun attachActivityCallbacks(
        ownerId: Int,
        onBindLoading: (Boolean) -> Unit,
        onBindFailed: (String, String) -> Unit,
        onBindSucceeded: () -> Unit
    ) {
        hubActivityOwnerId = ownerId
        this.onBindLoading = onBindLoading
        this.onBindFailed = onBindFailed
        this.onBindSucceeded = onBindSucceeded
    }

    fun detachActivityCallbacks(ownerId: Int) {
        // A mismatched id means a newer owner has attached since, so nothing is cleared.
        if (hubActivityOwnerId != ownerId) return
        hubActivityOwnerId = null
        onBindLoading = null
        onBindFailed = null
        onBindSucceeded = null
    }

    /** Hub 会话结束，清空 [onScan] 及界面回调 */
    fun endHubSession(ownerId: Int) {
        // For a non-owner, detach returns at once because the ids differ, leaving onScan and the
        // owner's callbacks intact.
        if (hubActivityOwnerId != ownerId) {
            detachActivityCallbacks(ownerId)
            return
        }
        hubActivityOwnerId = null
        onScan = null
        onBindLoading = null
        onBindFailed = null
        onBindSucceeded = null
    }

    fun clear() {
        hubActivityOwnerId = null
        onScan = null
        onBindLoading = null
        onBindFailed = null
        onBindSucceeded = null
    }
}
