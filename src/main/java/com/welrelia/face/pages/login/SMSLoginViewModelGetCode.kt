/*
 * Asks the SMS SDK to send a code to the model's phone, with GetCodeListener handling the reply.
 */
package com.welrelia.face.pages.login

import androidx.lifecycle.viewModelScope
import com.umeng.sms.UMSMS
import kotlinx.coroutines.launch

fun SMSLoginViewModel.getCode(){
    viewModelScope.launch {
        UMSMS.getVerificationCode(context, phone, GetCodeListener(this@getCode))
    }
}
