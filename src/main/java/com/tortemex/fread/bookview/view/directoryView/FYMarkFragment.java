/*
 * Lists one book's saved bookmarks as a page of the catalog dialog and lets the user open or
 * delete them. initView reads the book id and theme, styles the views for day or night, and
 * attaches a BookMarkAdapter backed by the bookmarks list. It then clears that list and asks
 * BookmarkLoader to load from the database. Loaded results are appended through addBookmarks. A
 * delete first removes the row from the database, then notifies the listener and drops the item
 * from the list. Every change ends in refreshEmptyState, which pushes the list to the adapter and
 * shows or hides the empty view.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.directoryView.adapter.BookMarkAdapter;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.LinkedList;
import java.util.List;

//书签
public class FYMarkFragment extends BaseFragment {
    private ListView listView;
    private BookMarkAdapter markAdapter;
    /**
     * Bookmarks are appended by addBookmarks, removed by delete and cleared before each load, so
     * a recreated view lists each one once.
     */
    private LinkedList<BookMarkInfo> bookmarks = new LinkedList<BookMarkInfo>();
    private BookMarkListener listener;
    private Handler handler = new Handler();
    private String bookId = "";
    private int themeNum = 0;
    private boolean editable = true;
    private RelativeLayout markLayout;
    private boolean nightMode = false;


    /**
     * The arguments travel in the Bundle, but the listener is held only in a field set here.
     */
    public static FYMarkFragment newInstance(BookMarkListener listener, Bundle arguments) {
        FYMarkFragment fragment = new FYMarkFragment();
        fragment.setArguments(arguments);
        fragment.setListener(listener);
        return fragment;
    }

    public FYMarkFragment() {
    }


    /**
     * Must run after initView, because emptyLayout is assigned there. The empty view is shown when
     * the list is null or has no items; for example, a book with no bookmarks shows the empty
     * image instead of rows.
     */
    private void refreshEmptyState() {
        if (markAdapter != null) {
            markAdapter.setBookMarkList(bookmarks);
        }
        if (bookmarks == null || bookmarks.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void readArguments(Bundle arguments) {
        bookId = arguments.getString("bookId");
        themeNum = arguments.getInt("themeNum");
    }

    /**
     * ptrLayout may be null, as it is when called from initView; when one is given, its refresh
     * indicator is stopped after the results are added. The result is posted through handler, so
     * the list is updated in a later main-thread message rather than inside the AsyncTask
     * callback.
     */
    private void loadBookmarks(String bookId, final PtrFrameLayout ptrLayout) {
        BookmarkLoader.getInstance().loadBookmarks(bookId, new BookmarkLoader.ResultCallback() {

            @Override
            public void onResult(final Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The unchecked cast relies on BookmarkLoader.loadBookmarks passing on the
                        // DAO's list of BookMarkInfo.
                        addBookmarks((List<BookMarkInfo>) result);
                        if (ptrLayout != null) {
                            ptrLayout.refreshComplete();
                        }
                    }
                });
            }
        });
    }

    public void setListener(BookMarkListener listener) {
        this.listener = listener;
    }

    /**
     * Items are appended in the order given; null or empty input adds nothing but still refreshes
     * the adapter and the empty view.
     */
    public void addBookmarks(List<BookMarkInfo> marks) {
        if (marks != null && marks.size() > 0) {
            for (int i = 0; i < marks.size(); i++) {
                bookmarks.add(marks.get(i));
            }
        }
        refreshEmptyState();
    }

    private SmartRefreshLayout refreshLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fy_recyclelist_contain_layout;
    }

    private RelativeLayout emptyHistoryLayout;
    private RelativeLayout emptyLayout;//显示的View

    @Override
    protected void initView() {
        // This reads the same SettingThemeNight preference as the catalog dialog, so both views
        // agree on day or night colors.
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        SystemLineUtils.parseCode("isNight:" + nightMode);
        readArguments(getArguments());
        markLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mark);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.fy_recycle_display_layout);
        emptyHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.shelf_history_empty);

        if (nightMode) {
            markLayout.setBackgroundColor(Color.parseColor("#222222"));
            emptyLayout.setBackgroundColor(Color.parseColor("#222222"));
            emptyHistoryLayout.setBackgroundColor(Color.parseColor("#222222"));
        } else {
            markLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            emptyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            emptyHistoryLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        ImageView emptyIv = (ImageView) rootView.findViewById(R.id.fy_empty_iv);
        emptyIv.setImageResource(R.mipmap.fy_book_child_commnetlist_bookmark_null);


        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        listView = (ListView) rootView.findViewById(R.id.fy_lv);

        if (nightMode) {
            listView.setDivider(new ColorDrawable(0xff111111));
        } else {
            listView.setDivider(new ColorDrawable(0xffd1d1d1));
        }


        listView.setDividerHeight(CommonUtils.dipToPx(0.5f));

        markAdapter = new BookMarkAdapter(this.bookmarks, editable, new BookMarkAdapter.BookMarkDeleteListener() {

            @Override
            public void onDeleteClick(final int position) {
                // The position is checked before the row is read, so a tap on a row no longer in
                // the list does nothing.
                if (bookmarks != null && bookmarks.size() > 0 && position < bookmarks.size()) {
                    final BookMarkInfo bookMark = bookmarks.get(position);
                    BookmarkLoader.getInstance().removeBookmark(bookMark.get_id(), new BookmarkLoader.ResultCallback() {

                        @Override
                        public void onResult(Object result) {
                            if (listener != null) {
                                listener.onBookMarkDelete(bookMark);
                            }
                            // The deletion runs asynchronously and the list may have shrunk
                            // meanwhile, so the position is checked again before removing.
                            if (position < bookmarks.size()) {
                                bookmarks.remove(position);
                            }
                            refreshEmptyState();
                        }
                    });
                }
            }
        }, themeNum);
        listView.setAdapter(markAdapter);
        bookmarks.clear();
        loadBookmarks(bookId, null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CrashTrail.getInstance().onItemClickEnter(view, position, FYMarkFragment.class);
                // A tap past the end of the list, possible if items were removed since layout, is
                // ignored.
                if (listener != null && position < bookmarks.size()) {
                    listener.onBookMarkClick(bookmarks.get(position));
                }
            }
        });
    }

}
