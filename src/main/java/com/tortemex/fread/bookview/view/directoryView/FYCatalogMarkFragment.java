/*
 * Shows a left-anchored dialog with two swipeable tabs, one for the book's catalog and one for its
 * bookmarks. onCreate applies the dialog style, reads the night-mode preference and copies the
 * fragment arguments into fields; onCreateView then sizes the dialog window and builds the tab
 * strip and pager. Both page fragments get the same arguments bundle and innerListener.
 * innerListener forwards taps to markListener when one is set and otherwise opens the book itself,
 * closing the dialog after a chapter or bookmark is chosen.
 */
package com.tortemex.fread.bookview.view.directoryView;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.indicator.IndicatorViewPager;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorScrollBar;
import com.tortemex.fread.commonlib.view.indicator.transition.TextColorTransitionListener;
import com.tortemex.fread.commonlib.view.indicator.util.DimenConverter;
import com.tortemex.fread.framework.FrameworkApp;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

//目录标签页
public class FYCatalogMarkFragment extends DialogFragment {
    private String bookId = "";
    private String bookName = "";
    private boolean nightMode = false;
    private BookMarkListener markListener;
    private IndicatorViewPager indicatorHelper;
    private CatalogPagerAdapter pagerAdapter;
    ScrollIndicatorView indicatorView;

    private Bundle arguments;
    private String chapterName = "";//当前章节名
    private int chapterNum = 1;//当前第几章
    private boolean fromBookActivity = false;
    private int themeNum = 0;
    private int listTypeId = -1;


    public FYCatalogMarkFragment() {
    }

    /**
     * Missing int keys read as 0 from a Bundle, so a chapterNum of 0 is raised to 1 and a missing
     * chapter number falls back to the first chapter. The bundle itself is kept because the page
     * fragments are created later from it.
     */
    private void readArguments(Bundle arguments) {
        this.arguments = arguments;
        listTypeId = arguments.getInt("listTypeId");
        bookName = arguments.getString("bookName");
        bookId = arguments.getString("bookId");
        chapterNum = arguments.getInt("chapterNum");
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        chapterName = arguments.getString("chapterName");
        themeNum = arguments.getInt("themeNum");

        fromBookActivity = arguments.getBoolean("isFromBookActivity");


    }

    /**
     * Relies on nightMode already being set, which onCreate does before onCreateView calls this;
     * in night mode the background and title bar are darkened and the tab colors switched.
     */
    private void setupViews(View contentView) {
        if (nightMode) {
            LinearLayout fytabfragment = (LinearLayout) contentView.findViewById(R.id.home_tab_fragment);
            LinearLayout ll_title = (LinearLayout) contentView.findViewById(R.id.ll_title);
            fytabfragment.setBackgroundColor(Color.parseColor("#222222"));
            ll_title.setBackgroundColor(Color.parseColor("#323232"));
        }

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.moretab_viewPager);
        indicatorView = (ScrollIndicatorView) contentView.findViewById(R.id.moretab_indicator);
        indicatorView.setSplitAuto(true);

        int selectSize = DimenConverter.dipToPix(getActivity(), 12);

        Resources resources = getActivity().getResources();
        int selectColor = resources.getColor(R.color.home_red_textcolor);
        int unSelectColor = resources.getColor(R.color.home_black_textcolor);
        if (nightMode) {
            selectColor = Color.parseColor("#8f4242");
            unSelectColor = Color.parseColor("#575757");
        }

        final TextColorTransitionListener columnColorBar = new TextColorTransitionListener()
                .setColor(selectColor, unSelectColor); //设置tab的滚动时颜色渐变
        indicatorView.setOnTransitionListener(columnColorBar);

        // The underline slider is a fixed 60 dp wide and drawn in the selected color, so it
        // matches the highlighted tab text.
        int sliderWidth = DimenConverter.dipToPix(getActivity(), 60);
        ColorScrollBar sliderBar = new ColorScrollBar(getActivity(), selectColor, 8);
        sliderBar.setWidth(sliderWidth);//设置滚动条的宽度
        indicatorView.setScrollBar(sliderBar);


