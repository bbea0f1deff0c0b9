package app.common

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import app.unsigned.h_2
import r8.l_2

class PathResultCallback : OnResultCallbackListener<LocalMedia> {
    val continuation: l_2<in List<String>, h_2>

    constructor(continuation: l_2<in List<String>, h_2>) {
        this.continuation = continuation
    }

    override fun onResult(result: List<LocalMedia>?) {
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
        continuation.w(files)
    }

    override fun onCancel() {
    }
}
