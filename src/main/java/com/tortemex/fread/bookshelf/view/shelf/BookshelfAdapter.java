/*
 * Drives the bookshelf grid as a RecyclerView adapter with these rows: a header with a looping
 * recommendation pager, one cell per book, an empty cell (only outside edit mode), a filler that
 * pads the grid to screen height, and, in edit mode, a bottom spacer. getItemViewType maps each
 * position to a type from 1 to 5, using the book count and editMode. onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills it in by holder class. Because the header
 * sits at position 0, adapter position p shows books index p-1. Long press enters edit mode, which
 * shows checkboxes, enables dragging through ItemTouchHelper and reports selection changes to
 * ShelfSelectionListener.
 */
package com.tortemex.fread.bookshelf.view.shelf;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.helper.ShelfUtils;
import com.tortemex.fread.bookshelf.model.HomeRecommendInfo;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.bookshelf.util.DensityUtil;
import com.tortemex.fread.bookshelf.util.ShelfCallback;
import com.tortemex.fread.bookshelf.view.drag.DragViewHolder;
import com.tortemex.fread.bookshelf.view.drag.ItemMoveListener;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookview.launch.ShelfHistory;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.framework.utils.BookUpdateChecker;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookshelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    /**
     * Pixel height for the filler cell, set by computeFillHeight on every refreshList; -1 means
     * the book rows already reach screen height, and onBindViewHolder turns that into 0.
     */
    private int fillHeight;
    //监听有没图书不可删除及页面跳转
    private ItemActionListener actionListener;
    /**
     * Gets onSelected(1) when the empty cell is tapped.
     */
    private ShelfCallback shelfCallback;

    private LayoutInflater inflater;
    /**
     * Backing list: element i is shown at adapter position i+1. setBooks stores the caller's list
     * itself, so deletes and moves here change that same list object.
     */
    private List<BookInfo> books;
    private Activity activity;
    /**
     * Decides the last rows (empty cell and filler versus filler and bottom spacer) and whether
     * book cells show their checkbox layer.
     */
    private boolean editMode = false;
    private ItemTouchHelper touchHelper;

    private HomeRecommendInfo recommendInfo;
    /**
     * Last pager bound by the header, kept so startRecommendScroll and stopRecommendScroll have
     * something to act on; null until the header binds with recommendation data.
     */
    private LoopViewPager recommendPager;

    /**
     * Fetches update state for the list in setBooks and sets each cell's update badge while
     * binding.
     */
    private BookUpdateChecker coverHelper;
    private ShelfSelectionListener selectionListener;
    //点击全选
    private boolean selectAllFlag;

    /**
     * books starts as an empty list so getItemCount and getItemViewType work before setBooks is
     * called. The activity must be an AppCompatActivity, because setBooks casts it.
     */
    public BookshelfAdapter(Activity activity, ItemTouchHelper touchHelper,
                            ShelfCallback shelfCallback, ShelfSelectionListener selectionListener) {
        this.inflater = LayoutInflater.from(activity);
        this.shelfCallback = shelfCallback;
        this.selectionListener = selectionListener;
        this.activity = activity;
        this.touchHelper = touchHelper;
        this.books = new ArrayList<>();
        this.coverHelper = new BookUpdateChecker();
    }

    /**
     * One holder serves every book type: binding shows either bookLayout (types 0 and 1) or
     * audioLayout (type 2). The drag callbacks set the cover background to the same resource both
     * when a drag starts and when it ends.
     */
    static class NormalViewHolder extends RecyclerView.ViewHolder implements DragViewHolder {
        //阴影
        private RoundShadowLayout shadowLayout;
        private RelativeLayout editLayout;
        private ImageView historyIcon;
        private CheckBox selectBox;
        //动画
        private OpenBookView openBookView;
        //漫画标示
        private View comicMark;
        private View updateMark;
        // 推荐 图标
        private View recommendTips;
        private View voiceMark;
        //有声书Item
        private RelativeLayout audioLayout;
        private ImageView audioBackground;
        private ImageView audioCover;
        private ImageView audioUpdateIcon;
        private RelativeLayout bookLayout;

        public NormalViewHolder(View itemView) {
            super(itemView);
            shadowLayout = (RoundShadowLayout) itemView.findViewById(R.id.rl_shadow);
            historyIcon = (ImageView) itemView.findViewById(R.id.history_scroll_iv);
            editLayout = (RelativeLayout) itemView.findViewById(R.id.rl_history_scroll_edit_iv);
            selectBox = (CheckBox) itemView.findViewById(R.id.history_scroll_edit_iv);
            openBookView = (OpenBookView) itemView.findViewById(R.id.history_scroll_anim_bg);
            comicMark = itemView.findViewById(R.id.history_comic_mark);
            updateMark = itemView.findViewById(R.id.history_update_mark);
            voiceMark = itemView.findViewById(R.id.rl_book_voice);
            recommendTips = itemView.findViewById(R.id.tv_recommend_tips);
            bookLayout = (RelativeLayout) itemView.findViewById(R.id.rl_book);
            audioLayout = (RelativeLayout) itemView.findViewById(R.id.rl_audio_book);
            audioBackground = (ImageView) itemView.findViewById(R.id.img_audio_bg);
            audioCover = (ImageView) itemView.findViewById(R.id.img_audio);
            audioUpdateIcon = (ImageView) itemView.findViewById(R.id.img_audio_update);
        }

        @Override
        public void onItemSelected() {
            historyIcon.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }

        @Override
        public void onItemClear() {
            historyIcon.setBackgroundResource(R.mipmap.fy_history_item_bg);
        }
    }

    /**
     * Header row with the recommendation text line, the looping pager and its page indicator.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView recommendText;
        LoopViewPager recommendPager;
        LoopVPIndicator recommendIndicator;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            recommendText = (TextView) itemView.findViewById(R.id.shelf_recommand_tv1);
            recommendPager = (LoopViewPager) itemView.findViewById(R.id.scroll_top_recommand_three);
            recommendIndicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    /**
     * Spacer whose height comes from fillHeight, so a short shelf still fills the screen.
     */
    static class FillViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout fillLayout;

        public FillViewHolder(View itemView) {
            super(itemView);
            this.fillLayout = (RelativeLayout) itemView.findViewById(R.id.fy_shelf_fill);
        }
    }

    /**
     * Cell placed right after the last book, outside edit mode only.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout emptyLayout;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            this.emptyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_empty_layout);
        }
    }

    /**
     * Fixed 64dp spacer that only edit mode puts at the end of the grid.
     */
    static class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Deletes every checked book from the list and from ShelfHistory, then rebinds. An empty or
     * null list returns before anything is touched.
     */
    public void deleteSelected() {
        if (null == books || books.size() == 0) {
            return;
        }
        removeSelectedBooks(books.iterator());
        if (null == books || books.size() == 0) {
            actionListener.onListEmpty();
        }
        refreshList();
    }

    /**
     * Iterator.remove drops items during the walk; calling books.remove inside a for-each loop
     * would throw ConcurrentModificationException.
     */
    private void removeSelectedBooks(Iterator<BookInfo> iterator) {
        while (iterator.hasNext()) {
            BookInfo book = iterator.next();
            if (book.isSelect()) {
                ShelfHistory.getInstance().removeBook(book.getBookId());
                iterator.remove();
            }
        }
    }

    /**
     * allSelected starts true only for a non-empty list, and the first unchecked book clears it.
     * For example, 3 books with 2 checked report onSelectionCleared, so that callback also means
     * "some but not all", and an empty list reports it too.
     */
    private void refreshSelectionState() {
        boolean allSelected = this.books != null && this.books.size() > 0;
        if (this.books != null) {
            for (BookInfo bookInfo : this.books) {
                if (!bookInfo.isSelect()) {
                    allSelected = false;
                    break;
                }
            }
        }
        if (allSelected) {
            if (selectionListener != null) {
                selectionListener.onAllSelected();
            }
        } else if (selectionListener != null) {
            selectionListener.onSelectionCleared();
        }
    }


    /**
     * An empty list forces edit mode and the select-all flag off and tells the action listener.
     * fillHeight is recomputed before notifyDataSetChanged so the filler binds with the new value.
     */
    private void refreshList() {
        if (books == null || books.size() <= 0) {
            editMode = false;
            selectAllFlag = false;
            if (null != actionListener) {
                actionListener.onListEmpty();
            }
        }
        fillHeight = computeFillHeight();
        notifyDataSetChanged();
    }

    /**
     * Counts the books plus one extra cell in rows of three, each 155dp tall, and returns the
     * space left under them. Example: 4 books give totalSize 5, which is 1 full row plus a
     * remainder, so 2 rows = 310dp. At 3px per dp that is 930px, so a 1920px screen leaves 990px.
     * If the rows reach the screen height, it returns -1.
     */
    private int computeFillHeight() {
        int screenHeight = DensityUtil.getScreenHeight(activity);
        int itemHeigh = DensityUtil.dip2px(activity, 155);
        int totalSize = books.size() + 1;
        if (totalSize > 0) {
            int rows = totalSize / 3;
            if (totalSize % 3 != 0) {
                rows += 1;
            }
            int totalHeight = rows * itemHeigh;
            if (totalHeight < screenHeight) {
                return screenHeight - totalHeight;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * Called while dragging with adapter positions, so the list indices are shifted by one past
     * the header, while notifyItemMoved keeps the raw positions. Example: a move from position 1
     * to 3 moves books[0] to books[2].
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        BookInfo book = books.get(fromPosition - 1);
        books.remove(fromPosition - 1);
        books.add(toPosition - 1, book);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Always replaces the data and rebinds, unlike initRecommendInfo, which only fills an empty
     * slot.
     */
    public void setRecommendInfo(HomeRecommendInfo recommendInfo) {
        this.recommendInfo = recommendInfo;
        notifyDataSetChanged();
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Stops any running auto scroll before swapping in a new RecommendAdapter, restarts scrolling
     * every 3000 ms and remembers the pager. This runs on every header bind, so each rebind builds
     * a fresh adapter.
     */
    public void bindRecommendPager(LoopViewPager recommendPager, LoopVPIndicator recommendIndicator, List<RecommandBook> bookInfo) {
        recommendPager.stopAutoScroll();
        RecommendAdapter recommendAdapter = new RecommendAdapter(activity, bookInfo);
        recommendPager.setAdapter(recommendAdapter);
        recommendPager.startAutoScroll(3000L);
        recommendIndicator.setViewPager(recommendPager);
        this.recommendPager = recommendPager;
    }

    /**
     * The position passed to onItemClick and onItemLongClick is the books index (adapter position
     * minus one), not the adapter position.
     */
    public interface ItemActionListener {
        void onListEmpty();

        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * editMode is copied from selectAllFlag, so a reload stays in edit mode if enterEditMode set
     * both flags. The list is drawn right away and drawn again once the update fetch completes, so
     * the badges reflect the fetched state.
     */
    public void setBooks(List<BookInfo> books) {
        this.editMode = selectAllFlag;
        this.books = books;
        refreshList();
        coverHelper.fetchUpdates((AppCompatActivity) activity, books, new BookUpdateChecker.UpdateFetchCallback() {
            @Override
            public void onComplete() {
                refreshList();
            }
        });
    }

    /**
     * Only stores the flag; it changes editMode on the next setBooks, or is overwritten by
     * enterEditMode or exitEditMode.
     */
    public void setSelectAllFlag(boolean selectAllFlag) {
        this.selectAllFlag = selectAllFlag;
    }

    // 全选
    public void selectAll() {
        // Checks every book and redraws. Unlike the checkbox handler, this does not call
        // refreshSelectionState, so the selection listener is not notified.
        for (int i = 0; i < books.size(); i++) {
            if (!(books.get(i).isSelect())) {
                books.get(i).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Uses plain list indices with no header offset. It stamps the moved book with the current
     * time and writes it to ShelfHistory as a one-element list. It does not notify the adapter.
     */
    public void moveBook(int fromPosition, int toPosition) {
        BookInfo book = books.get(fromPosition);
        books.remove(fromPosition);
        book.setTime(CommonUtils.getCurrentTime());
        books.add(toPosition, book);
        List<BookInfo> bookHistorys = new ArrayList<>();
        bookHistorys.add(book);
        ShelfHistory.getInstance().addShelfHistoryList(bookHistorys);
    }

    /**
     * Sets the recommendation only when none is present yet, so later calls are ignored until
     * setRecommendInfo replaces it.
     */
    public void initRecommendInfo(HomeRecommendInfo homeRecommendInfo) {
        if (null == this.recommendInfo) {
            this.recommendInfo = homeRecommendInfo;
            notifyDataSetChanged();
        }
    }

    // 取消全选
    public void deselectAll() {
        // Unchecks every book and redraws, again without notifying the selection listener.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).isSelect()) {
                books.get(i).setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    // 退出编辑状态
    public void exitEditMode() {
        // Clears all checks as well as both flags, so a later setBooks does not bring edit mode
        // back.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).isSelect()) {
                books.get(i).setSelect(false);
            }
        }
        editMode = false;
        selectAllFlag = false;
        notifyDataSetChanged();
    }

    //进入编辑状态
    public void enterEditMode() {
        // selectAllFlag is set too, so a setBooks that arrives while editing keeps edit mode on.
        editMode = true;
        selectAllFlag = true;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a header bind has stored a pager.
     */
    public void startRecommendScroll() {
        if (recommendPager != null) {
            recommendPager.startAutoScroll(3000L);
        }
    }

    public void stopRecommendScroll() {
        if (recommendPager != null) {
            recommendPager.stopAutoScroll();
        }
    }

    @Override
    public int getItemCount() {
        // The count is books + 3 in both modes, because the edit-mode increment and decrement
        // cancel. Outside edit mode the three extra slots are the header, empty cell and filler;
        // in edit mode the empty cell goes away and the bottom spacer takes the last slot. Example
        // with 4 books: normally 5 is the empty cell and 6 the filler; in edit mode 5 is the
        // filler and 6 the bottom spacer.
        int count = books.size() + 3;
        if (editMode)
            count++;
        if (!editMode) {
            return count;
        }
        count--;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 1 header, 2 book, 3 empty cell, 4 filler, 5 bottom spacer. They must match the
        // cases in onCreateViewHolder.
        if (!editMode) {
            if (position == 0) {
                return 1;
            } else if (position > 0 && position < books.size() + 1) {
                return 2;
            } else if (position == books.size() + 1) {
                return 3;
            } else if (position == books.size() + 2) {
                return 4;
            }
            return 5;
        } else {
            if (position == 0) {
                return 1;
            } else if (position > 0 && position < books.size() + 1) {
                return 2;
            } else if (position == books.size() + 1) {
                return 4;
            }
            return 5;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The header height is reset to 250dp on every bind, before the data check, so it
            // keeps its size even with no recommendations.
            headerViewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 250)));
            // Without recommendation data the pager and text are left unbound and the method
            // returns, skipping the other holder checks.
            if (null == recommendInfo || null == recommendInfo.getBookInfoList())
                return;
            List<RecommandBook> bookInfo = recommendInfo.getBookInfoList();
            bindRecommendPager(headerViewHolder.recommendPager, headerViewHolder.recommendIndicator, bookInfo);
            headerViewHolder.recommendText.setText("" + recommendInfo.getRecommendInfo().getContent());
            headerViewHolder.recommendText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CrashTrail.getInstance().onClickEventEnter(view, BookshelfAdapter.class);
                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOKSHELFRUN_BOOK_CLICK");
                    FYBrowserHelper.openMainBrowserWithClose(activity, recommendInfo.getRecommendInfo().getUrl() + "", "", FYBrowserHelper.normalType);
                }
            });
        }

        if (holder instanceof NormalViewHolder) {
            final NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
            // Converts the adapter position to the books index; the click handlers capture this
            // value at bind time.
            final int index = position - 1;
            final BookInfo book = books.get(index);

            // Fixed 100x155dp cover size; the 155dp height matches the row height used by
            // computeFillHeight.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 100), DensityUtil.dip2px(activity, 155));
            normalViewHolder.openBookView.setLayoutParams(layoutParams);
            normalViewHolder.shadowLayout.setShadowRadius(DensityUtil.dip2px(activity, 3));
            if (editMode) {
                normalViewHolder.editLayout.setVisibility(View.VISIBLE);
                if (books.get(index).isSelect()) {
                    normalViewHolder.selectBox.setChecked(true);
                } else {
                    normalViewHolder.selectBox.setChecked(false);
                }
            } else {
                normalViewHolder.editLayout.setVisibility(View.INVISIBLE);
            }
            // Flips both the checkbox and the model flag, so the state survives rebinding, then
            // reports the overall selection.
            normalViewHolder.editLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, BookshelfAdapter.class);
                    SystemLineUtils.parseCode("onclick");
                    if (books.get(index).isSelect()) {
                        SystemLineUtils.parseCode("isSelect");
                        normalViewHolder.selectBox.setChecked(false);
                        books.get(index).setSelect(false);
                    } else {
                        SystemLineUtils.parseCode("no isSelect");
                        normalViewHolder.selectBox.setChecked(true);
                        books.get(index).setSelect(true);
                    }
                    refreshSelectionState();
                }
            });

            final int recommendType = book.getRecommendType();
            SystemLineUtils.parseCode("recommendType:" + recommendType);
            // Any positive recommendType shows the tip and makes taps also send the recommend
            // click events.
            if (recommendType > 0){
                normalViewHolder.recommendTips.setVisibility(View.VISIBLE);
            } else {
                normalViewHolder.recommendTips.setVisibility(View.GONE);
            }

            //有声书类型
            final int type = book.getType();
            // Types 0 and 1 share the book layout, with type 1 also showing the comic mark; type 2
            // uses the audio layout.
            if (type == 0 || type == 1) {
                normalViewHolder.bookLayout.setVisibility(View.VISIBLE);
                normalViewHolder.audioLayout.setVisibility(View.GONE);
                normalViewHolder.historyIcon.setImageResource(R.mipmap.fy_history_item_bg);
                // Taps are ignored in edit mode. Otherwise the listener gets the list index, and
                // this cell's OpenBookView is stored in the static OpenBookView.instance before
                // the opening animation plays.
                normalViewHolder.historyIcon.setOnClickListener(new View.OnClickListener() {//跳转阅读页面

                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookshelfAdapter.class);
                        if (!editMode) {
                            if (actionListener != null) {
                                if (recommendType > 0) {
                                    AnalyticsReporter.reportEventWithMap(this, "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK", new HashMap<String, String>());
                                    FYAnalyticsHelper.recordEvent(activity, "IF_BOOK_SHELF_BOOK_RECOMMEND_CLICK");
                                }
                                actionListener.onItemClick(v, index);
                            }
                            if (null != normalViewHolder.openBookView) {
                                OpenBookView.instance = normalViewHolder.openBookView;
                                OpenBookView.instance.setBookId("" + book.getBookId(), book.getType());
                                OpenBookView.instance.open();
                            }
                        }
                    }
                });
                // The first long press enters edit mode; a long press while already editing starts
                // dragging this holder. The listener is told either way, and returning true
                // consumes the event.
                normalViewHolder.historyIcon.setOnLongClickListener(new View.OnLongClickListener() {//编辑状态

                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            enterEditMode();
                        } else {
                            touchHelper.startDrag(holder);
                        }
                        if (actionListener != null) {
                            actionListener.onItemLongClick(v, index);
                        }
                        return true;
                    }
                });

                String coverPic = books.get(index).getBookCoverPicUrl();
                ImageLoader.loadRoundedImage(normalViewHolder.historyIcon, coverPic, 3);
                normalViewHolder.comicMark.setVisibility(book.getType() == 1 ? View.VISIBLE : View.GONE);
                // Shows or hides the update mark using data fetched in setBooks.
                coverHelper.bindUpdateBadge(book, normalViewHolder.updateMark);
            } else if (type == 2) {
                normalViewHolder.bookLayout.setVisibility(View.GONE);
                normalViewHolder.audioLayout.setVisibility(View.VISIBLE);
                // Taps are ignored in edit mode. Otherwise the listener is notified, then an
                // audioPlayer URI with the book id is passed to ShelfUtils.showMessage, only when
                // the cell has an OpenBookView.
                normalViewHolder.audioBackground.setOnClickListener(new View.OnClickListener() {//跳转播放页面

                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, BookshelfAdapter.class);
                        SystemLineUtils.defaultCode();
                        if (!editMode) {
                            if (actionListener != null) {
                                SystemLineUtils.defaultCode();
                                actionListener.onItemClick(v, index);
                            }
                            if (null != normalViewHolder.openBookView) {
                                SystemLineUtils.defaultCode();
                                String url = "fread://fyreader?type=audioPlayer&id=" + book.getBookId();
                                ShelfUtils.showMessage(activity, url);
                            }
                        }
                    }
                });
                normalViewHolder.audioBackground.setOnLongClickListener(new View.OnLongClickListener() {//编辑状态

                    @Override
                    public boolean onLongClick(View v) {
                        if (!editMode) {
                            enterEditMode();
                        } else {
                            touchHelper.startDrag(holder);
                        }
                        if (actionListener != null) {
                            actionListener.onItemLongClick(v, index);
                        }
                        return true;
                    }
                });

                String coverPic = books.get(index).getBookCoverPicUrl();
                // The audio cover loads over a fallback voice background resource, unlike the book
                // cover path.
                ImageLoader.loadTransformedImage(normalViewHolder.audioCover, coverPic, 3, R.mipmap.fy_voice_item_bg);
                coverHelper.bindUpdateBadge(book, normalViewHolder.audioUpdateIcon);
                normalViewHolder.voiceMark.setVisibility(book.getType() == 2 ? View.VISIBLE : View.GONE);
            }
        }
        if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

            // Tapping the empty cell sends onSelected(1) to the shelf callback, if one was given.
            emptyViewHolder.emptyLayout.setVisibility(View.VISIBLE);
            emptyViewHolder.emptyLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, BookshelfAdapter.class);
                    if (shelfCallback != null) {
                        shelfCallback.onSelected(1);
                    }
                }
            });
            // Same 100x155dp size as a book cell, so the empty cell lines up in the grid.
            emptyViewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 100), DensityUtil.dip2px(activity, 155)));
        }
        if (holder instanceof FillViewHolder) {
            FillViewHolder fillViewHolder = (FillViewHolder) holder;
            // A -1 from computeFillHeight (rows taller than the screen) collapses the filler to 0
            // and writes that back to the field.
            if (-1 == fillHeight) {
                fillHeight = 0;
            }
            fillViewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2pxFloat(activity, 1.0F), fillHeight));
        }
        if (holder instanceof BottomViewHolder) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            // Bottom spacer: 1px wide and 64dp tall.
            bottomViewHolder.itemView.setLayoutParams(new RelativeLayout.LayoutParams(1, DensityUtil.dip2px(activity, 64)));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates the layout for the type returned by getItemViewType; any other value
        // returns null.
        switch (viewType) {
            case 1:
                View headerView = inflater.inflate(R.layout.fy_shelf_headerview, parent, false);
                return new HeaderViewHolder(headerView);
            case 2:
                View normalView = inflater.inflate(R.layout.fy_shelf_normal, parent, false);
                return new NormalViewHolder(normalView);
            case 3:
                View emptyView = inflater.inflate(R.layout.fy_shelf_empty, parent, false);
                return new EmptyViewHolder(emptyView);
            case 4:
                View fillView = inflater.inflate(R.layout.fy_shelf_fill, parent, false);
                return new FillViewHolder(fillView);
            case 5:
                View bottomView = inflater.inflate(R.layout.fy_shelf_bottom, parent, false);
                return new BottomViewHolder(bottomView);
        }
        return null;
    }

}
