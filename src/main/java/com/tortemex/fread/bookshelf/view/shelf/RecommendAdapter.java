/*
 * Feeds a looping pager with pages of recommended books, three covers to a page. Each created page
 * is inflated fresh, filled by bindItems from the slice of the list starting at three times its
 * index, and added to the container. Tapping a cover records an analytics event and opens that
 * book's detail page through a deep link.
 */
package com.tortemex.fread.bookshelf.view.shelf;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopPagerAdapter;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.List;

public class RecommendAdapter extends LoopPagerAdapter<RecommandBook> {
    private List<RecommandBook> books;
    /**
     * Cast to Activity when a book is opened, so it must be an Activity.
     */
    private Context context;

    public RecommendAdapter(Context ata,List<RecommandBook> book)
    {
        context = ata;
        books = book;

    }

    @Override
    public Object createItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the view is attached only by the addView below.
        View view = View.inflate(context, R.layout.shelfviewpageitem, null);
        bindItems(view, position);
        container.addView(view);
        return view;
    }

    /**
     * Page p shows books 3p, 3p+1 and 3p+2. With five books, page 1 shows books 3 and 4, and its
     * third slot stays hidden because the size check 5 >= 6 fails.
     */
    private void bindItems(View view, final int position) {
        ImageView imageView1 = (ImageView) view.findViewById(R.id.shelf_recommand_iv1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.shelf_recommand_iv2);
        ImageView imageView3 = (ImageView) view.findViewById(R.id.shelf_recommand_iv3);
        // Every slot starts hidden and becomes visible only when the list holds a book for it.
        imageView1.setVisibility(View.INVISIBLE);
        imageView2.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);
        // Each slot checks the list size on its own, so a short last page shows only its first one
        // or two covers.
        if (books != null && books.size() >= 3 * position + 1) {
            imageView1.setVisibility(View.VISIBLE);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RecommendAdapter.class);
                    FYAnalyticsHelper.recordEvent(context, "IF_BOOKSHELF_RECOMMENDBOOK_CLICK" );
                    // position is final, so the listener reads the same page index it was bound
                    // with.
                    openBookDetail(books.get(3 * position));
                }
            });

            // An empty cover URL falls back to the local placeholder drawable instead of loading
            // an image.
            if(!TextUtils.isEmpty(books.get(3 * position).getCoverUrl())) {
                SystemLineUtils.parseCode("getCoverUrl:"+books.get(3 * position).getCoverUrl());
                ImageLoader.loadRoundedImage(imageView1, books.get(3 * position).getCoverUrl(), 2);
            }else
                imageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.fy_history_item_bg));
        }
        if (books != null && books.size() >= 3 * position + 2) {
            imageView2.setVisibility(View.VISIBLE);
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RecommendAdapter.class);
                    FYAnalyticsHelper.recordEvent(context, "IF_BOOKSHELF_RECOMMENDBOOK_CLICK" );
                    openBookDetail(books.get(3 * position + 1));
                }
            });
            if(!TextUtils.isEmpty(books.get(3 * position + 1).getCoverUrl())) {
                ImageLoader.loadRoundedImage(imageView2, books.get(3 * position + 1).getCoverUrl(), 2);
            }else
                imageView2.setImageDrawable(context.getResources().getDrawable(R.drawable.fy_history_item_bg));

        }
        if (books != null && books.size() >= 3 * position + 3) {
            imageView3.setVisibility(View.VISIBLE);
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, RecommendAdapter.class);
                    FYAnalyticsHelper.recordEvent(context, "IF_BOOKSHELF_RECOMMENDBOOK_CLICK" );
                    openBookDetail(books.get(3 * position + 2));
                }
            });
            if(!TextUtils.isEmpty(books.get(3 * position + 2).getCoverUrl())) {
                ImageLoader.loadRoundedImage(imageView3, books.get(3 * position + 2).getCoverUrl(), 2);
            }else
                imageView3.setImageDrawable(context.getResources().getDrawable(R.drawable.fy_history_item_bg));

        }
    }

    @Override
    public List<RecommandBook> getItems() {
        // Returns the held list itself, not a copy.
        return books;
    }

    @Override
    public int getRealCount() {
        // A last partial page is counted too, up to at most three pages. Seven books give 3
        // pages; ten or more give 3, so later books are never shown.
        if (null == books || books.isEmpty()) {
            return 0;
        }
        // Adding 2 before integer division rounds up: 4 books give (4+2)/3 = 2 pages.
        int count = (books.size() + 2) / 3;
        return count < 3 ? count : 3;
    }

    private void openBookDetail(RecommandBook book) {

        SystemLineUtils.isValid(book);
        // A null book yields an empty id here rather than failing.
        String bookIdStr = book == null ? "" : book.getId()+"";
        // Deep link to the book detail view, always starting at chapter 1.
        String BookDetailWebView = "fread://fyreader?type=bookDetail&id="+ bookIdStr + "&chapter="+1;
        BookJumpHelper.openExternalItem((Activity) context, BookDetailWebView);
    }

}
