/*
 * Lets the user edit a nickname and returns it to the calling screen. The current name arrives in
 * the "old_name" extra and is prefilled by initView. On save, the trimmed text must pass a length
 * check and then isValidNickname. Only then is it returned as "new_name" with RESULT_OK and the
 * screen closes. The back and clear buttons share the onClick dispatcher with the save row.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.melrevia.common.util.ToastUtils;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Instrumented
public class ChangeNameActivity extends FYBaseFragmentActivity implements View.OnClickListener {

    private EditText nameEdit;
    private ImageView clearIcon;
    /**
     * Holds the "old_name" extra; it stays null when the extra is missing or the activity has no
     * intent.
     */
    private String oldName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_name;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.nva_title);
        titleText.setText(R.string.fy_usercenter_title_nick);
        nameEdit = (EditText) findViewById(R.id.nick_et);
        clearIcon = (ImageView) findViewById(R.id.iv_close_icon);
        bindListeners();
        fillOldName();
    }

    /**
     * Prefills the field and decides whether the clear icon shows. A missing or empty name hides
     * the icon and leaves the field blank.
     */
    private void fillOldName() {
        if (getIntent() != null) {
            oldName = getIntent().getStringExtra("old_name");
            nameEdit.setText(oldName == null ? "" : oldName);
        }
        if (TextUtils.isEmpty(oldName)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
            // Puts the cursor after the prefilled text so typing appends to it; a 5-character name
            // leaves the cursor at index 5.
            nameEdit.setSelection(oldName.length());
        }
    }

    private void bindListeners() {
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every click is reported to CrashTrail before it is dispatched by view id.
        CrashTrail.getInstance().onClickEventEnter(view, ChangeNameActivity.class);
        if (view.getId() == R.id.nva_back) {
            finish();
            return;
        } else if (view.getId() == R.id.iv_close_icon) {
            nameEdit.setText("");
            return;
        } else if (view.getId() == R.id.rl_save) {
            // Whitespace at either end is trimmed before validating, so "  ab  " counts as 2
            // characters and passes the length rule.
            String nickname = nameEdit.getText().toString().trim();
            // Accepts 2 to 12 characters inclusive after trimming. "a" and a 13-character name
            // both get the length toast, and isValidNickname is never reached for them.
            if (nickname.length() < 2 || nickname.length() > 12) {
                ToastUtils.showTextToast(getString(R.string.fy_toast_nick_name_rule));
                return;
            }
            // By here the trimmed text has at least 2 characters, so the first-character substring
            // inside isValidNickname has a character to read.
            if (!isValidNickname(nameEdit.getText().toString().trim())) {
                ToastUtils.showTextToast(getString(R.string.fy_toast_nick_name_rule_error));
                return;
            }
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                return;
            }

            // The returned value is the trimmed text, not the raw field content, so surrounding
            // spaces never reach the caller.
            Intent intent = new Intent();
            intent.putExtra("new_name", nameEdit.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 检查是否为合法的昵称
     */
    public boolean isValidNickname(String nickname) {
        if (nickname == null) return false;
        // The whole string may hold only CJK ideographs in U+4E00..U+9FA5 plus \w, which by
        // default is ASCII letters, digits and underscore. "ab_1" matches; "ab cd" fails on the
        // space and "a-b" fails on the hyphen.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5\\w]+");
        Matcher m = pattern.matcher(nickname);
        boolean containsValidate = m.matches();

        // A name may not start with a digit. "1abc" passes the character-set test but its first
        // character matches [0-9]*, so the result is false; "abc1" is accepted.
        String first = nickname.substring(0, 1);
        Pattern pattern0 = Pattern.compile("[0-9]*");
        Matcher m0 = pattern0.matcher(first);
        boolean isNumber = m0.matches();

        return containsValidate && !isNumber;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
