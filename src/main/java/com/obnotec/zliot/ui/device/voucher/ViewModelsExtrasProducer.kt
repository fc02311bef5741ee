/*
 * Supplies CreationExtras for ViewModel creation. A caller-given producer wins; otherwise it uses
 * the owner's default extras, and failing that an empty set.
 */
package com.obnotec.zliot.ui.device.voucher

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 解析 CreationExtras，优先使用自定义 producer。
 */
class ViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The owner Lazy is resolved only when no custom extras are produced.
        val custom = extrasProducer?.invoke()
        if (custom != null) return custom
        val owner = ownerDelegate.value
        // An owner without a default factory gives no extras, so CreationExtras.Empty is returned.
        val defaultExtras = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        return defaultExtras ?: CreationExtras.Empty
    }
}
