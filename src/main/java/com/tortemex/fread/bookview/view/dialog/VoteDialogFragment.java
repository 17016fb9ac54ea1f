/*
 * Bottom dialog that shows two vote tabs, recommendation and monthly, in a ViewPager tied to a
 * MagicIndicator. setupContent reads the arguments bundle, looks up the views, binds the tab
 * titles to the indicator and installs a VotePagerAdapter. That adapter gets the vote data, book
 * id, start page and refresh flag, and then the click handlers are wired. The close button
 * dismisses the dialog, and the instruction button opens the vote instructions page and reports
 * analytics. A caller's listener is told of each dismissal until onDestroy drops it.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.VotePagerAdapter;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.purchase.IndicatorBinder;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.FYAnalyticsHelper;
import com.tortemex.fread.commonlib.external.FYBrowserHelper;
import com.tortemex.fread.framework.utils.SystemLineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Instrumented
public class VoteDialogFragment extends BaseContentBottomDialogFragment implements View.OnClickListener {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private ImageView closeButton;
    private TextView introduceButton;

    /**
     * Filled from the "key_bundle" argument; it stays null without arguments, and onClick checks
     * for that before using it.
     */
    VoteBean voteBean = null;
    String bookId = "";

    @Override
    public int getLayoutId() {
        return R.layout.dialog_scene_detail_select_device;
    }

    /**
     * Must run after the views are looked up in setupContent, since both fields are null until
     * then.
     */
    private void bindClicks() {
        closeButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);
    }

    @Override
    protected void setupContent(View contentView, LayoutInflater inflater) {
        super.setupContent(contentView, inflater);
        int position = 0;
        // Without an arguments bundle the dialog opens on page 0 with refresh on and the default
        // book id.
        boolean refresh = true;
        if (getArguments() != null) {
            position = getArguments().getInt("position");
            voteBean = (VoteBean) getArguments().getSerializable("key_bundle");
            bookId = getArguments().getString("bookId");
            refresh = getArguments().getBoolean("is_refresh");
        }

        indicator = (MagicIndicator)contentView.findViewById(R.id.id_indicator);
        viewPager = (ViewPager)contentView.findViewById(R.id.viewpager);
        closeButton = (ImageView)contentView.findViewById(R.id.iv_close);
        introduceButton = (TextView)contentView.findViewById(R.id.tv_troduce);

        ArrayList<String> mTypeEntityList = new ArrayList<>();
        mTypeEntityList.add(getActivity().getString(R.string.fy_string_recommend_vote));
        mTypeEntityList.add(getActivity().getString(R.string.fy_string_monthly_vote));

        new IndicatorBinder().bindIndicator(getActivity(), indicator, viewPager, mTypeEntityList);

        VotePagerAdapter mViewPagerAdapter = new VotePagerAdapter(getChildFragmentManager(), getActivity(), mTypeEntityList, voteBean, position, bookId, refresh);
        viewPager.setAdapter(mViewPagerAdapter);
        // Opens on the tab given by position: 0 is the first title added, 1 the second.
        viewPager.setCurrentItem(position);

        bindClicks();
    }

    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the instrumentation hook before handling it.
        CrashTrail.getInstance().onClickEventEnter(v, VoteDialogFragment.class);
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_troduce) {
            // The browser opens only when vote data and its user info are present, but the
            // analytics events below are recorded either way.
            if (voteBean != null && voteBean.getUserInfo() != null ) {
                FYBrowserHelper.openMainBrowserWithClose(getActivity(), voteBean.getUserInfo().getVoteInstructionUrl(), "", FYBrowserHelper.normalType);
            }
            FYAnalyticsHelper.recordEvent(getActivity(), "IF_INTRODUCE_POP_TICKET_CLICK");
            Map<String, String> map = new HashMap<String, String>();
            map.put("bookid", "" + bookId);
            map.put("url", "");
            map.put("chapter", "");
            map.put("type", "bookDetail");
            AnalyticsReporter.reportEventWithMap(getActivity(), "IF_INTRODUCE_POP_TICKET_CLICK", map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SystemLineUtils.matchCode("onDestory", "onDestory");
        // Dropping the listener here means onDismiss, which checks for null, no longer calls back
        // into the caller after destroy.
        if (this.dismissListener != null) {
            this.dismissListener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemLineUtils.matchCode("onPause", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        SystemLineUtils.matchCode("onStop", "onStop");
    }

}
