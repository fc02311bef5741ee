/*
 * Submits the captured OrderSubmitRequest through Api.service.orderSubmit inside a two-argument
 * suspend lambda. invoke clones this object with create, then invokeSuspend issues the call in
 * state 0. If the call suspended, resumption in state 1 returns the delivered
 * BaseResponse<OrderSubmitResponse>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderSubmitRequest
import com.obnotec.zliot.data.model.OrderSubmitResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.orderSubmit and resumes with its response.
internal class ApiOrderSubmitLambda(private val request: OrderSubmitRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<OrderSubmitResponse>>) -> Any? {
    /**
     * Moves from 0 to 1 exactly once, before the service call; the state decides which branch a
     * resumption enters.
     */
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                // Rethrows a failure handed in at start; invoke always passes a success.
                result.getOrThrow()
                this.label = 1
                val response = suspend { Api.service.orderSubmit(this.request) }.startCoroutineUninterceptedOrReturn(this)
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
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    /**
     * A new instance per invoke keeps label at 0 for each start, so reusing one lambda object for
     * several calls does not skip the request.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiOrderSubmitLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<OrderSubmitResponse>>): Any? {
        return (create(p1, p2) as ApiOrderSubmitLambda).invokeSuspend(Result.success(Unit))
    }
}
