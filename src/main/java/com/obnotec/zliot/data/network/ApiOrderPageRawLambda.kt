/*
 * Sends the captured request, of any type and possibly null, to Api.service.orderPage and hands
 * back BaseResponse<Any>. create binds a copy to the caller's completion, and invokeSuspend walks
 * from state 0, which starts the call, to state 1, which returns what the resumed call delivered.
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

// Coroutine body that forwards an untyped request to ApiService.orderPage and resumes with its response.
internal class ApiOrderPageRawLambda(private val request: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<Any>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                // Rethrows a failure handed in at start; through invoke the result is always
                // Result.success(Unit).
                result.getOrThrow()
                this.label = 1
                val response = suspend { Api.service.orderPage(this.request) }.startCoroutineUninterceptedOrReturn(this)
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
     * The scope argument is unused; only the captured request and the new completion carry over.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiOrderPageRawLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<Any>>): Any? {
        return (create(p1, p2) as ApiOrderPageRawLambda).invokeSuspend(Result.success(Unit))
    }
}
