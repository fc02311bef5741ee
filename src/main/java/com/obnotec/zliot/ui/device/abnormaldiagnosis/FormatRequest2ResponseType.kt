package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.model.DeviceCheckResponse
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken: 将设备诊断接口 JSON 解析为 DeviceCheckResponse 的类型。
 */
class FormatRequest2ResponseType : TypeToken<DeviceCheckResponse>()
