/*
 * Holds the reply of an update check: a success flag, an optional error and a Result with the new
 * version, its download link, apk checksum and update mode. Result reads its integer codes against
 * the companion constants.
 */
package com.solnevik.updater.beans

import androidx.annotation.Keep

@Keep
data class UpdateInfoBean(
    var result: Result? = null,
    var success: Boolean? = false,
    var error: ErrorMsgBean? = null
) {

    @Keep
    data class Result(
        // 标题
        var title: String?,
        // 描述
        var describe: String?,
        // 下载链接
        val url: String?,
        // apk的md5值
        val fileMd5: String?,
        // 更新类型 0.强制更新 1.提示后台更新 2.提示前台更新
        val upType: Int = UP_TYPE_NORMAL,
        // 更新文件类型 0.应用内下载 1.浏览器下载 2.跳转商店
        val fileType: Int = FILE_TYPE_INNER,
        //版本名
        val versionName: String,
        //版本号
        val versionCode: String,
        val useCache: Int = 1
    ) {

        /**
         * True only for upType 0; the default of 2 gives a normal update.
         */
        val isForce get() = upType == UP_TYPE_FORCE

        /**
         * Only the value 1, also the default, allows the cached apk.
         */
        fun useCacheApk(): Boolean = useCache == 1

    }

    companion object {
        /** 强制更新 */
        const val UP_TYPE_FORCE = 0;

        /** 普通更新 */
        const val UP_TYPE_NORMAL = 2;

        /** 后台更新 */
        const val UP_TYPE_BACK = 1



        /** 安装包的下载方式为应用内 */
        const val FILE_TYPE_INNER = 0

        /** 安装包的下载方式为浏览器 */
        const val FILE_TYPE_WEB = 1

        /** 安装包的下载方式为打开应用商店 */
        const val FILE_TYPE_MARKET = 2
    }
}
