package com.welrelia.face.pages.login

import android.os.CountDownTimer

/**
 * Counts a sent code's 60 seconds down on the code button, then lets a new code be asked for.
 */
class CountDownHelper(private val viewModel: SMSLoginViewModel) : CountDownTimer(60_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        viewModel.codeText.value = "${(millisUntilFinished + 999) / 1000}s"
    }

    override fun onFinish() {
        viewModel.codeText.value = SMSLoginViewModel.GET_CODE_TEXT
        viewModel.codeSent.value = false
    }
}
