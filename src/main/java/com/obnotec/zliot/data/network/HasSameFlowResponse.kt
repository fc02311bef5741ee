package com.obnotec.zliot.data.network

/**
 * HasSameFlowResponse - 接口返回数据类型，将后端返回的 `hasSameFlow` 字段映射为对象属性。
 *
 * 注意：
 * 1) 字段名称必须与后端返回 JSON 的键名一致。
 * 2) 当前类为不可变数据类（data class），适合用作轻量数据载体。
 */
data class HasSameFlowResponse(
    /**
     * hasSameFlow - 后端返回的是否存在相同流量标志，默认为 0。
     */
    val hasSameFlow: Int = 0
)
