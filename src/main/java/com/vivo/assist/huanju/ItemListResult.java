/*
 * List result carrying the page index and the raw items list from HjListCallback. Both page
 * accessors override LoadResult's and use this class's own field.
 */
package com.vivo.assist.huanju;

import java.util.List;

import com.vivo.unionsdk.request.LoadResult;

public final class ItemListResult extends LoadResult {

    private int pageIndex2;

    private List items;

    @Override
    public int getPageIndex() {
        return pageIndex2;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex2 = pageIndex;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

}
