/*
 * Sends the captured PackagePayRequest to Api.service.packagePay as a two-parameter suspend lambda
 * whose label tracks one suspension point. invoke creates a copy and runs it from state 0, which
 * issues the call. Resumption in state 1 yields the BaseResponse<PackagePayResponse>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PackagePayRequest
import com.obnotec.zliot.data.model.PackagePayResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.packagePay and resumes with its response.
internal class ApiPackagePayLambda(private val request: PackagePayRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<PackagePayResponse>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Marker the call returns instead of a value when it has suspended.
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                val response = suspend { Api.service.packagePay(this.request) }.startCoroutineUninterceptedOrReturn(this)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                // Here the call finished without suspending, so the response goes straight back
                // and branch 1 is never entered.
                return response
            }
            1 -> {
                result.getOrThrow()
                return result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    /**
     * Casting completion to Continuation<Any?> is unchecked; the suppressions at the top of the
     * file cover it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiPackagePayLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<PackagePayResponse>>): Any? {
        // The CoroutineScope is only handed to create, which does not use it.
        return (create(p1, p2) as ApiPackagePayLambda).invokeSuspend(Result.success(Unit))
    }
}
