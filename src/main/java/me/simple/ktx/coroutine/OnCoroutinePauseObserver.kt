package me.simple.ktx.coroutine

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import coroutine.launchJob
import kotlinx.coroutines.Job

class OnCoroutinePauseObserver() :
    LifecycleObserver {

    var job: Job? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        job?.cancel()

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // A new job each resume replaces the one cancelled at pause.
        job = launchJob(null, null, null, null)
    }

}
