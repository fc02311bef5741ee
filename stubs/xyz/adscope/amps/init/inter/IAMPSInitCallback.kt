// Stand-in for the AMPS ad SDK's init callback (xyz.adscope.amps.init.inter.IAMPSInitCallback).
package xyz.adscope.amps.init.inter

import xyz.adscope.amps.common.AMPSError

interface IAMPSInitCallback {
    fun successCallback()
    fun failCallback(ampsError: AMPSError)
}
