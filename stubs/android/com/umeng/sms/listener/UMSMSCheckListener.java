// Stand-in for Umeng SMS's answer to a code check (com.umeng.sms.listener.UMSMSCheckListener), not served here.
package com.umeng.sms.listener;

public interface UMSMSCheckListener {
    /** The service's JSON answer, e.g. {"success":true,"data":{"verifyStatus":true}}. */
    void checkCodeSuccess(String result);

    void checkCodeFailed(int code, String message);
}
