/*
 * Connects the phone sign-in layout to SMSLoginViewModel. Each edit copies the field's text into
 * phone or code, and two SmsLoginClickListener instances act on it, type 1 on the code button and
 * 0 on login. Observers push codeText, codeSent, errorMessage and loginState back to the views.
 */
package com.welrelia.face.pages.login

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModelProvider
import app.login.callback.ButtonBinder
import app.login.callback.LoginUiObserver
import app.login.callback.SmsLoginClickListener
import com.welrelia.face.R
import com.welrelia.face.base.BaseActivity

/**
 * Phone + SMS code sign-in. It ends once signed in; LoginActivity, which started it, then ends too.
 */
class SMSLoginActivity : BaseActivity() {

    lateinit var viewModel: SMSLoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_login)
        // NewInstanceFactory works because SMSLoginViewModel has a no-argument constructor, and
        // the provider hands back the same instance after a configuration change.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(SMSLoginViewModel::class.java)
        val getCode = findViewById<Button>(R.id.btnGetCode)
        findViewById<EditText>(R.id.etPhone).doAfterTextChanged { viewModel.phone = it.toString() }
        findViewById<EditText>(R.id.etCode).doAfterTextChanged { viewModel.code = it.toString() }
        getCode.setOnClickListener(SmsLoginClickListener(this, 1))
        findViewById<View>(R.id.btnLogin).setOnClickListener(SmsLoginClickListener(this, 0))
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }

        // Both button streams bind to the same button, told apart by the second argument.
        viewModel.codeText.observe(this, ButtonBinder(getCode, 0))
        viewModel.codeSent.observe(this, ButtonBinder(getCode, 1))
        viewModel.errorMessage.observe(this, LoginUiObserver(findViewById<TextView>(R.id.tvError)))
        viewModel.loginState.observe(this, LoginUiObserver(this))
    }
}
