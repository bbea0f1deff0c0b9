// Stand-in for Umeng's SMS verification (com.umeng.sms.UMSMS), not served here and with no SMS to
// send: a code request issues a new six-digit code for the phone number and keeps it (lastCode shows
// it, as the text message would); a check accepts that code once.
package com.umeng.sms;

import android.content.Context;
import com.umeng.sms.listener.UMSMSCheckListener;
import com.umeng.sms.listener.UMSMSCodeListener;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class UMSMS {
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void getVerificationCode(Context context, String phone, UMSMSCodeListener listener) {
        if (phone == null || phone.trim().isEmpty()) {
            listener.getCodeFailed(1001, "Phone number is empty");
            return;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(phone.trim(), code);
        }
        listener.getCodeSuccess(answer(true, null));
    }

    public static void commitVerificationCode(String phone, String code, UMSMSCheckListener listener) {
        String key = phone == null ? "" : phone.trim();
        String issued;
        boolean matched;
        synchronized (codes) {
            issued = codes.get(key);
            matched = issued != null && code != null && issued.equals(code.trim());
            if (matched) codes.remove(key);
        }
        if (issued == null) {
            listener.checkCodeFailed(1002, "Get a verification code first");
        } else if (matched) {
            listener.checkCodeSuccess(answer(true, true));
        } else {
            listener.checkCodeFailed(1003, "Wrong verification code");
        }
    }

    /** The code last issued for this phone number and not yet used, or null. */
    public static String lastCode(String phone) {
        synchronized (codes) {
            return codes.get(phone == null ? "" : phone.trim());
        }
    }

    private static String answer(boolean success, Boolean verifyStatus) {
        try {
            JSONObject json = new JSONObject().put("success", success);
            if (verifyStatus != null) json.put("data", new JSONObject().put("verifyStatus", verifyStatus));
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
