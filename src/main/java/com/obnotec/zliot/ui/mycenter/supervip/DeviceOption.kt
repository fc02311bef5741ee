package com.obnotec.zliot.ui.mycenter.supervip

/**
 * Every field may be null.
 */
internal data class DeviceOption(val id: String?, val name: String?, val imei: String?)
