/*
 * Coroutine exception handler tied to the drawing activity. When its coroutine fails, it passes
 * the exception to the shared error handler and then closes the activity's loading indicator, so
 * the indicator does not stay on screen.
 */
package com.welrelia.face.pages.draw

import app.common.ErrorHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ErrorReportExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: DrawBoardActivity
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ErrorHandler.handleError(exception)
        activity.dismissLoading()
    }
}
