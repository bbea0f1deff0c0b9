/*
 * Ties one coroutine to a lifecycle owner. The job returned by launchJob starts when ON_CREATE
 * arrives and is cancelled at ON_DESTROY, and context, start and block are passed through as
 * given.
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

internal class OnCoroutineDestroyObserver(
    private val owner: LifecycleOwner,
    private val context: CoroutineContext?,
    private val start: CoroutineStart?,
    private val block: (suspend CoroutineScope.() -> Unit)?
) : LifecycleObserver {

    /**
     * Stays null until ON_CREATE has been received, so an ON_DESTROY that comes before it cancels
     * nothing.
     */
    var job: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        job = launchJob(owner,context,start,block)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        job?.cancel()
    }

}
