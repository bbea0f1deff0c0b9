package settings

import com.tencent.mmkv.MMKV

/**
 * The one settings store: the default MMKV, read as SharedPreferences and written as its Editor
 * (MMKV writes each put at once). Usable once MMKV.initialize has run, i.e. after the agreement;
 * the agreement flag itself lives in PreferencesHolder's SharedPreferences.
 */
object SystemConfigStore {
    val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    val instance: MMKV
        get() = mmkv

    val editor: MMKV
        get() = mmkv
}
