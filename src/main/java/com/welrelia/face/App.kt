/*
 * Application subclass that publishes itself as a static instance for app-wide Context access and,
 * on launch, sets up key-value storage, update metadata, analytics and sharing platforms. Only the
 * analytics pre-initialization runs unconditionally; everything else waits until PreferencesHolder
 * reports that the user has agreed.
 */
package com.welrelia.face

import android.app.Application
import android.content.Context
import android.util.Log
import com.welrelia.face.configs.AppConfig
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import app.common.PreferencesHolder
import settings.UmengChannel
import app.update.UpdateManager

class App : Application() {
    companion object {
        @Volatile
        lateinit var instance: App
        /**
         * Reads through the lateinit instance, so calling any of these accessors before onCreate
         * throws UninitializedPropertyAccessException.
         */
        val appContext: Context
            @JvmName("appContext") get() = instance.applicationContext

        @JvmStatic
        fun getAppContext(): Context = appContext

        @JvmStatic
        fun getContext(): Context = appContext
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any SDK setup so the static accessors work from this point on.
        instance = this

        if (PreferencesHolder.isAgreed()) {
            val mmkvDir = MMKV.initialize(this)
            Log.d("Wand", "mmkv rootDir = $mmkvDir")

            UpdateManager.appName = "YOUR_APP_KEY"
            UpdateManager.appChannel = AppConfig.channel
            UpdateManager.appKey = null
        }

        // Pre-initialization happens on every launch; the full init with channel and device type
        // follows only after agreement.
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "")
        if (PreferencesHolder.isAgreed()) {
            UMConfigure.setLogEnabled(false)
            UMConfigure.init(
                this,
                "YOUR_UMENG_APP_KEY",
                UmengChannel.channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )

            PlatformConfig.setWeixin(
                "YOUR_WX_APP_ID",
                "YOUR_WX_APP_SECRET"
            )
            PlatformConfig.setWXFileProvider("com.welrelia.face.fileprovider")
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
            PlatformConfig.setQQFileProvider("com.welrelia.face.fileprovider")
        }

    }
}
