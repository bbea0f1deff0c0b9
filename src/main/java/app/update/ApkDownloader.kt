/*
 * Gets the APK for an update. It reuses a cached copy when result allows it and its MD5 matches
 * the server's; otherwise it downloads the file with OkDownload. The file lives in app-specific
 * external storage when media is mounted, else in internal files, under a name built from the
 * version. onComplete receives the finished file either straight from the cache check or later
 * from DownloadListener. onError covers a missing URL or a failed download.
 */
package app.update

import android.app.Activity
import android.net.Uri
import android.os.Environment
import android.util.Log
import app.codec.HEX_DIGITS
import com.liulishuo.okdownload.DownloadTask
import com.solnevik.updater.beans.UpdateInfoBean
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object ApkDownloader {

    fun downloadApk(activity: Activity, result: UpdateInfoBean.Result,
                    onStart: () -> Unit, onProgress: (progress: Long, total: Long) -> Unit,
                    onComplete: (apkFile: File) -> Unit, onError: () -> Unit) {
        var rootPath: String? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            rootPath = activity.getExternalFilesDir(null)?.absolutePath
        } else {
            activity.filesDir?.absolutePath?.let {
                rootPath = it
            }
        }
        // For example, versionName 1.2.3 and versionCode 45 give <root>/1_2_3_45.apk, so each
        // version gets its own file.
        val absolutePath = StringBuilder().append(rootPath).append(File.separator).append(result.versionName.replace(".", "_")).append("_").append(result.versionCode).append(".apk").toString()
        var apkFile = File(absolutePath)
        if (result.useCacheApk() && apkFile.exists()) {
            // 计算本地 apk 文件的 MD5
            var digest: ByteArray? = null
            var stream: DigestInputStream? = null
            try {
                stream = DigestInputStream(FileInputStream(apkFile), MessageDigest.getInstance("MD5"))
                val buffer = ByteArray(262144)
                // The loop only drains the file so that DigestInputStream feeds every byte into
                // the MD5 digest; the buffer contents are discarded.
                while (stream.read(buffer) > 0) {
                }
                digest = stream.messageDigest.digest()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            var md5 = ""
            if (digest != null) {
                val length = digest.size
                if (length > 0) {
                    val chars = CharArray(length shl 1)
                    var index = 0
                    for (i in 0 until length) {
                        // Each byte becomes two characters, high nibble first. Byte 0xA3 is -93 as
                        // an Int, shr 4 gives -6, and masking with 0xf gives 10, while the low
                        // nibble gives 3.
                        chars[index++] = HEX_DIGITS[digest[i].toInt() shr 4 and 0xf]
                        chars[index++] = HEX_DIGITS[digest[i].toInt() and 0xf]
                    }
                    md5 = String(chars)
                }
            }
            Log.d("SampleUpgrade", "apkFile md5 -- $md5")
            Log.d("SampleUpgrade", "server md5 -- ${result.fileMd5}")
            // Only an exact string match uses the cache. On a mismatch or a hashing error, the
            // file is downloaded again to the same path.
            if (md5 == result.fileMd5) {
                onComplete(apkFile)
                return
            }
        } else {
            apkFile.delete()
        }
        val apkUrl = result.url
        if (apkUrl.isNullOrEmpty()) {
            Log.e("SampleUpgrade", "apk的下载链接是null的")
            onError()
            return
        }

        val uri: Uri = Uri.fromFile(apkFile)
        // 单连接下载，回调间隔 500 毫秒
        val task = DownloadTask(UpdateManager.downloadClient.url(apkUrl), uri, 0, 4096, 16384, 65536, 2000, true, 500, null, null, false, false, null, 1, null)
        task.enqueue(DownloadListener(onProgress, onStart, onComplete, apkFile, onError))
    }


}
