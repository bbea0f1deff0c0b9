package me.simple.ktx.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import coroutine.launchJob
import kotlinx.coroutines.Job

internal class OnCoroutineStopObserver() : LifecycleObserver {

    var job: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // A new job each start replaces the one cancelled at stop.
        job = launchJob(null, null, null, null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        job?.cancel()
    }

}
