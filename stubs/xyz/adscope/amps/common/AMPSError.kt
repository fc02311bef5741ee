// Stand-in for the AMPS ad SDK's error (xyz.adscope.amps.common.AMPSError).
package xyz.adscope.amps.common

class AMPSError(val code: Int, val message: String?) {
    override fun toString(): String = "AMPSError(code=$code, message=$message)"
}
