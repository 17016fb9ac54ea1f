// Stand-in for the UnionPay payment plug-in (not served here): its payment screen, which takes no
// payment: it answers "pay_result" (see UPPayAssistEx) and closes.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.takeAnswer()));
        finish();
    }
}
