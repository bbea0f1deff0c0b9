package app.login.callback

import app.common.UserSession
import com.welrelia.face.beans.BaseResp
import com.welrelia.face.beans.resp.AuthResp

/**
 * The end of one sign-in: the signed-in user, or the server's message when it refused.
 */
class LoginViewState(@JvmField val result: AuthResp?, @JvmField val errorMessage: String?)

/**
 * Sends one sign-in request; an accepted answer is kept in UserSession (which tells the pages).
 */
suspend fun signIn(request: suspend () -> BaseResp<AuthResp>): LoginViewState {
    val resp = request()
    val user = resp.data
    if (resp.isOk && user != null) {
        UserSession.saveUser(user)
        return LoginViewState(user, null)
    }
    return LoginViewState(null, resp.msg)
}
