package com.welrelia.face.pages.mine.viewModel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A coroutine context element that takes the uncaught exception of a coroutine launched with it
 * and posts it to the view model's error LiveData.
 */
class ExceptionHandler(private val viewModel: MineFragmentViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.error.value = exception
    }
}
