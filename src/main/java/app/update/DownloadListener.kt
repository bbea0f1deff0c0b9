package app.update

import app.download.TaskListener
import java.io.File

class DownloadListener(val onProgress: (progress: Long, total: Long) -> Unit,
                       val onStart: () -> Unit,
                       val onComplete: (apkFile: File) -> Unit,
                       val apkFile: File,
                       val onError: () -> Unit) : TaskListener() {

}
