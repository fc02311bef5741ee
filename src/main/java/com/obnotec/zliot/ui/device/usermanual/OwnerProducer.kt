/*
 * Forwards each call to the wrapped owner producer and returns whatever owner it gives.
 */
package com.obnotec.zliot.ui.device.usermanual

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(private val ownerProducer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
