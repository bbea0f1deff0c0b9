/*
 * Keeps the signed-in user and its token in MMKV, with an in-memory copy of each that is loaded on
 * first read. The login check looks at the stored user, not the token. requireLogin runs the
 * action at once when a user exists. Otherwise it opens the login screen for a result and passes
 * the action to the result callback. saveUser and clear change storage and memory together, then
 * post a UserChangeEvent on EventBus.
 */
package app.common

import activity.ActivityResultListener
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.login.callback.ActivityResultCallback
import com.welrelia.face.beans.event.UserChangeEvent
import com.welrelia.face.beans.resp.AuthResp
import com.welrelia.face.pages.login.LoginActivity
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

object UserSession {

    /**
     * The default MMKV instance, shared by every read and write in this object.
     */
    val store: MMKV = MMKV.defaultMMKV()

    private var token: String? = null

    private var currentUser: AuthResp? = null

    var loginState = 0

    fun getToken(): String? {
        // An empty token triggers a reread just like null does, so an empty cached value is looked
        // up again on every call.
        if (token.isNullOrEmpty()) {
            token = store.decodeString("token")
        }
        return token
    }

    fun getUser(): AuthResp? {
        if (currentUser == null) {
            // The user is stored as a Parcelable and decoded back into AuthResp.
            currentUser = store.decodeParcelable("user", AuthResp::class.java)
        }
        return currentUser
    }

    fun isLoggedOut(): Boolean = getUser() == null

    fun requireLogin(context: Context, callback: () -> Unit) {
        if (getUser() != null) {
            callback()
        } else {
            // Starting an activity for a result needs a FragmentActivity, so any other context,
            // such as the application, fails fast.
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("context must be extends FragmentActivity")
            }
            // Request code 111 tags the login launch.
            ActivityResultListener(context, LoginActivity::class.java).start(111, ActivityResultCallback(callback))
        }
    }

    /** Keeps the signed-in user and its token, and tells the pages that show the user. */
    fun saveUser(user: AuthResp) {
        store.encode("token", user.token)
        store.encode("user", user)
        token = user.token
        currentUser = user
        EventBus.getDefault().post(UserChangeEvent())
    }

    /** Forgets the user and its token (sign out), and tells the pages that show the user. */
    fun clear() {
        store.removeValueForKey("token")
        store.removeValueForKey("user")
        token = null
        currentUser = null
        EventBus.getDefault().post(UserChangeEvent())
    }

}
