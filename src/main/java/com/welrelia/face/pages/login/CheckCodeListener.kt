/*
 * Checks the SMS SDK's reply to a code check and logs in on success. Login is launched in the view
 * model's scope only when the reply JSON has "success" true and data.verifyStatus true; a JSON
 * error is only printed, and a failed check copies its message to errorMessage.
 */
package com.welrelia.face.pages.login

import androidx.lifecycle.viewModelScope
import com.umeng.sms.listener.UMSMSCheckListener
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class CheckCodeListener(private val viewModel: SMSLoginViewModel) : UMSMSCheckListener {
    override fun checkCodeSuccess(code: String) {
        try {
            val jsonObject = JSONObject(code)
            if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                val data = jsonObject.getJSONObject("data")
                // A missing "data" object makes getJSONObject throw, which lands in the catch
                // below, so no login happens.
                if (data.has("verifyStatus") && data.getBoolean("verifyStatus")) {
                    viewModel.viewModelScope.launch {
                        viewModel.login()
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun checkCodeFailed(code: Int, message: String?) {
        viewModel.errorMessage.value = message
    }
}
