package app.workdetail.handlers

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Uncaught exceptions from the detail request are posted to viewModel.drawLiveData, whose observer
 * hides the loading dialog and reports the error.
 */
class ExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: WorkDetailViewModel) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.drawLiveData.postValue(exception)
    }
}
