/*
 * Runs Api.service.packageRecordList for the captured PackageRecordListRequest inside a
 * SuspendLambda. invoke makes a fresh copy with create and steps it from state 0, where the call
 * is issued with this object as its completion. In state 1 the response delivered on resumption is
 * returned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.obnotec.zliot.data.network

import com.obnotec.zliot.data.model.BaseResponse
import com.obnotec.zliot.data.model.PackageRecordListRequest
import com.obnotec.zliot.data.model.PackageRecordListResponse
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

// Coroutine body that forwards to ApiService.packageRecordList and resumes with its response.
internal class ApiPackageRecordListLambda(private val request: PackageRecordListRequest, completion: Continuation<Any?>?) : SuspendLambda(2, completion), (CoroutineScope, Continuation<BaseResponse<PackageRecordListResponse>>) -> Any? {
    /**
     * Read by invokeSuspend to choose a branch: 0 issues the call, 1 returns a delivered result,
     * anything else throws.
     */
    private var label: Int = 0
    @Throws(Throwable::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                result.getOrThrow()
                // Advancing first means a later entry into invokeSuspend on this object cannot
                // repeat the request, even if the call suspends.
                this.label = 1
                val response = suspend { Api.service.packageRecordList(this.request) }.startCoroutineUninterceptedOrReturn(this)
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
        return ApiPackageRecordListLambda(this.request, completion as Continuation<Any?>)
    }

    /**
     * Typical flow: the call suspends, this returns COROUTINE_SUSPENDED, and the later response
     * reaches invokeSuspend at label 1.
     */
    override operator fun invoke(p1: CoroutineScope, p2: Continuation<BaseResponse<PackageRecordListResponse>>): Any? {
        return (create(p1, p2) as ApiPackageRecordListLambda).invokeSuspend(Result.success(Unit))
    }
}
