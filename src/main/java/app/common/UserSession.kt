package app.common

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.login.callback.ActivityResultCallback
import com.welrelia.face.beans.resp.User
import com.welrelia.face.pages.login.LoginActivity
import com.tencent.mmkv.MMKV

object UserSession {

    val store: MMKV = MMKV.d()

    private var token: String? = null

    private var currentUser: User? = null

    var loginState = 0

    fun getToken(): String? {
        if (token.isNullOrEmpty()) {
            token = store.c("token")
        }
        return token
    }

    fun getUser(): User? {
        if (currentUser == null) {
            currentUser = store.b("user", User::class.java)
        }
        return currentUser
    }

    fun isLoggedOut(): Boolean = getUser() == null

    fun requireLogin(context: Context, callback: r8.a_2<i8.h_2>) {
        if (getUser() != null) {
            callback.d()
        } else {
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("context must be extends FragmentActivity")
            }
            v6.a_2(context, LoginActivity::class.java).a(111, ActivityResultCallback(callback))
        }
    }

}
