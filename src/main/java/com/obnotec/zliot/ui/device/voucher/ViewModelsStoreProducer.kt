/*
 * Reads the ViewModelStore from the lazily resolved owner, which is resolved on the first invoke
 * and reused afterwards.
 */
package com.obnotec.zliot.ui.device.voucher

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * 获取 ViewModelStore。
 */
class ViewModelsStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
