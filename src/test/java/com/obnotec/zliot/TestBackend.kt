package com.obnotec.zliot

import backend.BackendStandIn
import java.io.File
import java.io.RandomAccessFile

/** The backend stand-in on port 443, one per test JVM; a file lock keeps two JVMs on this machine apart. */
object TestBackend {
    val server: BackendStandIn by lazy {
        RandomAccessFile(File(System.getProperty("java.io.tmpdir"), "zliot-backend.lock"), "rw").channel.lock()
        BackendStandIn.start(443, File("stubs/backend/keystore.p12"), "changeit")
    }

    /** The stand-in with no answers and no requests of an earlier test. */
    fun fresh(): BackendStandIn = server.also { it.reset() }
}
