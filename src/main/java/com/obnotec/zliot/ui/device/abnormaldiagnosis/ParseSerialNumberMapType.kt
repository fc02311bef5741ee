package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken: 将流水号解析后的 JSON 解析为 Map<String, Any> 的类型。
 */
class ParseSerialNumberMapType : TypeToken<Map<String, Any>>()
