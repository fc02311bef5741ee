/*
 * Issues one Api.service.orderPage call with the captured OrderListRequest from inside a suspend
 * lambda of arity two. invoke copies it via create, and invokeSuspend starts the call in state 0.
 * Either the response comes straight back, or COROUTINE_SUSPENDED is returned and the response
 * arrives later through state 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderListRequest
import com.obnotec.zliot.data.model.OrderListResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards an OrderListRequest to ApiService.orderPage and resumes with its response.
internal class ApiOrderPageListLambda(private val request: OrderListRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<OrderListResponse>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // this is passed as the completion, so when the call finishes after suspending it
                // resumes this object with the response or its failure.
                val response = suspend { Api.service.orderPage(this.request) }.startCoroutineUninterceptedOrReturn(this)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                return response
            }
            1 -> {
                result.getOrThrow()
                // The preceding getOrThrow already rethrows a failed result, so this one only
                // returns the successful response.
                return result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiOrderPageListLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<OrderListResponse>>): Any? {
        return (create(p1, p2) as ApiOrderPageListLambda).invokeSuspend(Result.success(Unit))
    }
}
