/*
 * Wraps a single Api.service.orderPayPro request as a SuspendLambda with one suspension point.
 * State 0 starts the call with this object as its completion, state 1 returns what that completion
 * received, and invoke runs a freshly created copy from state 0. The file-level suppressions
 * permit subclassing the library-internal SuspendLambda and the unchecked completion cast.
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

// Coroutine body that forwards to ApiService.orderPayPro and resumes with its response.
internal class ApiOrderPayProLambda(private val request: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<Any>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // An exception thrown here before any suspension propagates out of invokeSuspend,
                // with label already set to 1.
                val response = suspend { Api.service.orderPayPro(this.request) }.startCoroutineUninterceptedOrReturn(this)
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
        return ApiOrderPayProLambda(this.request, completion as Continuation<Any?>)
    }

    /**
     * Returns COROUTINE_SUSPENDED when the call suspended, otherwise the BaseResponse itself.
     */
    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<Any>>): Any? {
        return (create(p1, p2) as ApiOrderPayProLambda).invokeSuspend(Result.success(Unit))
    }
}
