/*
 * Loads one saved work by id, copies its id and result picture into the activity and shows that
 * picture in the preview. It then reselects the work's style from the loaded style list, so
 * activity.styles must already be filled, as StyleLoader does before launching this. Finally it
 * decrypts the stored board data with AES/CBC and, if it parses as a DrawBoardConfig, has the
 * drawing view redraw it.
 */
package com.welrelia.face.pages.draw

import android.util.Log
import android.view.Gravity

import coil.load

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.App
import com.welrelia.face.beans.custom.DrawBoardConfig
import com.welrelia.face.helpers.ApiHelper
import com.umeng.commonsdk.internal.crash.UMCrashManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * 加载已保存的作品详情
 */
class WorksDetailLoader(
    private val activity: DrawBoardActivity,
    private val worksId: Long
) {

    suspend fun load() {
        activity.showLoading(null)
        val resp = withContext(Dispatchers.IO) { ApiHelper.api.getWorksDetail(worksId) }
        activity.dismissLoading()

        if (resp.isReqFail) {
            val msg = resp.msg
            if (!msg.isNullOrEmpty()) {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort(msg)
            }
            return
        }
        val resultData = resp.data!!
        // These are set before any decryption, so workId and resultPicUrl hold even when the board
        // data is missing or unreadable.
        activity.workId = resultData.id
        activity.resultPicUrl = resultData.resultPic

        activity.binding.ivPreview.load(resultData.resultPic)

        // With no matching code, the current style stays as it was.
        val workStyle =
            activity.styles.firstOrNull { it.code == resultData.styleCode }
        if (workStyle != null) {
            activity.setStyle(workStyle)
            activity.bindStyle(workStyle)
        }

        val encryptJson = resultData.data
        if (!encryptJson.isNullOrEmpty()) {
            Log.d("Wand", "encryptJson - $encryptJson")
            val key = DrawBoardActivity.AES_KEY.toByteArray()
            val iv = DrawBoardActivity.AES_IV.toByteArray()
            // The input is Base64 text. A null result from the decrypt call becomes an empty
            // string, which skips the redraw below.
            val decryptJson = EncryptUtils.decryptBase64AES(
                encryptJson.toByteArray(),
                key,
                "AES/CBC/PKCS7Padding",
                iv
            )?.let { String(it) } ?: ""
            Log.d("Wand", "decryptJson - $decryptJson")
            val drawBoardView = activity.binding.drawBoardView
            if (decryptJson.isNotEmpty()) {
                // Any exception thrown while decoding or starting the redraw in this block is
                // reported to the crash manager instead of reaching the coroutine's exception
                // handler.
                runCatching {
                    val config = Json.decodeFromString<DrawBoardConfig>(decryptJson)
                    if (!config.link.isNullOrEmpty()) {
                        // 先加载配置中的链接，完成后再按配置重绘
                        drawBoardView.loadLink(config.link) {
                            drawBoardView.redrawByConfig(config)
                        }
                    } else {
                        drawBoardView.redrawByConfig(config)
                    }
                }.onFailure { e: Throwable ->
                    UMCrashManager.reportCrash(App.appContext, e)
                }
            }
        }
    }
}
