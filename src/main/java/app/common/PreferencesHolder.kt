/*
 * Holds one private SharedPreferences file for the whole app and a single shared editor, both
 * created when the object is first used. It also reports whether the agreement flag is stored as
 * true.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.welrelia.face.App

object PreferencesHolder {

    val preferences: SharedPreferences =
        App.getAppContext()
            .getSharedPreferences("Wand", Context.MODE_PRIVATE)

    val editor: SharedPreferences.Editor = preferences.edit()

    fun isAgreed(): Boolean {
        Log.d("Wand", "getIsAgreement  " + preferences.getBoolean("isAgreement", false))
        // A missing key reads as false, so a fresh install counts as not agreed.
        return preferences.getBoolean("isAgreement", false)
    }
}
