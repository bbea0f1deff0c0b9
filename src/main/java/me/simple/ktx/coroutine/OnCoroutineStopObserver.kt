/*
 * Runs a coroutine only while the owner is started. Each ON_START launches a fresh job through
 * launchJob, and each ON_STOP cancels the current one.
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

internal class OnCoroutineStopObserver(
    private val owner: LifecycleOwner,
    private val context: CoroutineContext?,
    private val start: CoroutineStart?,
    private val block: (suspend CoroutineScope.() -> Unit)?
) : LifecycleObserver {

    var job: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // Each start replaces the reference, so block begins again from the top rather than
        // continuing the job cancelled at the last stop.
        job = launchJob(owner, context, start, block)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        job?.cancel()
    }

}
