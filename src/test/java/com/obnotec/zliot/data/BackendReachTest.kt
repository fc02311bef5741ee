package com.obnotec.zliot.data

import com.obnotec.zliot.TestBackend
import com.obnotec.zliot.core.TokenManager
import com.obnotec.zliot.idleUntil
import com.obnotec.zliot.ui.splash.SplashViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The splash's token check goes through the app's own Api and RetrofitClient to the backend. */
@RunWith(RobolectricTestRunner::class)
class BackendReachTest {

    private fun checkToken(): Boolean {
        TokenManager.userId = "42"
        var valid: Boolean? = null
        SplashViewModel().checkTokenValidity { valid = it }
        idleUntil { valid != null }
        return valid!!
    }

    @Test
    fun tokenCheckSendsTheUserIdAndReadsTheAnswer() {
        val backend = TestBackend.fresh()
        backend.answer("GET", "/user/app/user/appGetUser", """{"status":0,"msg":"ok","data":{"id":"42"}}""")
        assertEquals(true, checkToken())
        val sent = backend.requests("/user/app/user/appGetUser").single()
        assertEquals("GET" to "id=42", sent.method to sent.query)
    }

    @Test
    fun unansweredPathEndsInTheAppsOwnErrorHandling() {
        TestBackend.fresh()
        assertEquals(false, checkToken())
    }
}
