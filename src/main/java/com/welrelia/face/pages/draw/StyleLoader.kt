/*
 * Fetches the style list off the main thread, stores it in the activity and then applies a
 * starting style chosen by the activity's extraType. A failed response only shows its message as a
 * centred toast and leaves the stored styles untouched. Type 0 picks the first style, type 1 picks
 * the style named by the extra_style_code intent extra, and type 2 loads a saved work in a new
 * coroutine.
 */
package com.welrelia.face.pages.draw

import android.view.Gravity

import com.blankj.utilcode.util.ToastUtils
import com.welrelia.face.helpers.ApiHelper

import app.draw.adapter.DrawBoardFailureHandler

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StyleLoader(private val activity: DrawBoardActivity) {

    /**
     * 获取风格列表
     */
    suspend fun load() {
        activity.showLoading(null)
        val resp = withContext(Dispatchers.IO) { ApiHelper.api.getStyles() }
        activity.dismissLoading()

        // Loading was dismissed just above, so returning here leaves no spinner; a null or empty
        // message gives no toast at all.
        if (resp.isReqFail) {
            val msg = resp.msg
            if (!msg.isNullOrEmpty()) {
                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                ToastUtils.showShort(msg)
            }
            return
        }
        activity.styles.clear()
        // A successful response is expected to carry data; a null list would throw here.
        activity.styles.addAll(resp.data!!)

        activity.binding.drawBoardView.setPaintWidth(activity.defaultPenSize)

        when (activity.extraType) {
            0 -> {
                if (activity.styles.isNotEmpty()) {
                    activity.setStyle(activity.styles.first())
                    activity.bindStyle(activity.styles.first())
                }
            }

            1 -> {
                if (activity.styles.isNotEmpty()) {
                    val styleCode = activity.intent.getStringExtra("extra_style_code")
                    if (styleCode != null) {
                        // Every matching style is applied in turn. If no code matches, no style is
                        // set and the default views stay unbound.
                        activity.styles.forEach {
                            if (it.code == styleCode) {
                                activity.setStyle(it)
                                activity.bindStyle(it)
                                activity.bindDefaultViews(it)
                            }
                        }
                    }
                }
            }

            2 -> {
                val workId = activity.intent.getLongExtra("extra_id", -1L)
                if (workId != -1L) {
                    activity.launch(DrawBoardFailureHandler(CoroutineExceptionHandler, activity)) {
                        WorksDetailLoader(activity, workId).load()
                    }
                }
            }
        }
    }
}