        // With only two pages, a limit of one keeps the hidden page alive, so switching tabs does
        // not rebuild the catalog or bookmark page.
        viewPager.setOffscreenPageLimit(1);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);

        // Only the titles of these entries are read, by getViewForTab, and the list size gives the
        // adapter's page count.
        List<ChannelEntity> data = new ArrayList<>();

        ChannelEntity catalogEntity = new ChannelEntity();
        catalogEntity.setTitle(FrameworkApp.application.getString(R.string.fy_catalogy));
        catalogEntity.setUrl("www.baidu.com");

        ChannelEntity bookmarkEntity = new ChannelEntity();
        bookmarkEntity.setTitle(FrameworkApp.application.getString(R.string.fy_bookmark));
        bookmarkEntity.setUrl("www.baidu.com");

        data.add(catalogEntity);
        data.add(bookmarkEntity);

        //前两项而且必须有，用于指定哪个用于显示目录列表，哪个用于显示书签列表.
        pagerAdapter = new CatalogPagerAdapter(getChildFragmentManager(), data);
        indicatorHelper.setAdapter(pagerAdapter);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The style is set in onCreate because DialogFragment applies setStyle only before its
        // dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight", false);
        Bundle bundle = getArguments();
        // readArguments dereferences the bundle without a null check, so this fragment must be
        // created with arguments.
        readArguments(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside the panel closes it.
        getDialog().setCanceledOnTouchOutside(true);
        // On API 19 and above the status bar is hidden, so the panel covers the full screen
        // height.
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        View contentView = inflater.inflate(R.layout.fy_catalogmark_layout, container, false);

        // The window is pinned to the left edge at full height and 82.4% of the screen width; for
        // a 1080 px wide screen that is 1080 * 0.824 = 889.92, which the int cast truncates to 889
        // px.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.LEFT;
        params.width = (int) (DimenConverter.getScreenWidth(getActivity()) * 0.824);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        setupViews(contentView);

        return contentView;
    }

    /**
     * Chapter and bookmark taps go to markListener when one is set; otherwise the book is opened
     * at that chapter here. Either way the dialog is then dismissed. Deletions are only forwarded,
     * because the bookmark page already updates its own list.
     */
    BookMarkListener innerListener = new BookMarkListener() {
        @Override
        public void onBookMarkClick(BookMarkInfo mark) {
            if (markListener != null) {
                markListener.onBookMarkClick(mark);
            } else {
                BookLauncher.openBookAtChapter(getActivity(), mark.getBookId(), mark.getChapterNum());
            }
            dismiss();
        }

        @Override
        public void onChapterClick(String bookId, int chapterNum) {
            if (markListener != null) {
                markListener.onChapterClick(bookId, chapterNum);
            } else {
                BookLauncher.openBookAtChapter(getActivity(), bookId, chapterNum);
            }
            dismiss();
        }

        @Override
        public void onBookMarkDelete(BookMarkInfo mark) {
            if (markListener != null) {
                markListener.onBookMarkDelete(mark);
            }
        }
    };

    /**
     * Supplies one tab and one page per ChannelEntity; with the two entries built in setupViews,
     * that means a catalog page and a bookmark page.
     */
    private class CatalogPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private List<ChannelEntity> channels;

        public CatalogPagerAdapter(FragmentManager fragmentManager, List<ChannelEntity> data) {
            super(fragmentManager);
            channels = data;
        }

        @Override
        public int getCount() {
            return channels.size();
        }


        @Override
        public Fragment getFragmentForPage(int position) {

            // Any position other than 0 gets the bookmark page, so with two channels position 1
            // shows bookmarks.
            if (position == 0) {
                return FYCatalogFragment.newInstance(innerListener, arguments);
            }
            return FYMarkFragment.newInstance(innerListener, arguments);

        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            TextView textView = null;
            // A recycled tab view is reused; otherwise the tab layout is inflated. The root is
            // then cast to TextView, so that layout must be a single TextView.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fy_tab_top, container, false);
            }
            textView = (TextView) convertView;
            textView.setText(channels.get(position).getTitle());
            // In night mode each tab uses the same dark red as the night-mode selected color given
            // to the slider.
            if (nightMode) {
                textView.setTextColor(Color.parseColor("#8f4242"));
            }


            // Horizontal padding of 12 dp on each side spaces the tabs apart.
            int tabSpaceSize = DimenConverter.dipToPix(getActivity(), 12);
            textView.setPadding(tabSpaceSize, 0, tabSpaceSize, 0);
            return convertView;
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }

}
