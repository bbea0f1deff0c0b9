/*
 * Coroutine exception handler for the draw board screen: it passes an uncaught exception to
 * ErrorHandler.handleError and then dismisses the activity's loading indicator, so a failed job
 * does not leave it showing.
 */
package app.draw.adapter

import app.common.ErrorHandler
import com.welrelia.face.pages.draw.DrawBoardActivity
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * 错误处理器
 */
class DrawBoardErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: DrawBoardActivity
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorHandler.handleError(exception)
        activity.dismissLoading()
    }
}
