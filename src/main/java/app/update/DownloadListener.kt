/*
 * Adapts OkDownload's DownloadListener1 callbacks to the plain lambdas passed by ApkDownloader.
 * Task start calls onStart, connection and progress both report offset and total length to
 * onProgress, and retries are only logged. The end of the task calls exactly one of onComplete or
 * onError.
 */
package app.update

import android.util.Log
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1 as TaskListener
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

class DownloadListener(val onProgress: (progress: Long, total: Long) -> Unit,
                       val onStart: () -> Unit,
                       val onComplete: (apkFile: File) -> Unit,
                       val apkFile: File,
                       val onError: () -> Unit) : TaskListener() {

    override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) = onStart()

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        Log.d("SampleUpgrade", "apk 下载重试 --- $cause")
    }

    /**
     * Reporting on connect gives callers the total length and the starting offset before the first
     * progress update.
     */
    override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) =
        onProgress(currentOffset, totalLength)

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) = onProgress(currentOffset, totalLength)

    // 完成时交出 apk 文件, 取消、出错等其余结束原因都算失败
    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
        if (cause == EndCause.COMPLETED) onComplete(apkFile) else onError()
        // The underlying exception, when present, is printed after the callback has already run.
        realCause?.printStackTrace()
    }
}
