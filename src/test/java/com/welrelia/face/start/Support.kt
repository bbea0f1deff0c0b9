package com.welrelia.face.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.welrelia.face.stub.StubServer
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

fun stubServer(): String = StubServer.ensureStarted().also { MMKV.initialize(getApplication()) }

/** Runs the main looper (clock moving) until [done] holds; the server answers on other threads. */
fun waitFor(what: String = "condition", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        assertTrue("timed out: $what", System.currentTimeMillis() < end)
        advance(10)
        Thread.sleep(5)
    }
}

/**
 * Runs [block] with the stub server answering 503 to the app's requests; returns what reached the
 * main thread's uncaught-exception handler meanwhile, which on a device ends the app.
 */
fun crashesWhileServerUnavailable(block: () -> Unit): List<Throwable> {
    val main = Thread.currentThread()
    val handler = main.uncaughtExceptionHandler
    val crashes = mutableListOf<Throwable>()
    main.setUncaughtExceptionHandler { _, e -> crashes += e }
    System.setProperty(StubServer.PROPERTY + ".down", "true")
    try {
        block()
    } finally {
        System.clearProperty(StubServer.PROPERTY + ".down")
        main.uncaughtExceptionHandler = handler
    }
    return crashes
}

/** The latest toast's text, once the main looper has run: ToastUtils' text is in its own view. */
fun toast(): String? {
    shadowOf(Looper.getMainLooper()).idle()
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** The activity starts recorded so far (the record is emptied). */
fun started(): List<Intent> = generateSequence { shadowOf(getApplication()).nextStartedActivity }.toList()

fun List<Intent>.of(type: Class<*>) = filter { it.component?.className == type.name }

fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(getApplication(), type)): T =
    Robolectric.buildActivity(type, intent).setup().get()
