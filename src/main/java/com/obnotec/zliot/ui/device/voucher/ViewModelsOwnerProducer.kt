/*
 * Adapts an owner producer into a function object. Each invoke calls ownerProducer again rather
 * than caching the result.
 */
package com.obnotec.zliot.ui.device.voucher

import androidx.lifecycle.ViewModelStoreOwner

/**
 * 延迟获取 ViewModelStoreOwner。
 */
class ViewModelsOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
