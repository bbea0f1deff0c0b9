package coroutine

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches [block] in the owner's lifecycle scope; null context and start take the defaults. */
fun launchJob(
    owner: LifecycleOwner,
    context: CoroutineContext?,
    start: CoroutineStart?,
    block: (suspend CoroutineScope.() -> Unit)?
): Job = owner.lifecycleScope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) {
    block?.invoke(this)
}
