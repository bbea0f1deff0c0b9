/*
 * Builds app-wide settings once, when the object is first touched: a version label, a device id,
 * the server and feedback URLs and the default MMKV store. It also reads a channel name from the
 * installed APK again on every access. Both URLs go through address, so face.server must be set
 * before first use to redirect them. feedbackUrl is built lazily on first read and embeds
 * deviceId.
 */
package com.welrelia.face.configs

import android.os.Build
import android.text.TextUtils
import apkchannel.ChannelData
import com.blankj.utilcode.util.SPUtils
import com.meituan.android.walle.ChannelReader
import com.welrelia.face.App
import com.tencent.mmkv.MMKV
import deviceid.UdidStore
import java.io.File
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

object AppConfig {
    @JvmField
    val version = String.format("v%s", "1.1.0")

    // Cached UDID, else the one saved in preferences, else a newly generated one
    @JvmField
    val deviceId: String = run {
        // Double-checked locking: the outer test skips the lock once a value is cached. The inner
        // test under the lock keeps a second waiting thread from loading or generating again.
        val udid: String? = if (UdidStore.udid == null) {
            synchronized(UdidStore::class.java) {
                if (UdidStore.udid == null) {
                    // A saved value is copied into UdidStore so later reads take the unlocked
                    // path. Without one, the result of generateUdid is used as returned.
                    val saved = SPUtils.getInstance().getString("KEY_UDID", null)
                    if (saved != null) {
                        UdidStore.udid = saved
                        UdidStore.udid
                    } else {
                        UdidStore.generateUdid("")
                    }
                } else {
                    UdidStore.udid
                }
            }
        } else {
            UdidStore.udid
        }
        // If every source yields null, this placeholder is stored, so deviceId is never null.
        udid ?: "null-deviceId"
    }

    // Channel written into the APK, or the default name when none is found
    @JvmStatic
    val channel: String
        get() {
            val context = App.getAppContext()
            // Any Throwable while reading sourceDir, not only a null applicationInfo, falls
            // through to the default name.
            val sourceDir: String? = try {
                context.applicationInfo?.sourceDir
            } catch (e: Throwable) {
                null
            }
            val channelData: ChannelData? = if (!TextUtils.isEmpty(sourceDir)) {
                val file = File(sourceDir)
                val map: HashMap<String, String>? = try {
                    // The raw string read from the APK is parsed as a JSON object, and every key
                    // is copied into the map as a string. A null result, or JSON that fails to
                    // parse, leaves map null and gives the default name.
                    val raw = ChannelReader.getRaw(file)
                    if (raw != null) {
                        val json = JSONObject(raw)
                        val keys = json.keys()
                        val result = HashMap<String, String>()
                        while (keys.hasNext()) {
                            val key = keys.next().toString()
                            result[key] = json.getString(key)
                        }
                        result
                    } else {
                        null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                if (map != null) {
                    // The channel entry is removed so ChannelData gets only the extra entries; for
                    // instance, {"channel":"a","k":"v"} gives channel a with extras {k=v}. A
                    // missing key gives a null channel and so the default.
                    val channelName = map["channel"]
                    map.remove("channel")
                    ChannelData(channelName, map)
                } else {
                    null
                }
            } else {
                null
            }
            val name = channelData?.channel
            return name ?: "官方版"
        }

    @JvmField
    val serverUrl = address("https://drawface.vendor.example/faceshare/")
    /**
     * All whitespace is stripped from the model name, so "Pixel 7" is sent as Pixel7. pushToken
     * and userId are sent empty.
     */
    val feedbackUrl by lazy {
        address("https://c.vendor.example/feedback_new/android.html?appid=YOUR_APP_ID" +
                "&pushToken=" +
                "&appver=" + "1.1.0" +
                "&osver=" + Build.VERSION.RELEASE +
                "&deviceType=" + (Build.MODEL?.trim()?.replace("\\s*".toRegex(), "") ?: "") +
                "&userId=" +
                "&deviceId=" + deviceId)
    }

    @JvmField
    val mmkv: MMKV = MMKV.defaultMMKV()

    /**
     * The one server setting: with the system property face.server (a base URL such as
     * http://127.0.0.1:8080/) set, url's scheme, host and port are replaced by it, path and query kept;
     * unset, url is returned unchanged.
     */
    @JvmStatic
    fun address(url: String): String {
        val server = System.getProperty("face.server")
        if (server.isNullOrEmpty()) {
            return url
        }
        val hostStart = url.indexOf("://")
        // A url without "://" comes back unchanged even when a server is set.
        if (hostStart < 0) {
            return url
        }
        val rest = url.substring(hostStart + 3)
        val pathStart = rest.indexOfFirst { it == '/' || it == '?' || it == '#' }
        // Only the server's scheme and authority are kept; any path after its host is dropped.
        val root = server.substringBefore("://") + "://" + server.substringAfter("://").substringBefore('/')
        return root + if (pathStart < 0) "" else rest.substring(pathStart)
    }
}
