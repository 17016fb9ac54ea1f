// Stand-in for the UnionPay payment plug-in (not served here): billing is not rebuilt. startPay
// opens the plug-in's payment activity (com.unionpay.uppay.PayActivity, to be declared in the
// manifest), which answers the caller's onActivityResult with "pay_result" = "cancel", unless a
// test's own call to answerNextPayment gives the next payment another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** The request code of the payment activity. */
    public static final int REQUEST_CODE = 10;

    private static String nextAnswer;

    /** Stand-in only: "success", "fail" or "cancel" for the next payment. */
    public static synchronized void answerNextPayment(String payResult) {
        nextAnswer = payResult;
    }

    public static synchronized String takeAnswer() {
        String answer = nextAnswer != null ? nextAnswer : "cancel";
        nextAnswer = null;
        return answer;
    }

    /** Returns 0: the plug-in is there and the payment started. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class)
                .putExtra("tn", orderInfo)
                .putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Always 0 here, unlike the plug-in, which reports when it is not installed.
        return 0;
    }
}
