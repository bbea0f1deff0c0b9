/*
 * Keeps a subscriber's EventBus registration tied to a lifecycle owner. The create event registers
 * it only when it is not registered already, which avoids registering it twice, and the destroy
 * event unregisters it so events stop reaching it.
 */
package me.simple.ktx.eventbus

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import org.greenrobot.eventbus.EventBus

/**
 * Keeps [subscriber] registered on [eventBus] from the owner's ON_CREATE to its ON_DESTROY.
 */
class OnCreateLifecycleObserver(
    private val eventBus: EventBus,
    private val subscriber: Any
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if (!eventBus.isRegistered(subscriber)) eventBus.register(subscriber)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        eventBus.unregister(subscriber)
    }
}
