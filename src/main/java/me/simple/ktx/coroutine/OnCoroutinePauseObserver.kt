/*
 * Runs a coroutine only while the owner is resumed. Each ON_RESUME launches a fresh job through
 * launchJob, and each ON_PAUSE cancels the current one.
 */
package me.simple.ktx.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import coroutine.launchJob
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

class OnCoroutinePauseObserver(
    private val owner: LifecycleOwner,
    private val context: CoroutineContext?,
    private val start: CoroutineStart?,
    private val block: (suspend CoroutineScope.() -> Unit)?
) :
    LifecycleObserver {

    var job: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        job?.cancel()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Replaces the reference with a new job. The job cancelled at the last pause is not
        // resumed, so block runs again from its beginning.
        job = launchJob(owner, context, start, block)
    }

}
