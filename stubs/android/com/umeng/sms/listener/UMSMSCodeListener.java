// Stand-in for Umeng SMS's answer to a code request (com.umeng.sms.listener.UMSMSCodeListener), not served here.
package com.umeng.sms.listener;

public interface UMSMSCodeListener {
    /** The service's JSON answer, e.g. {"success":true}. */
    void getCodeSuccess(String result);

    void getCodeFailed(int code, String message);
}
