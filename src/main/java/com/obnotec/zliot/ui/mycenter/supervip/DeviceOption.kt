package com.obnotec.zliot.ui.mycenter.supervip

/**
 * Every field may be null; visible only inside this file.
 */
private data class DeviceOption(val id: String?, val name: String?, val imei: String?)
