/*
 * Page for the user's real name and ID number. When params carries both realName and idCard, it
 * shows them masked in disabled fields and hides the commit button and tips. Otherwise both fields
 * start empty and editable. Touching the outer layout hides the keyboard, the name field is capped
 * at 20 characters, and the ID field, commit button and title controls each get their own
 * listener. The page is cancelable.
 */
package com.vivo.sdkplugin.payment.result;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.ui.LoadingDialog;
import com.vivo.unionsdk.ui.BasePage;

import java.util.Map;

public final class RealNameAuthPage extends BasePage
{
	public RealNameAuthPage(Activity activity, Map map)
    {
        super(activity, map);
    }

    // Keeps the first character and masks the rest
    private static String maskName(String s)
    {
        // Throws on an empty string; onCreate calls it only after an emptiness check. One star
        // replaces each later character, so a 3-character name becomes its first character plus
        // two stars.
        String masked = s.substring(0, 1);
        int j = s.length();
        for(int i = 0; i < j - 1; i++)
            masked = (new StringBuilder()).append(masked).append("*").toString();

        return masked;
    }

    // Keeps the first three and the last four characters and masks the rest
    private static String maskIdCard(String s)
    {
        // An 18-character ID keeps 3 leading and 4 trailing characters with 11 stars between.
        // Below 7 characters no stars are added, and under 4 characters substring throws.
        int j = s.length();
        String stars = "";
        for(int i = 0; i < j - 7; i++)
            stars = (new StringBuilder()).append(stars).append("*").toString();

        return s.substring(0, 3) + stars + s.substring(j - 4);
    }

    @Override
    protected final void onCreate()
    {
        super.onCreate();
        // Views below are looked up by resource name after this layout is set.
        setContentLayout("vivo_user_info_layout");
        Logger.info("RealNameAuthActivity", "onCreate");
        totalLayout = (LinearLayout)findViewByName("vivo_login_total_layout");
        // Touches on the background hide the keyboard and are consumed there.
        totalLayout.setOnTouchListener(new HideKeyboardListener(this));
        tipsLayout = (LinearLayout)findViewByName("user_info_tips_layout");
        titleLayout = (LinearLayout)findViewByName("titleLeftBtn_layout");
        titleLeftButton = (Button)findViewByName("titleLeftBtn");
        nameEdit = (EditText)findViewByName("user_name_editview");
        nameEdit.addTextChangedListener(new MaxLengthWatcher(this));
        idEdit = (EditText)findViewByName("user_id_editview");
        idEdit.addTextChangedListener(new AmountLimitWatcher(this));
        commitButton = (Button)findViewByName("user_info_commit_btn");
        commitButton.setOnClickListener(new SubmitClickListener(this));
        titleLayout.setOnClickListener(new CloseClickListener(this));
        titleLeftButton.setOnClickListener(new DismissClickListener(this));
        ((TextView)findViewByName("user_info_notice")).setText(Html.fromHtml(ResourceUtils.getString("vivo_user_info_notice_text")));
        // Both values are read from params as strings; a non-String value fails the cast.
        String realName = (String)params.get("realName");
        String idCard = (String)params.get("idCard");
        Logger.debug("RealNameAuthActivity", (new StringBuilder("mUserName = ")).append(realName).append(" mUserID = ").append(idCard).toString());
        // Already verified: show masked values read-only
        if(!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idCard))
        {
            String maskedName = maskName(realName);
            String maskedId = maskIdCard(idCard);
            nameEdit.setText(maskedName);
            idEdit.setText(maskedId);
            idEdit.setEnabled(false);
            nameEdit.setEnabled(false);
            // 4 is View.INVISIBLE, so the hidden views still keep their space; the 0 used below is
            // View.VISIBLE.
            commitButton.setVisibility(4);
            tipsLayout.setVisibility(4);
            return;
        } else
        {
            // Both fields are cleared and re-enabled so the user can type a name and ID.
            nameEdit.setText("");
            idEdit.setText("");
            idEdit.setEnabled(true);
            nameEdit.setEnabled(true);
            commitButton.setVisibility(0);
            tipsLayout.setVisibility(0);
            return;
        }
    }

    @Override
    public final boolean isCancelable()
    {
        return true;
    }

    @Override
    protected final int getScreenOrientation()
    {
        // 1 is the value Android's ActivityInfo uses for portrait orientation.
        return 1;
    }

    private LinearLayout totalLayout;
    private LinearLayout tipsLayout;
    private LinearLayout titleLayout;
    private Button titleLeftButton;
    /**
     * Package-visible so MaxLengthWatcher can rewrite the trimmed name.
     */
    EditText nameEdit;
    EditText idEdit;
    private Button commitButton;
    String userName;
    String userId;
    LoadingDialog authHelper;
}
