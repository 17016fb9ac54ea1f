/*
 * Turns book-detail values into display strings built from the activity's string resources, and
 * loads one book's detail over HTTP for that activity. loadDetail sends a GET with the book id,
 * and its parser callbacks act only while isViewAttached reports a view. On success it binds user
 * and book info or shows an empty state, and on failure it picks an empty state or ends the
 * refresh. The formatting methods do not depend on the request and can be called at any time, but
 * each one reads resources through the activity, so it must be set.
 */
package com.tortemex.fread.bookstore.presenter;

import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookDetailBean;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.httpservice.HttpCommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.http.HttpContext;
import com.tortemex.mvp.WeakViewPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class BookDetailPresenter extends WeakViewPresenter {
    /**
     * Held as a plain strong field, apart from the view the WeakViewPresenter base tracks; every
     * formatter and both request callbacks go through it.
     */
    private BookDetailActivity activity;

    public BookDetailPresenter(BookDetailActivity bookDetailActivity) {
        this.activity = bookDetailActivity;
    }

    /**
     * Integer division drops the remainder: 2500 gives "2" plus the thousand unit plus the word
     * unit, and 123456 gives "12" plus the w unit plus the word unit. Values under 1000, negative
     * ones included, are printed as they are.
     */
    public String formatWordCount(long j) {
        if (j < 1000) {
            return j + this.activity.getResources().getString(R.string.fy_unit_word);
        } else if (j < 10000) {
            return (j / 1000) + this.activity.getResources().getString(R.string.fy_unit_thousand) + this.activity.getResources().getString(R.string.fy_unit_word);
        } else {
            return (j / 10000) + this.activity.getResources().getString(R.string.fy_unit_w) + this.activity.getResources().getString(R.string.fy_unit_word);
        }
    }

    /**
     * updateTime is the update time and now the current time, both in milliseconds. Under one minute shows
     * "just now"; then minutes, hours, days; beyond 7 days the date of updateTime is shown. Example: a
     * difference of 7,200,000 ms shows 2 hours ago.
     */
    public String formatUpdateTime(long updateTime, long now) {
        Object obj;
        // A future updateTime makes elapsed negative, and it then falls into the just-now branch.
        long elapsed = now - updateTime;
        if (elapsed < 60000) {
            obj = this.activity.getResources().getString(R.string.fy_just_now);
        } else if (elapsed < 3600000) {
            StringBuilder sb = new StringBuilder();
            long minutes = elapsed / 60000;
            if (minutes <= 0) {
                minutes = 1;
            }
            // The unit resource is followed by the literal suffix "前", and the shared update
            // suffix is added after that on the last line.
            obj = sb.append(minutes).append(this.activity.getResources().getString(R.string.pickerview_minute_s)).append("前").toString();
        } else if (elapsed < 86400000) {
            StringBuilder sb = new StringBuilder();
            long hours = elapsed / 3600000;
            if (hours <= 0) {
                hours = 1;
            }
            obj = sb.append(hours).append(this.activity.getResources().getString(R.string.pickerview_hour_s)).append("前").toString();
        } else if (elapsed > 604800000) {
            obj = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(updateTime));
        } else {
            StringBuilder sb = new StringBuilder();
            long days = elapsed / 86400000;
            if (days <= 0) {
                days = 1;
            }
            obj = sb.append(days).append(this.activity.getResources().getString(R.string._day)).append("前").toString();
        }
        // Every branch gets the update suffix, the plain date branch included.
        return obj + this.activity.getResources().getString(R.string.fy_update);
    }

    public void loadDetail(String bookId) {
        TreeMap<String, Object> params = new TreeMap<>();
        // The id is sent as the "bookid" query parameter on the fixed "/api/books/" path.
        params.put("bookid", bookId);
        new HttpContext.Builder()
                .tag("API_GET_BOOK_DETAIL_DATE")
                .get()
                .baseUrl(FYBrowserHelper.getApiBaseUrl())
                .path("/api/books/")
                .params(params)
                .headers(HttpCommonParams.getHeaders())
                .build()
                .execute(new HttpResultParser<BookDetailBean>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (BookDetailPresenter.this.isViewAttached()) {
                            // Code 104 shows the low-frame empty state and a toast with the server
                            // message, then returns without calling finishRefresh. Any other code
                            // ends the refresh and hides the empty state.
                            if (code == 104) {
                                activity.showLowFrameEmpty();
                                CommonUtils.showToast(message, false);
                                return;
                            }
                            activity.finishRefresh();
                            activity.hideEmptyState();
                        }
                    }

                    @Override
                    public void onSuccess(BookDetailBean httpResult) {
                        BookIBean bookBean = null;
                        if (BookDetailPresenter.this.isViewAttached()) {
                            UserBean userInfo = null;
                            // A null result leaves both beans null, so it is handled like a
                            // missing book and the no-book empty state is shown.
                            if (httpResult != null) {
                                bookBean = httpResult.getBookInfo();
                                userInfo = httpResult.getUserInfo();
                            }
                            if (userInfo != null) {
                                activity.bindUserInfo(userInfo);
                            }
                            if (bookBean != null) {
                                activity.bindBookInfo(bookBean);
                            } else {
                                activity.showNoBookEmpty();
                            }
                            // The refresh ends after the binding, whether book info was found or
                            // not.
                            activity.finishRefresh();
                        }
                    }
                });
    }

    public String getStatusText(String status) {
        // Only the exact string "true" maps to serializing; any other value, null included, maps
        // to finished.
        return "true".equals(status) ? this.activity.getResources().getString(R.string.fy_book_status_serializing) : this.activity.getResources().getString(R.string.fy_book_status_finish);
    }

    public String formatCount(String count) {
        // String concatenation turns a null count into the text "null".
        return count + " " + this.activity.getResources().getString(R.string.fy_zhu);
    }

    public String formatCoinCount(String count) {
        if (NumberUtils.isBlank(count)) {
            count = "0";
        }
        return this.activity.getResources().getString(R.string.fy_gong) + " " + NumberUtils.formatCountWithUnit(NumberUtils.toDouble(count)) + " " + this.activity.getResources().getString(R.string.fy_book_coin);
    }

    public String formatTicketCount(String count) {
        if (NumberUtils.isBlank(count)) {
            count = "0";
        }
        // Unlike formatCoinCount, the parts are joined with no spaces, and the count is not passed
        // through a number formatter.
        return this.activity.getResources().getString(R.string.fy_gong) + count + this.activity.getResources().getString(R.string.fy_tiao);
    }
}
