/*
 * Holds the data for a recharge screen: a balance, several page URLs, a reminder text, a
 * description and a list of price options. All values are Strings or lists, with getters and
 * setters and no checks, so every field is null until set. The nested PriceItem defines its own
 * equality, so list lookups such as contains or indexOf match entries by id and price rather than
 * by identity.
 */
package com.tortemex.fread.usercenter.model;

import java.util.List;

public class RechargeInfoBean {

    /**
     * Money values here and in PriceItem are Strings, so a caller that needs to compute with them
     * must parse them first.
     */
    private String balance;
    private String yeePayUrl;
    private String rechargeAgreemenUrlt;
    private String phoneBillUrl;
    private String bankCardUrl;
    private String reminder;
    /**
     * Null until setPriceList runs; the stored list is returned as is.
     */
    private List<PriceItem> priceList;
    private String activeDescv;

    public String getActiveDescv() {
        return activeDescv;
    }

    public void setActiveDescv(String activeDescv) {
        this.activeDescv = activeDescv;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getYeePayUrl() {
        return yeePayUrl;
    }

    public void setYeePayUrl(String yeePayUrl) {
        this.yeePayUrl = yeePayUrl;
    }

    public String getRechargeAgreemenUrlt() {
        return rechargeAgreemenUrlt;
    }

    public void setRechargeAgreemenUrlt(String rechargeAgreemenUrlt) {
        this.rechargeAgreemenUrlt = rechargeAgreemenUrlt;
    }

    public String getPhoneBillUrl() {
        return phoneBillUrl;
    }

    public void setPhoneBillUrl(String phoneBillUrl) {
        this.phoneBillUrl = phoneBillUrl;
    }

    public String getBankCardUrl() {
        return bankCardUrl;
    }

    public void setBankCardUrl(String bankCardUrl) {
        this.bankCardUrl = bankCardUrl;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public List<PriceItem> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceItem> priceList) {
        this.priceList = priceList;
    }

    /**
     * One price option with id, price, welfare text, currency and voucher amounts, all Strings.
     */
    public static class PriceItem {

        private String priceId;
        private String price;
        private String rechargewelfare;
        private String bookCurrency;
        private String bookVoucher;

        public String getPriceId() {
            return priceId;
        }

        public void setPriceId(String priceId) {
            this.priceId = priceId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRechargewelfare() {
            return rechargewelfare;
        }

        public void setRechargewelfare(String rechargewelfare) {
            this.rechargewelfare = rechargewelfare;
        }

        public String getBookCurrency() {
            return bookCurrency;
        }

        public void setBookCurrency(String bookCurrency) {
            this.bookCurrency = bookCurrency;
        }

        public String getBookVoucher() {
            return bookVoucher;
        }

        public void setBookVoucher(String bookVoucher) {
            this.bookVoucher = bookVoucher;
        }


        /**
         * Two distinct items are equal only when this item has a non-null priceId and price and
         * both match the other's. For example {"1","6"} equals {"1","6"} but not {"1","8"}.
         */
        @Override
        public boolean equals(Object obj) {
            if(this == obj)
            {
                return true;
            }

            if(!(obj instanceof PriceItem))
            {
                return false;
            }

            PriceItem item = (PriceItem) obj;

            // If this item lacks either field, the result is false for every item except this same
            // reference.
            if(this.priceId != null && this.price != null)
            {
                return !(!this.priceId.equals(item.getPriceId()) || !this.price.equals(item.getPrice()));
            }
            else
                return false;
        }

    }
}
