/*
 * Passes the captured PackageAppListRequest to Api.service.packageAppList from a SuspendLambda.
 * Control runs from invoke through create into invokeSuspend. invokeSuspend starts the call in
 * state 0 and, if the call suspends, returns the resumed response in state 1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PackageAppListRequest
import com.obnotec.zliot.data.model.PackageAppListResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.packageAppList and resumes with its response.
internal class ApiPackageAppListLambda(private val request: PackageAppListRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<PackageAppListResponse>>) -> Any? {
    /**
     * Shared only between the two invokeSuspend branches; create gives each copy its own label
     * starting at 0.
     */
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                this.label = 1
                // Passing this as the completion ties the call's later result back to branch 1 of
                // this same object.
                val response = suspend { Api.service.packageAppList(this.request) }.startCoroutineUninterceptedOrReturn(this)
                if (response === coroutineSuspended) {
                    return coroutineSuspended
                }
                return response
            }
            1 -> {
                // If the call fails after suspending, resumption arrives with a failure Result and
                // this line throws that exception out of invokeSuspend.
                result.getOrThrow()
                return result.getOrThrow()
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ApiPackageAppListLambda(this.request, completion as Continuation<Any?>)
    }

    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<PackageAppListResponse>>): Any? {
        return (create(p1, p2) as ApiPackageAppListLambda).invokeSuspend(Result.success(Unit))
    }
}
