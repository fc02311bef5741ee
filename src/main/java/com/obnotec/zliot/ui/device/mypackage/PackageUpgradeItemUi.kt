package com.obnotec.zliot.ui.device.mypackage

/**
 * 升级/变更套餐列表项 UI 相关常量
 */
internal object PackageUpgradeItemUi {

    /** 选中状态动画时长（毫秒） */
    const val SELECTION_ANIM_MS = 150L

    /** 选中状态局部刷新的 payload */
    val selectionPayload = Any()
}
