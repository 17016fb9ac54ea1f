package com.vivo.assist;

import com.huanju.data.content.raw.info.HjInfoDetail;
import com.huanju.data.content.raw.info.HjInfoListItem;

/**
 * A game guide of the content service: a list entry (type 0) or one guide in full (type -1).
 */
public final class HjItem {
    /**
     * Fixed at construction; neither setter checks it against the part it fills.
     */
    private final int type;
    private HjInfoDetail detail;
    private HjInfoListItem listItem;

    public HjItem(int type) {
        this.type = type;
    }

    public void setDetail(HjInfoDetail detail) {
        this.detail = detail;
    }

    public void setListItem(HjInfoListItem listItem) {
        this.listItem = listItem;
    }
}
