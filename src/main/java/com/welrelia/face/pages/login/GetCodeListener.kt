/*
 * Handles the SMS SDK's reply to a code request. A reply whose JSON has "success" true sets
 * codeSent and starts a new CountDownHelper on the view model. Malformed JSON is only printed, and
 * a failure passes its message to errorMessage.
 */
package com.welrelia.face.pages.login

import com.umeng.sms.listener.UMSMSCodeListener
import org.json.JSONException
import org.json.JSONObject

class GetCodeListener(private val viewModel: SMSLoginViewModel) : UMSMSCodeListener {
    override fun getCodeSuccess(code: String) {
        try {
            val jsonObject = JSONObject(code)
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                viewModel.codeSent.value = true
                val countDownTimer = CountDownHelper(viewModel)
                countDownTimer.start()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun getCodeFailed(code: Int, message: String?) {
        viewModel.errorMessage.value = message
    }
}
