package com.obnotec.zliot

import android.os.Looper
import backend.BackendStandIn
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile

/** The backend stand-in on port 443, one per test JVM; a file lock keeps two JVMs on this machine apart. */
object TestBackend {
    /** Held for the JVM's life: a lock whose channel is collected is released. */
    private val portLock by lazy {
        RandomAccessFile(File(System.getProperty("java.io.tmpdir"), "zliot-backend.lock"), "rw").channel.lock()
    }

    val server: BackendStandIn by lazy {
        portLock
        // Another JVM of an older checkout may still hold the port a moment: wait for it.
        var tries = 0
        while (true) {
            try {
                return@lazy BackendStandIn.start(443, File("stubs/backend/keystore.p12"), "changeit")
            } catch (e: java.net.BindException) {
                if (++tries > 300) throw e
                Thread.sleep(200)
            }
        }
        @Suppress("UNREACHABLE_CODE") error("unreachable")
    }

    /** The stand-in with no answers and no requests of an earlier test. */
    fun fresh(): BackendStandIn = server.also { it.reset() }
}

/** Runs the main looper until [done] holds (network answers arrive on other threads), at most [timeoutMs]. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met in $timeoutMs ms")
}
