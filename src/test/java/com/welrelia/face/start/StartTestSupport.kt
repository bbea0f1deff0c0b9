package com.welrelia.face.start

import android.content.Intent
import android.os.Looper
import com.tencent.mmkv.MMKV
import com.welrelia.face.stub.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The stub server and a store to keep things in. */
fun stubServer(): String {
    val base = StubServer.ensureStarted()
    MMKV.initialize(RuntimeEnvironment.getApplication())
    return base
}

/** Runs the main looper until [done] holds (the stub server answers on other threads). */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(5)
    }
}

/** Moves the clock on, running what falls due (delays, debounced clicks). */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** Every activity start recorded so far, oldest first; the record is emptied. */
fun startedIntents(): List<Intent> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    return generateSequence { app.nextStartedActivity }.toList()
}

fun List<Intent>.startedOf(type: Class<*>): Intent? = firstOrNull { it.component?.className == type.name }
