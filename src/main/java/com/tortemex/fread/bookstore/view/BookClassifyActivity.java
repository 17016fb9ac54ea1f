/*
 * Shows books for a category chosen through two tab levels, loads further pages when the user
 * pulls up, and floats a shortcut back to the top once the second-level tabs scroll away. initView
 * reads category ids, title and a tab-visibility flag from the intent and asks ClassifyPresenter
 * for the category tree. bindClassifyTabs fills the first tab row, and picking a first-level tab
 * rebuilds the second-level rows. Tab picks collect in selectedIds, reloadBooks joins them into
 * clsIds, and each page of results comes back through onBookListLoaded. pageIndex is shared by
 * both loading paths and decides whether results replace or extend the list.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.ClassifyBean;
import com.tortemex.fread.bookstore.presenter.ClassifyPresenter;
import com.tortemex.fread.bookstore.state.ItemStateStore;
import com.tortemex.fread.bookstore.view.adapter.BookItemSmallAdapter;
import com.tortemex.fread.bookstore.view.widget.SelectTabLayout;
import com.tortemex.fread.commonlib.listener.OnScrollChangedListener;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/*
    书籍分类
    */
public class BookClassifyActivity extends FYBaseFragmentActivity{

    /**
     * Starts as the ids passed in the intent; reloadBooks overwrites it with the comma-joined tab
     * selection.
     */
    private String                 clsIds              = "";
    private String                 titleName           = "";
    private String                 isShow              = "";
    private TextView               titleView;
    private BookItemSmallAdapter bookAdapter;
    private RecyclerView           recyclerView;
    private SmartRefreshLayout     refreshLayout;
    private int                    pageIndex           = 1  ;
    private EmptyLayout            emptyLayout;
    private ClassifyPresenter      classifyPresenter;
    private SelectTabLayout        firstLevelTabLayout;
    private LinearLayout           tabRoot;
    private LinearLayout           secondLevelTabContainer;      // 二级tab
    /**
     * Stays 0 until the pre-draw listener measures the second-level rows; while it is 0 the
     * floating tab never shows.
     */
    private int                    secondLevelTabHeight;         // 二级tab高度
    private LinearLayout           floatLayout2;           // 悬浮二级菜单
    private ObservableScrollView   scrollView;                   // 垂直滚动
    /**
     * Position 0 holds the first-level channel id, and position n+1 holds the choice made in
     * second-level row n.
     */
    private List<String>           selectedIds         = new ArrayList<>();
    /**
     * Suppresses the title change on the first second-level selection callback after creation.
     */
    private boolean                isFirstLoad         = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_classify_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        clsIds = getIntent().getStringExtra("intent_key_cls_ids");
        titleName = getIntent().getStringExtra("intent_key_title_name");
        isShow = getIntent().getStringExtra("intent_key_is_show");
        classifyPresenter = new ClassifyPresenter(this);
        titleView = findViewById(R.id.nva_title);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(titleName);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BookClassifyActivity.class);
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        tabRoot = findViewById(R.id.ll_tab_root);
        firstLevelTabLayout = findViewById(R.id.first_level_tab_layout);
        secondLevelTabContainer = findViewById(R.id.second_level_tab_container);
        floatLayout2 = findViewById(R.id.float_layout);
        // The handler reads scrollView at click time, so assigning it a few lines later is enough.
        floatLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookClassifyActivity.class);
                //清除上次滑动的记录
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, 0);
            }
        });
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        scrollView.setScrollViewListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Shows the floating copy only after scrolling past the measured tab height. With
                // a height of 120 px, t of 121 shows it and t of 120 hides it.
                if (secondLevelTabHeight > 0 && t > secondLevelTabHeight) {
                    floatLayout2.setVisibility(View.VISIBLE);
                } else {
                    floatLayout2.setVisibility(View.GONE);
                }
            }
        });
        // Only the exact string "1" shows the tab area; a missing extra gives null and hides it.
        tabRoot.setVisibility("1".equals(isShow) ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.recycler_view);
        // The list sits inside the scroll view, so nested scrolling is off and the outer view does
        // the scrolling and reports the offsets the float logic uses.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bookAdapter = new BookItemSmallAdapter(this);
        recyclerView.setAdapter(bookAdapter);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Requests the page after those the adapter reports, so with 3 pages loaded this
                // asks for page 4; a pageIndex above 1 then makes onBookListLoaded append.
                pageIndex = bookAdapter.getPageCount() + 1;
                classifyPresenter.loadBooks(clsIds, pageIndex);
            }
        });
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setLoadDataOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookClassifyActivity.class);
                emptyLayout.showLoading();
                // Retries with the original intent ids, because clsIds may already hold a joined
                // tab selection.
                classifyPresenter.loadClassify(getIntent().getStringExtra("intent_key_cls_ids"));
            }
        });
        emptyLayout.showLoading();
        classifyPresenter.loadClassify(clsIds);
    }

    /**
     * A null list gives zero tabs, and a null entry shows an empty name and reads as unchecked.
     */
    public void bindClassifyTabs(final List<ClassifyBean> classifies) {
        firstLevelTabLayout.setOnTabSelectListener(new ItemStateStore() {
            @Override
            public int getCount() {
                return classifies == null ? 0 : classifies.size();
            }

            @Override
            public String getName(int index) {
                return classifies.get(index) == null ? "" : classifies.get(index).getTitle();
            }

            @Override
            public void setChecked(int index, boolean isChecked) {
                // Picking a first-level tab restarts the selection with only its channel id and
                // drops earlier second-level choices, then rebuilds the rows. A null entry stores
                // an empty id, and a null row list becomes an empty one.
                selectedIds.clear();
                selectedIds.add(classifies.get(index) == null ? "" : classifies.get(index).getChannelId());
                List<List<ClassifyBean.ClassfyItem>> citems = classifies.get(index) == null ? null : classifies.get(index).getClassfys();
                if (citems == null) {
                    citems = new ArrayList<>();
                }
                renderSecondLevelTabs(citems);
            }

            @Override
            public boolean isChecked(int index) {
                return classifies.get(index) == null ? false : classifies.get(index).isSelected();
            }
        });
    }

    private void renderSecondLevelTabs(final List<List<ClassifyBean.ClassfyItem>> citems) {
        // Old rows are removed first so each first-level pick shows only its own rows; each inner
        // list of citems becomes one SelectTabLayout row.
        secondLevelTabContainer.removeAllViews();
        for (int i = 0; i < citems.size(); i++) {
            final int rowIndex = i;
            final List<ClassifyBean.ClassfyItem> items = citems.get(i);
            SelectTabLayout tabLayout = new SelectTabLayout(this, true, new ItemStateStore() {
                @Override
                public int getCount() {
                    return items == null ? 0 : items.size();
                }

                @Override
                public String getName(int index) {
                    return items.get(index) == null ? "" : items.get(index).getClsName();
                }

                @Override
                public void setChecked(int index, boolean isChecked) {
                    //第一次进来，不更新title
                    if (!"全部完本".equals(titleName)) {//排除全部完本的情况
                        // The title follows only row 0. It never changes when the page title is
                        // "全部完本", and not on the very first callback, because isFirstLoad is
                        // cleared only after this check.
                        if (rowIndex == 0 && !isFirstLoad) {
                            titleView.setText(items.get(index) == null ? "" : items.get(index).getClsName());
                        }
                    }
                    isFirstLoad = false;

                    String newClsID = items.get(index) == null ? "" : items.get(index).getClsID();
                    // A checked callback appends the row's id to build the list. Otherwise the id
                    // replaces slot rowIndex + 1, which must already exist, and the books reload.
                    // Example: with ["7","a","b"], choosing "c" in row 1 gives ["7","a","c"].
                    if (isChecked) {
                        selectedIds.add(newClsID);
                    } else {
                        selectedIds.set(rowIndex + 1, newClsID);
                        reloadBooks();
                    }
                }

                @Override
                public boolean isChecked(int index) {
                    return items.get(index) == null ? false : items.get(index).isSelected();
                }
            });
            secondLevelTabContainer.addView(tabLayout);
        }
        // 获取二级分类tabs的高度
        secondLevelTabContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measures once, when the rows are about to draw, then removes itself; returning
                // true lets the draw go ahead.
                secondLevelTabHeight = secondLevelTabContainer.getMeasuredHeight();
                secondLevelTabContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // Loads books right away with whatever selectedIds holds after the rows are built.
        reloadBooks();
    }

    /**
     * Resets paging to page 1 and joins selectedIds with commas, so ["7","a","c"] becomes "7,a,c".
     * The joined string also replaces clsIds for later load-more calls.
     */
    public void reloadBooks() {
        pageIndex = 1;
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<selectedIds.size();i++){
            if (i>0){
                sb.append(",");
            }
            sb.append(selectedIds.get(i));
        }

        clsIds = sb.toString();
        classifyPresenter.loadBooks(clsIds, pageIndex);
    }

    public void onBookListLoaded(List<BookStoreCellBean> books) {
        // Page 1 replaces the list and later pages append. An empty or null page 1 shows the empty
        // state and clears the list, while an empty later page keeps what is already shown.
        if (null != books && !books.isEmpty()) {
            if (pageIndex == 1){
                bookAdapter.setBooks(books);
            }else{
                bookAdapter.appendBooks(books);
            }
            showContent();
        } else {
            if (pageIndex == 1){
                showEmptyState();
                bookAdapter.setBooks(null);
            }
        }
        // Null or fewer than 10 books marks no more data: 10 results keep load-more on, and 9 end
        // it.
        setLoadMoreEnabled(books == null || books.size() < 10?false:true);
    }

    public void setLoadMoreEnabled(boolean isEnable){
        // Stops the current load-more animation before setting the no-more-data flag, which is the
        // inverse of isEnable.
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(!isEnable);
    }

    public void showContent(){
        refreshLayout.setEnableLoadMore(true);
        emptyLayout.hideAll();
    }

    public void showNoMoreData() {
        refreshLayout.setEnableLoadMore(false);
        emptyLayout.showError();
    }

    public void showEmptyState(){
        refreshLayout.setEnableLoadMore(false);
        emptyLayout.showEmpty();
    }

}
