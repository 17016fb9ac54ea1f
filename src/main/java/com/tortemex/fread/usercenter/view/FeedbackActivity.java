/*
 * Collects feedback text and a contact phone number and submits them with a request. A text
 * watcher keeps the content within its length limit while the user types, and the send button
 * checks both fields before sending. On success a toast appears and the page closes; on failure
 * the request's message is toasted and the input is kept.
 */
package com.tortemex.fread.usercenter.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.request2.FeedbackRequest;

public class FeedbackActivity extends FYBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.nva_title)).setText("意见反馈");
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FeedbackActivity.class);
                finish();
            }
        });

        // Both fields are final so the listeners below can read them.
        final EditText phoneEdit = (EditText)findViewById(R.id.activity_feedback_layout_phoneNum_et);
        final EditText contentEdit = (EditText) findViewById(R.id.activity_feedback_layout_content_et);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length counts UTF-16 code units, and a common Chinese character is one unit.
                if (s.toString().length() > 120) {
                    CommonUtils.showToast("最多只能输入120个汉字", false);
                    // Setting the text inside the watcher fires it again, but the shortened text
                    // is under the limit, so it stops there. Example: pasting 130 characters
                    // leaves the first 119.
                    contentEdit.setText(s.toString().substring(0, 119));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.activity_feedback_layout_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, FeedbackActivity.class);
                String content = contentEdit.getText().toString();
                String phone = phoneEdit.getText().toString();

                // Text made only of whitespace counts as empty.
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    CommonUtils.showToast("请输入您的意见", false);
                    return;
                }

                // The number must pass the helper check and be exactly 11 characters long.
                if (TextUtils.isEmpty(phone) || !CommonUtils.isPhoneNumber(phone) || phone.length() != 11) {
                    CommonUtils.showToast("请输入正确手机号", false);
                    return;
                }

                new FeedbackRequest(FeedbackActivity.this, phone, content, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        CommonUtils.showToast("提交成功", false);
                        finish();
                    }

                    @Override
                    public void onResult(String errorMessage) {
                        // The error text from the request is shown as is, and the typed input
                        // stays for a retry.
                        CommonUtils.showToast(errorMessage, false);
                    }
                });
            }
        });
    }
}
