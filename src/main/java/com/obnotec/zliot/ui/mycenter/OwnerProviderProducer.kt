/*
 * Adapts an owner-producing lambda to Function0 and calls the lambda again on every invoke.
 */
package com.obnotec.zliot.ui.mycenter

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerProviderProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    override fun invoke() = ownerProducer()
}
