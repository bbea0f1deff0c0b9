/*
 * Reacts to an update-check result either by downloading and installing a package at once, or by
 * showing an update dialog whose button opens a URL, launches an app, or downloads the package.
 * onUpdateResult is the entry point: it drives the dialog and, for non-forced downloads, a
 * progress notification through the callbacks it passes to ApkDownloader.downloadApk. The
 * notification builder stored on NotificationHelper is state those callbacks share: the start
 * callback sets it, and the progress and completion callbacks touch the notification only when it
 * is non-null. Three report methods post the same ReportBody to different endpoints, at update
 * start, on download completion and when installation is cancelled.
 */
package com.solnevik.updater.impl

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import api.UpdateCallback
import dialog.IUpdateDialog
import com.google.gson.Gson
import com.solnevik.updater.ReqParams
import com.solnevik.updater.beans.ReportBody
import com.solnevik.updater.beans.UpdateInfoBean
import com.solnevik.updater.helpers.*
import app.update.ApkDownloader
import app.update.UpdateManager
import helper.ApkInstaller
import helper.DeviceInfo
import helper.NotificationHelper
import helper.ReportSender
import util.PackageUtils

/**
 * Receives update results as an UpdateCallback; the activity hosts the dialog and supplies the
 * context, and reqParams supplies the source version, app key and channel for every report.
 */
