/*
 * Holds one parsed response: the data object, the response headers that EntityRequest stores as
 * extras, a from-cache flag that DataLoader reads, and a page index that PagedDataLoader reads.
 * The page index is -1 until it is set.
 */
package com.vivo.unionsdk.request;

import java.util.Map;

public class LoadResult {
    private Object data;
    private boolean fromCache = false;
    private int pageIndex = -1;
    private Map extras = null;

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public final void setData(Object obj) {
        this.data = obj;
    }

    public final void setExtras(Map map) {
        this.extras = map;
    }

    public final void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public final Object getData() {
        return this.data;
    }

    public final boolean isFromCache() {
        return this.fromCache;
    }
}
