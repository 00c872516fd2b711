/* Stand-in for the Alipay SDK's PayTask: no payment service here, so every payment answers unpaid (6001, user cancelled). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** For tests only: the answer pay() gives. Unpaid by default; only test code may set a paid answer (and put it back). */
    public static String answer = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