class UpdateInterceptor(
    val activity: Activity, val dialog: IUpdateDialog, val reqParams: ReqParams
) : UpdateCallback {

    /**
     * A null result is logged and ignored. upType 1 skips all UI and downloads straight away; any
     * other upType shows the dialog and defers the action until the update button is clicked.
     */
    override fun onUpdateResult(result: UpdateInfoBean.Result?) {
        val TAG = "UnifyUpdater"

        if (result == null) {
            Log.e(TAG, "UpdateInterceptor --- result is null")
            return
        }

        if (result.upType == 1) {
            // Only the completion callback does anything in this branch: it reports completion,
            // then hands the file to ApkInstaller, whose cancel callback reports the cancelled
            // install. The start, progress and last callbacks are empty lambdas.
            ApkDownloader.downloadApk(
                activity, result, {}, { _, _ -> },
                {
                    reportDownloadComplete(result)
                    ApkInstaller.install(activity, it, reportCallback = { reportCancelInstall(result) })
                }, {}
            )
            // 上报
            reportUpdateStart(result)
        } else {
            // A dialog window cannot be attached to an activity that is finishing or destroyed, so
            // the dialog path stops here with only a log line.
            if (activity.isFinishing || activity.isDestroyed) {
                Log.e(TAG, "activity isDestroyed ")
                return
            }

            // create runs before the setters and showDialog, so the text, force flag and cancel
            // listener are applied to a built dialog. The update listener is attached after
            // showDialog; it is read only when the user clicks.
            dialog.create()
            dialog.setTitleText(result.title.orEmpty())
            dialog.setContentText(result.describe.orEmpty())
            dialog.setForceUpdate(result.isForce)
            dialog.setCancelClickListener()
            dialog.showDialog()
            dialog.setUpdateClickListener {
                when (result.fileType) {
                    1 -> { // 跳三方商店
                        val url = result.url
                        // A null or empty url does nothing. Failures from parsing the URL or
                        // starting the chooser are caught and printed, so a device without a
                        // matching activity does not crash.
                        if (!url.isNullOrEmpty()) {
                            try {
                                val intent = Intent(Intent.ACTION_VIEW)
                                val uri = Uri.parse(url)
                                intent.data = uri
                                activity.startActivity(Intent.createChooser(intent, "请选择浏览器"))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    2 -> { // 跳自定义路由
                        val context = activity.applicationContext
                        // UpdateManager.targetPackageName wins when set; otherwise the host app's
                        // own package is launched. launchApp returns an error object instead of
                        // throwing, and it is only printed.
                        val pkgName = UpdateManager.targetPackageName ?: context.packageName
                        if (pkgName.isNotEmpty()) {
                            val error = PackageUtils.launchApp(context, pkgName)
                            error?.printStackTrace()
                        }
                    }
                    else -> { // 下载新包
                        // 是否静默, 是否强更, true - 强更, false -- 静默下载
                        val notificationHelper = if (result.isForce) null else NotificationHelper(activity)
                        ApkDownloader.downloadApk(
                            activity,
                            result,
                            {
                                // The start callback switches the dialog to progress mode, then
                                // builds the first notification. Everything after the null check
                                // runs only for non-forced updates, because forced ones pass no
                                // helper.
                                dialog.showProgress()
                                if (notificationHelper != null) {
                                    try {
                                        // Notification channels exist only from API 26; posting
                                        // with a channel id there requires the channel to be
                                        // created first, so it is created here, with lights and
                                        // vibration off, before notify.
                                        if (Build.VERSION.SDK_INT >= 26) {
                                            val channel = NotificationChannel(
                                                "yl_updater_channel_id", "updater_channel",
                                                NotificationManager.IMPORTANCE_HIGH
                                            )
                                            channel.enableLights(false)
                                            channel.enableVibration(false)
                                            notificationHelper.notificationManager.createNotificationChannel(channel)
                                        }
                                        val context = notificationHelper.context
                                        // The launcher icon is drawn onto a Bitmap for the large
                                        // icon. An opaque icon gets RGB_565 at 2 bytes per pixel;
                                        // anything else gets ARGB_8888 at 4 bytes to keep alpha.
                                        // For example, a 192x192 icon takes 73,728 bytes instead
                                        // of 147,456.
                                        val applicationIcon =
                                            context.packageManager.getApplicationIcon(context.packageName)
                                        // 应用图标转成 Bitmap, 用作通知大图标
                                        val config = if (applicationIcon.opacity != PixelFormat.OPAQUE)
                                            Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
                                        val bitmap = Bitmap.createBitmap(
                                            applicationIcon.intrinsicWidth, applicationIcon.intrinsicHeight, config
                                        )
                                        val canvas = Canvas(bitmap)
                                        applicationIcon.setBounds(
                                            0, 0, applicationIcon.intrinsicWidth, applicationIcon.intrinsicHeight
                                        )
                                        applicationIcon.draw(canvas)
                                        val builder = NotificationCompat.Builder(
                                            notificationHelper.context, "yl_updater_channel_id"
                                        )
                                        builder.setContentTitle("开始下载")
                                        builder.setContentText("开始下载")
                                        builder.setSmallIcon(notificationHelper.config.smallIcon)
                                        builder.setOngoing(true)
                                        builder.setAutoCancel(true)
                                        builder.setWhen(System.currentTimeMillis())
                                        // The builder is stored on the helper before the first
                                        // notify; the progress and completion callbacks check this
                                        // field and skip their updates when it was never set, for
                                        // instance when icon loading threw.
                                        notificationHelper.builder = builder
                                        if (bitmap != null) {
                                            builder.setLargeIcon(bitmap)
                                        }
                                        // Id 110 is shared by every notify and cancel call in this
                                        // flow, so each progress update replaces the previous
                                        // notification instead of stacking new ones.
                                        notificationHelper.notificationManager.notify(
                                            110, notificationHelper.builder!!.build()
                                        )
                                    } catch (e: Throwable) {
                                        System.err.println(e.stackTraceToString())
                                    }
                                }
                            },
                            { current, total ->
                                dialog.updateProgress(total, current)
                                if (notificationHelper != null) {
                                    try {
                                        if (notificationHelper.builder != null) {
                                            // The total > 0 guard avoids dividing by zero when the
                                            // size is unknown. Multiplying before dividing keeps
                                            // the integer percent from truncating to 0: current
                                            // 3,500,000 of total 10,000,000 gives 350,000,000 /
                                            // 10,000,000 = 35, shown as "35%".
                                            if (total > 0L) {
                                                val percent = String.format("%s%%", 100 * current / total)
                                                notificationHelper.builder!!.setContentText(percent)
                                            }
                                            val builder = notificationHelper.builder!!
                                            builder.setContentTitle("正在下载")
                                            builder.setProgress(total.toInt(), current.toInt(), false)
                                            builder.setWhen(System.currentTimeMillis())
                                            val notification = notificationHelper.builder!!.build()
                                            notificationHelper.notificationManager.notify(110, notification)
                                        }
                                    } catch (e: Throwable) {
                                        System.err.println(e.stackTraceToString())
                                    }
                                }
                            },
                            {
                                // The completion callback receives the downloaded file. The dialog
                                // switches to its install state first, then the progress
                                // notification is cancelled and, if a builder exists, reposted as
                                // a tap-to-install notification.
                                dialog.showInstall(it)
                                if (notificationHelper != null) {
                                    try {
                                        notificationHelper.notificationManager.cancel(110)
                                        if (notificationHelper.builder != null) {
                                            // 点击通知安装下载好的 apk
                                            val context = notificationHelper.context
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            if (Build.VERSION.SDK_INT >= 24) {
                                                val uriForFile = FileProvider.getUriForFile(
                                                    context, context.packageName + ".apkFileProvider", it
                                                )
                                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                                        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                                intent.setDataAndType(
                                                    uriForFile, "application/vnd.android.package-archive"
                                                )
                                            } else {
                                                intent.setDataAndType(
                                                    Uri.fromFile(it), "application/vnd.android.package-archive"
                                                )
                                            }
                                            // NEW_TASK is needed because the intent is started
                                            // from a PendingIntent outside any activity task.
                                            // FLAG_IMMUTABLE satisfies API 31+, which requires
                                            // mutability to be stated explicitly.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            val pendingIntent = PendingIntent.getActivity(
                                                notificationHelper.context, 0, intent,
                                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                            )
                                            val builder = notificationHelper.builder!!
                                            builder.setContentIntent(pendingIntent)
                                            builder.setContentTitle("下载完成")
                                            builder.setContentText("点击安装")
                                            // setProgress(0, 0, false) removes the progress bar
                                            // from the reused builder, and DEFAULT_ALL restores
                                            // sound, vibration and lights for this final notice.
                                            builder.setProgress(0, 0, false)
                                            builder.setDefaults(Notification.DEFAULT_ALL)
                                            val notification = notificationHelper.builder!!.build()
                                            notification.flags = Notification.FLAG_AUTO_CANCEL
                                            notificationHelper.notificationManager.notify(110, notification)
                                        }
                                    } catch (e: Throwable) {
                                        System.err.println(e.stackTraceToString())
                                    }
                                }

                                // Completion is reported before ApkInstaller runs, so it is sent
                                // whether or not the user goes on to install; cancelling the
                                // installer sends a separate cancel report.
                                reportDownloadComplete(result)
                                ApkInstaller.install(
                                    activity,
                                    it,
                                    reportCallback = {
                                        reportCancelInstall(result)
                                    }
                                )
                            },
                            {
                                // The last callback closes the dialog and removes the
                                // notification; it receives no arguments, so nothing about the
                                // cause is available here.
                                dialog.dismissDialog()
                                if (notificationHelper != null) {
                                    try {
                                        notificationHelper.notificationManager.cancel(110)
                                    } catch (e: Throwable) {
                                        System.err.println(e.stackTraceToString())
                                    }
                                }
                            }
                        )
                    }
                }
                // reportUpdateStart runs on every click, including store and app-launch clicks.
                // Forced updates keep the dialog open so it can show progress; non-forced ones
                // close it right after the action starts and rely on the notification.
                reportUpdateStart(result)
                if (!result.isForce) dialog.dismissDialog()
            }
        }
    }

    /**
     * Sent from ApkInstaller's cancel callback. The body carries source and target version, device
     * broadType, channel, upType and fileType; only the endpoint and the result objects differ
     * between the three report methods.
     */
    fun reportCancelInstall(result: UpdateInfoBean.Result) {
        val bodyCancelInstall = ReportBody(
            appKey = reqParams.appKey,
            sourceEdition = reqParams.versionName,
            sourceBuild = reqParams.versionCode.toString(),
            targetEdition = result.versionName,
            targetBuild = result.versionCode,
            broadType = DeviceInfo.getBroadType(activity),
            channel = reqParams.channel,
            updateType = result.upType,
            fileType = result.fileType
        )
        Log.d("UnifyUpdater", "上报-点击了取消安装-开始")
        // ReportSender receives the endpoint taken from UpdateManager.httpClient plus a success
        // and a failure object; this method returns without waiting for any outcome.
        ReportSender.report(
            UpdateManager.httpClient.reportCancelApi, bodyCancelInstall,
            ReportCancelInstallSuccess, ReportCancelInstallFailure
        )
    }

    /**
     * Called by both download paths once the package file exists, before installation begins.
     */
    fun reportDownloadComplete(result: UpdateInfoBean.Result) {
        val bodyDownloadComplete = ReportBody(
            appKey = reqParams.appKey,
            sourceEdition = reqParams.versionName,
            sourceBuild = reqParams.versionCode.toString(),
            targetEdition = result.versionName,
            targetBuild = result.versionCode,
            broadType = DeviceInfo.getBroadType(activity),
            channel = reqParams.channel,
            updateType = result.upType,
            fileType = result.fileType
        )
        val TAG = "UnifyUpdater"
        Log.d(TAG, "上报-下载安装包完成-开始")
        ReportSender.report(
            UpdateManager.httpClient.reportCompleteApi, bodyDownloadComplete,
            ReportDownloadCompleteSuccess, ReportDownloadCompleteFailure
        )
    }

    // 上报开始更新
    fun reportUpdateStart(result: UpdateInfoBean.Result) {
        // Built from the same fields as the other two reports, with sourceBuild converted to a
        // string while targetBuild is passed as the result gives it.
        val bodyStartUpdate = ReportBody(
            appKey = reqParams.appKey,
            sourceEdition = reqParams.versionName,
            sourceBuild = reqParams.versionCode.toString(),
            targetEdition = result.versionName,
            targetBuild = result.versionCode,
            broadType = DeviceInfo.getBroadType(activity),
            channel = reqParams.channel,
            updateType = result.upType,
            fileType = result.fileType
        )
        val context: Context = activity
        // The run block only scopes TAG; the report is sent before the body is saved locally.
        run {
            val TAG = "UnifyUpdater"
            Log.d(TAG, "上报-开始下载安装包-开始")
            ReportSender.report(
                UpdateManager.httpClient.reportStartApi, bodyStartUpdate,
                ReportUpdateStartSuccess, ReportUpdateStartFailure
            )
        }
        // 把bodyStartUpdate存入sp
        val json = Gson().toJson(bodyStartUpdate)
        // The start body is stored as JSON under "update_info" in private preferences; each call
        // overwrites the previous entry, and apply writes it asynchronously.
        context.getSharedPreferences("yl_updater.xml", Context.MODE_PRIVATE).edit()
            .putString("update_info", json).apply()
    }
}
