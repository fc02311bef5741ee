/*
 * Runs one call to Api.service.orderInfoV2 for the captured order code as a two-argument suspend
 * lambda. invoke makes a fresh copy through create and starts it, state 0 issues the call, and a
 * later resumption in state 1 returns the response.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.OrderDetail
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.orderInfoV2 and resumes with its response.
internal class ApiOrderInfoV2Lambda(private val orderCode: String, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<OrderDetail>>) -> Any? {
    /**
     * 0 means the call is not yet issued and 1 means it is in flight; no other value is ever
     * assigned.
     */
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                // Set before the call so that resuming this continuation after a suspension enters
                // branch 1 rather than calling the service again.
                this.label = 1
                val response = suspend { Api.service.orderInfoV2(this.orderCode) }.startCoroutineUninterceptedOrReturn(this)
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

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiOrderInfoV2Lambda(this.orderCode, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<OrderDetail>>): Any? {
        // The Unit success value only lets state 0 pass its getOrThrow check.
        return (create(p1, p2) as ApiOrderInfoV2Lambda).invokeSuspend(Result.success(Unit))
    }
}
