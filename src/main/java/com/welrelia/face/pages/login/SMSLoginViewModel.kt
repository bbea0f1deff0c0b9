package com.welrelia.face.pages.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.login.callback.LoginViewState
import app.login.callback.signIn
import com.welrelia.face.App
import com.welrelia.face.beans.req.UTokenBody
import com.welrelia.face.helpers.ApiHelper

/**
 * Phone sign-in: the code is asked for (getCode) and checked (CheckCodeListener) by the SMS
 * service; after its check the server signs the phone in.
 */
class SMSLoginViewModel : ViewModel() {
    val context: Context = App.getAppContext()

    @JvmField
    var phone = ""

    @JvmField
    var code = ""

    /** True from a sent code until its countdown ends; the code button is off meanwhile. */
    val codeSent = MutableLiveData(false)

    /** The code button's text: the countdown while it runs. */
    val codeText = MutableLiveData(GET_CODE_TEXT)

    val errorMessage = MutableLiveData<String>()

    val loginState = MutableLiveData<LoginViewState>()

    suspend fun login() {
        try {
            val state = signIn { ApiHelper.api.smsLogin(UTokenBody(phone)) }
            loginState.value = state
            state.errorMessage?.let { errorMessage.value = it }
        } catch (e: Exception) {
            errorMessage.value = e.message ?: e.toString()
        }
    }

    companion object {
        const val GET_CODE_TEXT = "获取验证码"
    }
}
