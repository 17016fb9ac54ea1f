package com.vivo.sdkplugin.payment.model;

/**
 * A full-reduction rule: an order of at least the condition amount gets the discount (both in fen).
 */
public final class FullReduceActivity {
    private long fullConditionAmount;
    private long discount;

    /**
     * Returns the condition amount, not a count. For example, with condition 1000 and discount
     * 100, an order of 1000 fen or more is reduced by 100 fen.
     */
    public long getTotalCount() {
        return fullConditionAmount;
    }

    public void setFullConditionAmount(long fullConditionAmount) {
        this.fullConditionAmount = fullConditionAmount;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }
}
