/*
 * Drives the prepaid-card recharge form. It has a number field, a password field with delete and
 * show/hide icons, and a tips line. The constructor attaches a CardLayoutListener to the layout
 * view. onInit looks up the widgets, wires the click handler and attaches CardNumberWatcher and
 * VisibilityWatcher, which reach back into the package-private fields. onBind2 takes the card type
 * and picks the tips text. getCardNumber and getCardPassword return the fields without the spaces
 * the formatting adds.
 */
package com.vivo.sdkplugin.payment.adapter;

import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.dalrevex.apps.presenter.ViewPresenter;
import com.vivo.unionsdk.Logger;
import com.vivo.unionsdk.ResourceUtils;
import com.vivo.unionsdk.SdkManager;

@Instrumented
public final class CardRechargePresenter extends ViewPresenter
    implements android.view.View.OnClickListener
{

    public CardRechargePresenter(String s, View view, View layoutView, ScrollView scrollview)
    {
        super(view);
        packageName = s;
        // The listener keeps both this presenter and the ScrollView, so later scrolling can find
        // the tips view by name.
        layoutView.addOnLayoutChangeListener(new CardLayoutListener(this, scrollview));
    }

    @Override
    protected final void onBind2(Object obj)
    {
        // The bound object must be a non-null String; it is compared with equals below.
        String cardType = (String)obj;
        Logger.debug("CardRechargePresenter", (new StringBuilder("onBind, cardType = ")).append(cardType).toString());
        // Game type 0 uses the "single_tips" strings and any other type uses the "recharge_tips"
        // strings. In both cases, "100004" uses its own string, and "100001", "100002" and
        // "100003" each fill the shared format with a different operator text.
        if(SdkManager.getGameType(context, packageName) == 0)
        {
            if(cardType.equals("100004"))
                tipsView.setText(ResourceUtils.getString("vivo_payment_jcard_single_tips"));
            else
            if(cardType.equals("100001"))
            {
                TextView textView = tipsView;
                String tips = ResourceUtils.getFormattedString("vivo_payment_card_single_tips", new Object[] {
                    ResourceUtils.getString("vivo_payment_mobile_text")
                });
                textView.setText(tips);
            } else
            if(cardType.equals("100002"))
            {
                TextView textView = tipsView;
                String tips = ResourceUtils.getFormattedString("vivo_payment_card_single_tips", new Object[] {
                    ResourceUtils.getString("vivo_payment_union_text")
                });
                textView.setText(tips);
            } else
            if(cardType.equals("100003"))
            {
                TextView textView = tipsView;
                String tips = ResourceUtils.getFormattedString("vivo_payment_card_single_tips", new Object[] {
                    ResourceUtils.getString("vivo_payment_telecom_text")
                });
                textView.setText(tips);
            }
        } else
        if(cardType.equals("100004"))
            tipsView.setText(ResourceUtils.getString("vivo_payment_jcard_recharge_tips"));
        else
        if(cardType.equals("100001"))
        {
            TextView textView = tipsView;
            String tips = ResourceUtils.getFormattedString("vivo_payment_card_recharge_tips", new Object[] {
                ResourceUtils.getString("vivo_payment_mobile_text")
            });
            textView.setText(tips);
        } else
        if(cardType.equals("100002"))
        {
            TextView textView = tipsView;
            String tips = ResourceUtils.getFormattedString("vivo_payment_card_recharge_tips", new Object[] {
                ResourceUtils.getString("vivo_payment_union_text")
            });
            textView.setText(tips);
        } else
        if(cardType.equals("100003"))
        {
            TextView textView = tipsView;
            String tips = ResourceUtils.getFormattedString("vivo_payment_card_recharge_tips", new Object[] {
                ResourceUtils.getString("vivo_payment_telecom_text")
            });
            textView.setText(tips);
        }
    }

    public final String getCardNumber()
    {
        // Strips the grouping spaces, so "1234 5678 9" returns "123456789".
        return numberInput.getText().toString().replace(" ", "").trim();
    }

    public final String getCardPassword()
    {
        return pwdInput.getText().toString().replace(" ", "").trim();
    }

    @Override
    protected final void onInit(View view)
    {
        Logger.debug("CardRechargePresenter", "onCreate");
        // Must run before any watcher or click fires, because those use these fields directly.
        numberInput = (EditText)findView("vivo_payment_card_recharge_number");
        pwdInput = (EditText)findView("vivo_payment_card_recharge_pwd");
        numberDelete = (ImageView)findView("vivo_payment_card_recharge_number_delete");
        pwdDelete = (ImageView)findView("vivo_payment_card_recharge_pwd_delete");
        pwdEye = (ImageView)findView("vivo_payment_card_recharge_pwd_eye");
        tipsView = (TextView)findView("vivo_payment_card_recharge_tips");
        numberDelete.setOnClickListener(this);
        pwdDelete.setOnClickListener(this);
        pwdEye.setOnClickListener(this);
        // Each field gets its own watcher: the number field is reformatted, while the password
        // field only toggles its delete icon.
        numberInput.addTextChangedListener(numberWatcher);
        pwdInput.addTextChangedListener(pwdWatcher);
    }

    @Override
    public final void onClick(View view)
    {
        CrashTrail.getInstance().onClickEventEnter(view, CardRechargePresenter.class);
        Logger.info("CardRechargePresenter", "onClick");
        // Views are told apart by id. Clearing a field through setText also goes through its
        // watcher, which hides the matching delete icon.
        if(view.getId() == numberDelete.getId()) {
            numberInput.setText("");
        } else if(view.getId() == pwdDelete.getId()) {
            pwdInput.setText("");
        } else if(view.getId() == pwdEye.getId()) {
            // The text is read first so it can be put back after the transformation changes.
            String s = pwdInput.getText().toString();
            if(pwdVisible) {
                pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdInput.setText(s);
                // Putting the text back moves the cursor, so this places it at the end again.
                pwdInput.setSelection(s.length());
                pwdEye.setImageResource(ResourceUtils.getIdentifier("vivo_payment_edit_pwd_see", "drawable"));
            } else {
                pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdInput.setText(s);
                pwdInput.setSelection(s.length());
                pwdEye.setImageResource(ResourceUtils.getIdentifier("vivo_payment_edit_pwd_not_see", "drawable"));
            }
            // The flag flips after the icon is updated: true means the password is shown in plain
            // text.
            pwdVisible = !pwdVisible;
            return;
        }
    }

    /**
     * These three fields are package-private because CardNumberWatcher and VisibilityWatcher
     * access them.
     */
    EditText numberInput;
    ImageView numberDelete;
    ImageView pwdDelete;
    private EditText pwdInput;
    private ImageView pwdEye;
    private String packageName;
    private TextView tipsView;
    private boolean pwdVisible = false;
    private TextWatcher pwdWatcher = new VisibilityWatcher(this);
    private TextWatcher numberWatcher = new CardNumberWatcher(this);
}
