/*
 * Callbacks that BuyChapterView uses to hand buy and batch-buy clicks to its owner.
 */
package com.tortemex.fread.commonlib.view.purchase;

public interface BuyChapterListener {
    /**
     * 监听购买按钮
     */
    void onBuyChapter(int chapterNum, String chapterId, boolean isBatch);

    /**
     * 批量购买
     */
    void onBatchBuy(String chapter);
}
