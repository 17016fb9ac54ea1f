/*
 * Adapter for book-category tiles. Each bind sizes the card to a square a third of the screen
 * wide, loads the cover, and fills the title and book-count text. A click records an analytics
 * event with the channel name and position, then opens the tile's scheme through BookJumpHelper.
 * setRooms replaces the data and appendRooms extends it.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.router.BookJumpHelper;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class BookRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BookRoomIBean> rooms;
    private Activity activity;
    /**
     * Only used in the click analytics text.
     */
    private String channelName = "";

    public BookRoomAdapter(Activity activity, String channelName ) {
        this.activity = activity;
        this.channelName = channelName;
    }

    public void setRooms(List<BookRoomIBean> rooms) {
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    /**
     * Ignored until setRooms has supplied a list. Otherwise it adds into that same list object.
     */
    public void appendRooms(List<BookRoomIBean> appends) {
        if (rooms != null) {
            rooms.addAll(appends);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookroom_adapter_item_layout, parent, false);
        return new BookRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookRoomViewHolder vh = (BookRoomViewHolder) holder;
        // Positions 0 to 2 get no top padding, and every later tile gets a 5dp gap above it.
        if (position < 3) {
            vh.itemView.setPadding(0, 0, 0, 0);
        } else {
            vh.itemView.setPadding(0, CommonUtils.dpToPx(5.0F), 0, 0);
        }
        ViewGroup.LayoutParams layoutParams = vh.cardView.getLayoutParams();
        // Integer division. For example, a 1080px screen with 14dp equal to 42px gives (1080 - 42)
        // / 3 = 346px per side.
        int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(14.0F)) / 3;
        layoutParams.height = itemWidth;
        layoutParams.width = itemWidth;
        // A null entry is allowed and renders with empty image URL, title, count and scheme.
        final BookRoomIBean room = rooms.get(position);
        ImageLoader.loadImageWithCropOptions(vh.coverImage, room == null ? "" : room.getImageUrl(),false,  R.mipmap.fy_category_default_icon, 2,false, false, true, true);
        vh.typeText.setText(room == null ? "" : room.getTitle());
        String desc = room == null ? "" : room.getDesc();
        // The count text is desc placed between two string resources. It is shown even when desc
        // is empty.
        vh.numText.setText(activity.getResources().getString(R.string.fy_gong) +desc + activity.getResources().getString(R.string.fy_book_num_desc));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookRoomAdapter.class);
                HashMap<String, String> params = new HashMap<>();
                params.put("IF_BOOK_ROOM_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                FYAnalyticsHelper.recordEventWithParams(activity, "IF_BOOK_ROOM_LIST_CLICK", params);
                BookJumpHelper.openExternalItem(activity, room == null ? "" : room.getScheme());
            }
        });
    }

    private class BookRoomViewHolder extends RecyclerView.ViewHolder {

        private RoundShadowLayout cardView;
        private ImageView coverImage;
        private TextView typeText;
        private TextView numText;

        public BookRoomViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            coverImage = itemView.findViewById(R.id.iv_book_image);
            typeText = itemView.findViewById(R.id.tv_book_type);
            numText = itemView.findViewById(R.id.tv_book_num);
        }
    }

}
