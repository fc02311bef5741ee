/*
 * Calls Api.service.pageAdvert with the captured untyped request and yields
 * BaseResponse<SplashAdvertResponse>. invoke creates a copy, and invokeSuspend issues the call in
 * state 0 and returns either the response or COROUTINE_SUSPENDED. A later resumption returns the
 * delivered response from state 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.SplashAdvertResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.pageAdvert and resumes with its response.
internal class ApiPageAdvertLambda(private val request: Any?, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<SplashAdvertResponse>>) -> Any? {
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // The request is passed on as stored, null included.
                val response = suspend { Api.service.pageAdvert(this.request) }.startCoroutineUninterceptedOrReturn(this)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                return response
            }
            1 -> {
                result.getOrThrow()
                // A failed resumption throws at the line above; only a success reaches this
                // return.
                return result.getOrThrow()
            }
            else -> {
                // label is only ever 0 or 1 in the shown code, so this branch is hit only when the
                // object is resumed in an unknown state.
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    /**
     * value, the scope passed by invoke, is ignored here.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiPageAdvertLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<SplashAdvertResponse>>): Any? {
        return (create(p1, p2) as ApiPageAdvertLambda).invokeSuspend(Result.success(Unit))
    }
}
