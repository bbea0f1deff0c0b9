/*
 * Builds Handlers for a Looper and prefers asynchronous ones, whose messages are not held back by
 * sync barriers. On first use it also wraps an async Handler on the main looper as a coroutine
 * dispatcher, and keeps null if creating it throws.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlin.Result
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {

    @Volatile
    private var choreographer:Choreographer ?= null

    /**
     * runCatching turns any reflection failure into null, so the object still initialises.
     */
    private val dispatcher = Result.runCatching {
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
    }.getOrNull()

    fun createHandler(looper: Looper, isAsync:Boolean):Handler{
        if (isAsync){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                // On API 28 and later the static Handler.createAsync exists, so it is invoked by
                // reflection with a null receiver.
                val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java);
                return method.invoke(null, looper) as Handler
            }else{
                try {
                    // Before API 28 it tries the hidden three-argument constructor, whose boolean
                    // flag marks the handler async.
                    val constructor = Handler::class.java.getDeclaredConstructor(
                        Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
                    return constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // Constructor absent. Fall back to non-async constructor.
                    return Handler(looper)
                }
            }
        }else{
            return Handler(looper)
        }
    }

}
