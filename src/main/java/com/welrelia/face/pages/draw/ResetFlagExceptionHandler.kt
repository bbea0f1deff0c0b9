/*
 * Coroutine exception handler that only clears the activity's makingResult flag when its coroutine
 * fails. It neither reports the exception nor touches the loading indicator.
 */
package com.welrelia.face.pages.draw

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ResetFlagExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val activity: DrawBoardActivity
) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        activity.makingResult.set(false)
    }
}
