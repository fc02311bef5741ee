package com.obnotec.zliot.ui.device.abnormaldiagnosis

import com.obnotec.zliot.data.model.SimCheckResponse
import com.google.gson.reflect.TypeToken

/**
 * Gson TypeToken: 将 SIM 诊断接口 JSON 解析为 SimCheckResponse 的类型。
 */
class FormatRequest1ResponseType : TypeToken<SimCheckResponse>()
