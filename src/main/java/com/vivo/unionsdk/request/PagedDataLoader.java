/*
 * Loads results one page at a time. Each accepted loadData moves pageIndex one ahead and sends it
 * as page_index, but only once the previous page has arrived or the last result reported page -1.
 * onSuccess records the page of the result as loadedPage. onFailure steps pageIndex back, never
 * below 0, so the next load asks for the same page again.
 */
package com.vivo.unionsdk.request;

import com.vivo.unionsdk.Logger;

import java.util.HashMap;

public final class PagedDataLoader extends DataLoader {
    private int loadedPage;
    private int pageIndex;

    public PagedDataLoader(ParamRequester requester) {
        super(requester);
        this.loadedPage = 0;
        this.pageIndex = 0;
        this.loadedPage = 0;
        this.pageIndex = 0;
    }

    @Override
    public final void onFailure(RequestError requestError) {
        super.onFailure(requestError);
        this.pageIndex--;
        Logger.debug("test", "f = " + this.pageIndex);
        this.pageIndex = Math.max(0, this.pageIndex);
        Logger.debug("test", "f1 = " + this.pageIndex);
    }

    @Override
    public final void onSuccess(LoadResult loadResult) {
        super.onSuccess(loadResult);
        this.loadedPage = loadResult.getPageIndex();
    }

    @Override
    protected final void requestData(HashMap map) {
        Logger.debug("PagedDataLoader", "loadData, loading page is " + this.pageIndex);
        if (map == null) {
            map = new HashMap();
        }
        // The page number is sent as a string, for example "1" for the first load after a reset.
        map.put("page_index", String.valueOf(this.pageIndex));
        super.requestData(map);
    }

    @Override
    public final void loadData(boolean reset) {
        Logger.debug("PagedDataLoader", "loadData, mPageIndex = " + this.pageIndex + ", mLoadedPage = " + this.loadedPage + ", reset = " + reset);
        dispatchLoad(reset);
        // Example: starting from 0/0, pageIndex becomes 1 and is requested. Until that result
        // arrives, 1 does not equal 0, so another loadData only notifies the listener. After a
        // success with page 1, the next call requests page 2.
        if ((this.pageIndex == this.loadedPage || this.loadedPage == -1)) {
            this.pageIndex++;
            requestData(null);
        }
    }

    @Override
    public final boolean isFirstPage() {
        // The first request increments pageIndex from 0, so page 1 is the first page.
        return this.pageIndex == 1;
    }

    @Override
    protected final void reset() {
        super.reset();
        this.loadedPage = 0;
        // Zeroing both counters lets the next loadData request page 1.
        this.pageIndex = 0;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }
}
