package com.vivo.sdkplugin.payment.model;

/**
 * A pay channel of the checkout: its number (payType: 1 Alipay, 2 UnionPay, 4 phone card, 5 J card,
 * 6 balance, 7 WeChat, 8 QQ wallet, 10 password-free), the activity the server runs on it (type,
 * description), and its row in the list: selected, the benefit text, and the password-free option
 * (shown, checked).
 */
public final class ChannelInfo {
    private int payType;
    /**
     * type is the server activity's type, not the channel number (payType).
     */
    private int type;
    private String description;
    /**
     * When non-empty, the benefit text is shown instead of the description.
     */
    private String benefitText;
    private String icon;
    private String name;
    private String packageName;
    private int status;
    /**
     * The row's index in the list. PayChannelPresenter hides the divider when it equals count - 1,
     * so it must follow the list order.
     */
    private int position;
    /**
     * This drives the row's radio button. This class does not keep the selection to one channel.
     */
    private boolean selected;
    private boolean freePayShown;
    /**
     * The row's checkbox listener writes this, so the choice survives rebinding.
     */
    private boolean freePayChecked;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBenefitText() {
        return benefitText;
    }

    public void setBenefitText(String benefitText) {
        this.benefitText = benefitText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFreePayShown() {
        return freePayShown;
    }

    public void setFreePayShown(boolean freePayShown) {
        this.freePayShown = freePayShown;
    }

    public boolean isFreePayChecked() {
        return freePayChecked;
    }

    public void setFreePayChecked(boolean freePayChecked) {
        this.freePayChecked = freePayChecked;
    }
}
