/*
 * Shows the bookstore home screen: a search bar, a gift icon, a newcomer banner and a ViewPager of
 * channel tabs driven by a MagicIndicator. requestTabTitles fetches the tab titles and caches them
 * as JSON in preferences. setupTabs rebuilds the pager from that cache on every call, so a failed
 * request still shows the last stored tabs. onResume starts the fetch while the pager has no
 * pages, and the empty layout's retry button does the same. EventBus login and newcomer events
 * toggle the banner, and selecting page 0 resumes the EvenDialogEven task while other pages pause
 * it.
 */
package com.tortemex.fread.bookstore.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.JSONArrayInstrumentation;
import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.util.CommonUtils;
import com.tortemex.fread.framework.utils.JsonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.tabs.TabIndicatorHelper;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.remote.BookStoreTitleRequest;
import com.tortemex.fread.bookstore.remote.ReceiveGiftRequest;
import com.tortemex.fread.bookstore.view.adapter.TabPagerAdapter;
import com.tortemex.fread.bookstore.view.stub.BookstorePlaceholder;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.ThrottledClickListener;
import com.tortemex.fread.framework.base.BaseTask;
import com.tortemex.fread.framework.base.TaskManager;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class HomeFragment extends BaseFragment{
    /** 动态滚动tab数据列表 */
    private List<TabTitleIBean> tabTitles;

    private TextView searchText;

    private ViewPager viewPager;
    private MagicIndicator indicator;

    private EmptyLayout emptyLayout;
    private ImageView giftImage;

    private RelativeLayout noviceWelfareView;

    /**
     * Created in onCreate, before initView or setupTabs can use it.
     */
    private TabIndicatorHelper pagerHelper;

    /**
     * Loaded from the home_search_key preference in initView, and stays null when that value is
     * empty.
     */
    private String searchKeyword;

    private void updateNoviceWelfare(boolean show)
    {
        // The banner is visible only when the caller passes true,
        // FYBrowserHelper.isRouterAvailable() returns false and the new_bie_switch preference is
        // true. In every other case it is hidden.
        boolean needShow = PreferenceUtils.getBoolean("new_bie_switch",false);;
        if(show && !FYBrowserHelper.isRouterAvailable() && needShow)
        {
            noviceWelfareView.setVisibility(View.VISIBLE);
        }
        else{
            noviceWelfareView.setVisibility(View.GONE);
        }

    }

    /**
     * 获取tabtitle
     */
    private void requestTabTitles() {
        new BookStoreTitleRequest((AppCompatActivity) getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (emptyLayout != null) {
                    // Success hides the loading and error states before the tabs are rebuilt.
                    emptyLayout.hideAll();
                }
                JSONArray jsonArray = (JSONArray) result;
                // A null result skips caching, so setupTabs falls back to whatever titles were
                // stored earlier.
                if(jsonArray != null){
                    // The array is serialized to text and stored under key_b_store_titles, the
                    // same key setupTabs parses.
                    String data = !(jsonArray instanceof JSONArray) ? jsonArray.toString() :
                            JSONArrayInstrumentation.toString((JSONArray)jsonArray);
                    PreferenceUtils.putString("key_b_store_titles",data);

                }
                setupTabs();
            }

            @Override
            public void onResult(String error) {
                // Tabs are still built on error, from the cached titles if there are any,
                // otherwise setupTabs shows the error view.
                setupTabs();
            }
        });
    }

    private void setupPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                CrashTrail.getInstance().onPageSelectedEnter(position, HomeFragment.class);
                HashMap<String, String> map = new HashMap<>();
                map.put("IF_BOOK_STORE_HOME_CHANNEL_CHANGE", "切换频道位置：" + position);
                FYAnalyticsHelper.recordEventWithParams(getActivity(), "IF_BOOK_STORE_HOME_CHANNEL_CHANGE", map);
                //pause adverDialogTask
                BaseTask advertDialogTask = TaskManager.getInstance().getTask("EvenDialogEven");
                // Only page 0 lets the EvenDialogEven task run and keeps it on destroy. For
                // example, moving to page 2 pauses it and clears retainOnDestroy, and returning to
                // page 0 resumes it. Nothing happens if TaskManager holds no such task.
                if (advertDialogTask != null) {
                    if (position ==0) {
                        advertDialogTask.retainOnDestroy = true;
                        TaskManager.getInstance().resume("EvenDialogEven");
                    } else {
                        advertDialogTask.retainOnDestroy = false;
                        TaskManager.getInstance().pause("EvenDialogEven");
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 显示礼包图标
     *
     */
    private void showGiftIcon(){

        giftImage.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏礼包图标
     *
     */
    private void hideGiftIcon(){

        giftImage.setVisibility(View.GONE);

    }
    

    /**
     * 更新免费送礼icon状态
     */
    private void updateGiftIcon(){
        // Guards calls made before initView binds giftImage, since setUserVisibleHint can be
        // called before the fragment's view exists.
        if(giftImage == null){
                return ;
        }
        String giftKey = PreferenceUtils.getString3("fy_gift_key");
        // A stored value of "1" hides the icon and any other non-empty value shows it. An empty
        // value leaves the visibility unchanged.
        if(!TextUtils.isEmpty(giftKey)){
            if(giftKey.equals("1")){
                hideGiftIcon();
            }else{
                showGiftIcon();
            }
        }
    }

    private void requestGift(){
        if(getActivity() == null){
            return ;
        }
        // No request is sent without an attached activity or when FYBrowserHelper.checkRouterLogin
        // returns false.
        if(!FYBrowserHelper.checkRouterLogin(getActivity())){
            return ;
        }
        new ReceiveGiftRequest((AppCompatActivity) getActivity(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A String result is shown as a toast. On both success and error, the icon is
                // refreshed from the gift preference.
                if(result instanceof String){
                    String p = (String) result;
                    CommonUtils.showToast(p+"",true);
                }
                updateGiftIcon();

            }

            @Override
            public void onResult(String error) {
                updateGiftIcon();

            }
        });
    }


    /**
     * 初始化tab数据
     */
    public void setupTabs() {
        EventBus.getDefault().post(new BookstorePlaceholder());
        // tabTitles starts as an empty list, so the adapter gets an empty list when nothing is
        // cached.
        tabTitles = new ArrayList<>();

        String pageJson = PreferenceUtils.getString3("key_b_store_titles");
        // The selected tab defaults to index 0 unless a tab with the wanted title id is found.
        int firstSelectIndex = 0;
        if (!NumberUtils.isBlank(PreferenceUtils.getString3("key_b_store_titles"))) {
            tabTitles = JsonUtils.parseArray(pageJson, TabTitleIBean.class);
            if(tabTitles != null  && !tabTitles.isEmpty()) {
                for (int i = 0; i<tabTitles.size(); i++) {
                    // sex_key 1 selects the first tab with title id "3", and any other value
                    // selects the first tab with id "1". For example, ids [1, 2, 3] give index 2
                    // with sex_key 1 and index 0 with sex_key 0.
                    if (1 == PreferenceUtils.getInt2("sex_key", 0)) {
                        if (tabTitles.get(i) != null && "3".equals(tabTitles.get(i).getTitleID())) {
                            firstSelectIndex = i;
                            break;
                        }
                    } else {
                        if (tabTitles.get(i) != null && "1".equals(tabTitles.get(i).getTitleID())) {
                            firstSelectIndex = i;
                            break;
                        }
                    }
                }
            }
        } else {
            // With no cached titles the error view is shown, and the pager below is still bound to
            // the empty list.
            emptyLayout.showError();
        }
        // Returns when called before initView has bound the pager and the indicator.
        if(viewPager == null || indicator == null) {
            return;
        }
        TabPagerAdapter filterPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(filterPagerAdapter);
        pagerHelper.bindTabs(getActivity(),indicator,viewPager,tabTitles);
        // The index is applied after the adapter and indicator are bound, so the pager already
        // holds the pages it refers to.
        viewPager.setCurrentItem(firstSelectIndex);
        //设置默认选择的分类
    }

    /**
     * 重置到第一个Tab
     */
    public void resetToFirstTab() {
        if (viewPager != null) {
            // Passing false jumps to the page without the smooth-scroll animation.
            viewPager.setCurrentItem(0,false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_tab_fragment;
    }

    @Override
    protected void initView() {

        String keyword = PreferenceUtils.getString3("home_search_key");
        if(!TextUtils.isEmpty(keyword)){
            searchKeyword = keyword;
        }
        searchText = rootView.findViewById(R.id.tv_search_content);
        searchText.setText(getResources().getString(R.string.fy_book_store_search_hint));
        rootView.findViewById(R.id.fy_store_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeFragment.class);
                FYAnalyticsHelper.recordEvent(getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                // The saved search keyword is passed to openMainBrowserWithClose with an empty
                // close string and the normal browser type.
                FYBrowserHelper.openMainBrowserWithClose(getActivity(),searchKeyword + "","", FYBrowserHelper.normalType);
            }
        });

        emptyLayout = rootView.findViewById(R.id.empty_layout);
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeFragment.class);
                // Retry shows the loading state. The success callback in requestTabTitles clears
                // it again with hideAll.
                emptyLayout.showLoading();
                requestTabTitles();
            }
        });
        viewPager = rootView.findViewById(R.id.bs_view_pager);
        indicator = rootView.findViewById(R.id.view_pager_indicator);
        giftImage = rootView.findViewById(R.id.fy_store_gift_iv);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, HomeFragment.class);
                requestGift();

            }
        });
        // TaskManager is attached to the host activity before the EvenDialogEven task starts. The
        // page listener added next then pauses or resumes that task by page.
        TaskManager.getInstance().attach((AppCompatActivity) getActivity());
        TaskManager.getInstance().start("EvenDialogEven");
        setupPageListener();

        /*
        新人专享
         */
        noviceWelfareView = rootView.findViewById(R.id.rl_novice_welfare_view);
        // The banner appears at start only if the conditions checked in updateNoviceWelfare hold.
        updateNoviceWelfare(true);

        rootView.findViewById(R.id.iv_novice_welfare).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                Router.getActivityCallback().handleActivity(getActivity());
            }
        });

        rootView.findViewById(R.id.iv_close_novice_welfare).setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onSafeClick(View v) {

                // Closing just hides the banner. A later LoginInOutEvent or ShowNewBieEvent can
                // show it again.
                noviceWelfareView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagerHelper = new TabIndicatorHelper();
        // Registered here and unregistered in onDestroy, so both subscriber methods below receive
        // events for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // Any login or logout re-checks the banner conditions with show set to true.
        updateNoviceWelfare(true);
    }

    @Subscribe
    public void onEventMainThread(ShowNewBieEvent event) {
        updateNoviceWelfare(event.isVisible());
    }

    @Override
    public void onResume() {
        super.onResume();
        SystemLineUtils.parseCode("fragment onresume");
        // The fetch runs on the first resume, when the pager has no adapter yet, and again on
        // later resumes while the adapter has no pages.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            requestTabTitles();
        }
    }

    /*
    *
    * 切换回到书城的时候更新书城免费送礼状态
    */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on both showing and hiding. updateGiftIcon returns early if the icon is not bound
        // yet.
        updateGiftIcon();
    }


}
