/*
 * Passes the captured FindContentRequest to Api.service.pageAppContent within a two-argument
 * SuspendLambda and returns a BaseResponse<FindContentPageData>. The label field moves from 0 to 1
 * once the call is issued, so a resumption after suspension only unwraps the delivered result
 * instead of calling again. The suppressions allow extending the library-internal SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.FindContentPageData
import com.obnotec.zliot.data.model.FindContentRequest
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.pageAppContent and resumes with its response.
internal class ApiPageAppContentLambda(private val request: FindContentRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<FindContentPageData>>) -> Any? {
    /**
     * Starts at 0 in each instance; create builds a new instance for every invoke.
     */
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // Returns the response directly when the call does not suspend, otherwise
                // COROUTINE_SUSPENDED.
                val response = suspend { Api.service.pageAppContent(this.request) }.startCoroutineUninterceptedOrReturn(this)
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
        return ApiPageAppContentLambda(this.request, completion as Continuation<Any?>)
    }

    /**
     * Drives a fresh copy from state 0, passing Result.success(Unit) because state 0 only checks
     * that the result is not a failure.
     */
    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<FindContentPageData>>): Any? {
        return (create(p1, p2) as ApiPageAppContentLambda).invokeSuspend(Result.success(Unit))
    }
}
