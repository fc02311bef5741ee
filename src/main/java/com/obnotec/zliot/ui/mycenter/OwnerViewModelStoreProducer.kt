/*
 * Returns the view model store of a lazily resolved owner, and the owner is resolved on the first
 * invoke.
 */
package com.obnotec.zliot.ui.mycenter

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
