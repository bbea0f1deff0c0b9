/*
 * Converts a media picker result into plain file paths and hands them to a continuation. Each item
 * gives its real path, or its Android Q path when the real path is empty. Items with neither are
 * dropped.
 */
package app.common

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class PathResultCallback : OnResultCallbackListener<LocalMedia> {
    val continuation: Function1<in List<String>, Unit>

    constructor(continuation: Function1<in List<String>, Unit>) {
        this.continuation = continuation
    }

    override fun onResult(result: List<LocalMedia>?) {
        // A null or empty result never calls the continuation, and neither does a cancel.
        if (result.isNullOrEmpty()) return
        val files = mutableListOf<String>()
        result.forEach {
            var path = it.realPath
            if (path.isNullOrEmpty()) {
                path = it.androidQToPath
            }
            if (path.isNullOrEmpty()) {
                return@forEach
            }
            files.add(path)
        }
        // This runs even when every item was dropped. For example, two items with no usable path
        // give an empty list.
        continuation.invoke(files)
    }

    override fun onCancel() {
    }
}
