package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken: 将诊断详情 JSON 解析为 Map<String, Any> 的类型。
 */
class CheckDetailMapType : TypeToken<Map<String, Any>>()
