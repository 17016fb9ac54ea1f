// Stand-in for the Alipay SDK (not served here): billing is not rebuilt, so every payment answers
// unpaid (6001, cancelled by the user) unless a test's own call to answerNextPayment gives the next
// payment another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String[] nextAnswer;

    public PayTask(Activity activity) {
    }

    /** Stand-in only: the resultStatus, memo and result that the next payment answers with. */
    public static synchronized void answerNextPayment(String resultStatus, String memo, String result) {
        nextAnswer = new String[]{resultStatus, memo, result};
    }

    private static synchronized String[] takeAnswer() {
        String[] answer = nextAnswer != null ? nextAnswer : new String[]{"6001", "cancelled by the user", ""};
        nextAnswer = null;
        return answer;
    }

    /**
     * orderInfo is ignored and no page shows, unlike Alipay, which pays that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String[] answer = takeAnswer();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer[0]);
        result.put("memo", answer[1]);
        result.put("result", answer[2]);
        return result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String[] answer = takeAnswer();
        return "resultStatus={" + answer[0] + "};memo={" + answer[1] + "};result={" + answer[2] + "}";
    }
}
