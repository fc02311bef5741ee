/*
 * Performs one Api.service.orderPay call for the captured request as a suspend lambda taking a
 * scope and a continuation. The label field records whether the call has been issued, so
 * invokeSuspend either starts it or returns the result it was resumed with. The return value is
 * the response or COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.orderPay and resumes with its response.
internal class ApiOrderPayLambda(private val request: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<Any>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                val response = suspend { Api.service.orderPay(this.request) }.startCoroutineUninterceptedOrReturn(this)
                // Identity comparison against the marker separates a suspended call from a
                // response that finished synchronously.
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                return response
            }
            1 -> {
                result.getOrThrow()
                return result.getOrThrow()
            }
            else -> {
                // Reached only if label holds a value other than 0 or 1, which none of the shown
                // code assigns.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiOrderPayLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<Any>>): Any? {
        return (create(p1, p2) as ApiOrderPayLambda).invokeSuspend(Result.success(Unit))
    }
}
