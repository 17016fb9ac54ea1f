/*
 * Shows the book room as a swipeable set of channel pages under a tab indicator and keeps channel
 * titles cached across launches. initView sets up the header, the pager and page-change analytics,
 * then loadRoomData requests the data. Success and failure both end in onRoomDataLoaded, which
 * merges fresh titles with the cached copy, sizes the indicator, binds the tabs and installs the
 * pager adapter.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.tabs.TabIndicatorHelper;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.BookRoomListRequest;
import com.tortemex.fread.bookstore.view.adapter.BookRoomPagerAdapter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookRoomActivity extends FYBaseFragmentActivity{

    private ViewPager viewPager;
    private MagicIndicator  indicator;
    private TabIndicatorHelper tabHelper;
    /**
     * True only for the first request this activity sends; loadRoomData clears it after starting
     * the request.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_room_layout;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initView() {
        tabHelper = new TabIndicatorHelper();

        TextView title = findViewById(R.id.nva_title);
        title.getPaint().setFakeBoldText(true);
        title.setText(getResources().getString(R.string.fy_book_room_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, BookRoomActivity.class);
                if (!isFinishing()) {
                    finish();
                }
            }
        });
        viewPager =  findViewById(R.id.book_room__viewPager);
        // Keeps two pages on each side of the current one alive, so neighbouring channels are not
        // destroyed and rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        indicator= findViewById(R.id.book_room_indicator);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, BookRoomActivity.class);
                //添加统计，切换频道
                HashMap params = new HashMap<>();
                // Records the newly selected page position under the same key as the event name.
                params.put("IF_BOOK_ROOM_CHANNEL_CHANGE", "切换频道位置：" + position);
                FYAnalyticsHelper.recordEventWithParams(BookRoomActivity.this, "IF_BOOK_ROOM_CHANNEL_CHANGE", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadRoomData();
    }

    public void onRoomDataLoaded(BookRoomDataBean roomDataBean){
        // A failed request passes null, which is replaced by an empty bean so the cached titles
        // below can still fill the tabs.
        if (roomDataBean == null) {
            roomDataBean = new BookRoomDataBean();
        }
        //获取最新数据，并更新本地
        List<TabTitleIBean> s_titles = roomDataBean.getTitleItems();

        // Fresh titles overwrite the cache; when none arrive, the cache keeps the last saved list.
        if(s_titles!=null){
            PreferenceUtils.putString("key_b_room_titles", JsonUtils.toJson(s_titles));
        }
        //解析本地最新下来的数据
        String tTitleJS = PreferenceUtils.getString("key_b_room_titles");
        // When the cache holds text, the titles used are read back from it, so an error still
        // shows the last known tabs.
        if (!NumberUtils.isBlank(tTitleJS)){
            s_titles = JsonUtils.parseArray(tTitleJS,TabTitleIBean.class);
        }

        // With no titles the indicator shrinks to 1 dp instead of the 35 dp tab strip.
        if (s_titles == null || s_titles.isEmpty()){
            indicator.getLayoutParams().height = CommonUtils.dpToPx(1f);
        }else{
            indicator.getLayoutParams().height = CommonUtils.dpToPx(35f);
        }
        tabHelper.bindTabs(this, indicator, viewPager, s_titles);
        // The bean given to the adapter carries the same title list the indicator was bound to,
        // which keeps tabs and pages in step.
        roomDataBean.setTitleItems(s_titles);
        viewPager.setAdapter(new BookRoomPagerAdapter(getSupportFragmentManager(),roomDataBean));
    }


    /**
     * 异步获取书库数据
     */
    public void loadRoomData() {
        // isFirstLoad is read when the request is built and set to false below, so only the first
        // call passes true.
        new BookRoomListRequest(this, isFirstLoad, "",1,new ResultCallback() {
            @Override
            public void onResult(Object result) {
                BookRoomDataBean roomDataBean = (BookRoomDataBean) result;
                onRoomDataLoaded(roomDataBean);
            }

            @Override
            public void onError(String result) {
                onRoomDataLoaded(null);
            }
        });
        isFirstLoad = false;
    }

}
