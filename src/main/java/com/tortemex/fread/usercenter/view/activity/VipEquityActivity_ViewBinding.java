/*
 * Finds each required child view of a VipEquityActivity layout, stores it in the activity's
 * fields, and sends clicks on thirteen of those views to the activity's single onViewClicked
 * handler. The constructor does all lookups and listener wiring in one pass over the given source
 * view. unbind reverses that work: it sets every activity field to null and detaches each
 * listener. The private View fields exist only so unbind can still reach the clickable views after
 * the activity fields are cleared. The constructor runs once per binding, and unbind may succeed
 * only once afterwards.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.MeasureLinearLayout;
import com.tortemex.fread.commonlib.view.widget.ObservableScrollView;
import com.tortemex.fread.commonlib.view.widget.ScrollRecyclerView;
import com.tortemex.fread.usercenter.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class VipEquityActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. A null value marks the bindings as already released, which is the state
   * unbind checks for.
   */
  private VipEquityActivity target;

  /**
   * Each of these fields keeps a clickable view found in the constructor, so unbind can remove its
   * listener even after the matching activity field has been set to null.
   */
  private View viewBack;

  private View viewRight;

  private View viewPayWechat;

  private View viewPayAli;

  private View viewPrivilege;

  private View viewVipBook;

  private View viewVipAudio;

  private View viewChangeRecommend;

  private View viewServiceClause;

  private View viewAutomaticRenewal;

  private View viewPay;

  private View viewTop;

  private View viewCancelAutomaticMonthly;

  /**
   * source is the root that every id is searched under. findRequiredView throws
   * IllegalStateException when an id is missing, and castView throws when a view has the wrong
   * class. Both messages name the field from the description string, so the layout and the
   * activity's field types must stay in step.
   */
  public VipEquityActivity_ViewBinding(final VipEquityActivity target, View source) {
    this.target = target;

    // Reused as a scratch holder for each clickable view between its lookup, its cast into the
    // activity field and its listener setup.
    View view;
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    // Clickable views are found untyped first so the same View reference can be cast into the
    // activity field and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
    target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    viewBack = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap reaches onViewClicked once. Every listener in this
    // class calls the same handler, which must tell views apart by the clicked view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'mTvRight' and method 'onViewClicked'");
    target.mTvRight = Utils.castView(view, R.id.tv_right, "field 'mTvRight'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mIvVipHead = Utils.findRequiredViewAsType(source, R.id.iv_vip_head, "field 'mIvVipHead'", ImageView.class);
    target.mIvVipHeadBg = Utils.findRequiredViewAsType(source, R.id.iv_vip_head_bg, "field 'mIvVipHeadBg'", ImageView.class);
    target.mTvVipName = Utils.findRequiredViewAsType(source, R.id.tv_vip_name, "field 'mTvVipName'", TextView.class);
    target.mTvVipState = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'mTvVipState'", TextView.class);
    // Views without a click handler are looked up and cast in one call, and no reference to them
    // is kept here because they need no cleanup beyond nulling the field.
    target.mRecyclerPay = Utils.findRequiredViewAsType(source, R.id.recycler_pay, "field 'mRecyclerPay'", ScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_pay_wechat, "field 'mIvPayWechat' and method 'onViewClicked'");
    target.mIvPayWechat = Utils.castView(view, R.id.iv_pay_wechat, "field 'mIvPayWechat'", ImageView.class);
    viewPayWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pay_ali, "field 'mIvPayAli' and method 'onViewClicked'");
    target.mIvPayAli = Utils.castView(view, R.id.iv_pay_ali, "field 'mIvPayAli'", ImageView.class);
    viewPayAli = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLlPayWay = Utils.findRequiredViewAsType(source, R.id.ll_pay_way, "field 'mLlPayWay'", LinearLayout.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvCanSave = Utils.findRequiredViewAsType(source, R.id.tv_can_save, "field 'mTvCanSave'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_privilege, "field 'mRlPrivilege' and method 'onViewClicked'");
    target.mRlPrivilege = Utils.castView(view, R.id.rl_privilege, "field 'mRlPrivilege'", RelativeLayout.class);
    viewPrivilege = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecyclerPrivilege = Utils.findRequiredViewAsType(source, R.id.recycler_privilege, "field 'mRecyclerPrivilege'", ScrollRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_vip_book, "field 'mTvVipBook' and method 'onViewClicked'");
    target.mTvVipBook = Utils.castView(view, R.id.tv_vip_book, "field 'mTvVipBook'", TextView.class);
    viewVipBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_vip_audio, "field 'mTvVipAudio' and method 'onViewClicked'");
    target.mTvVipAudio = Utils.castView(view, R.id.tv_vip_audio, "field 'mTvVipAudio'", TextView.class);
    viewVipAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRecyclerRecommend = Utils.findRequiredViewAsType(source, R.id.recycler_recommend, "field 'mRecyclerRecommend'", ScrollRecyclerView.class);
    target.mRlVipRecommend = Utils.findRequiredViewAsType(source, R.id.rl_vip_recommend, "field 'mRlVipRecommend'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_change_remommend, "field 'mLlChangeRemommend' and method 'onViewClicked'");
    target.mLlChangeRemommend = Utils.castView(view, R.id.ll_change_remommend, "field 'mLlChangeRemommend'", LinearLayout.class);
    viewChangeRecommend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_service_clause, "field 'mRlServiceClause' and method 'onViewClicked'");
    target.mRlServiceClause = Utils.castView(view, R.id.rl_service_clause, "field 'mRlServiceClause'", RelativeLayout.class);
    viewServiceClause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_automatic_renewal, "field 'mRlAutomaticRenewal' and method 'onViewClicked'");
    target.mRlAutomaticRenewal = Utils.castView(view, R.id.rl_automatic_renewal, "field 'mRlAutomaticRenewal'", RelativeLayout.class);
    viewAutomaticRenewal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ObservableScrollView.class);
    target.mViewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'mViewBg'", MeasureLinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_pay, "field 'mIvPay' and method 'onViewClicked'");
    // castView checks against TextView here, so the view with id iv_pay must be a TextView or a
    // subclass in the layout; any other class makes the constructor throw.
    target.mIvPay = Utils.castView(view, R.id.iv_pay, "field 'mIvPay'", TextView.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mRlPay = Utils.findRequiredViewAsType(source, R.id.rl_pay, "field 'mRlPay'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_top, "field 'mRlTop' and method 'onViewClicked'");
    target.mRlTop = Utils.castView(view, R.id.rl_top, "field 'mRlTop'", RelativeLayout.class);
    viewTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Bound as a plain View with no cast, so any view class under v_pay_line is accepted.
    target.mVPayLine = Utils.findRequiredView(source, R.id.v_pay_line, "field 'mVPayLine'");
    target.mIvRecommendChange = Utils.findRequiredViewAsType(source, R.id.iv_recommend_change, "field 'mIvRecommendChange'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_cancel_automatic_monthly, "field 'mRlCancelAutomaticMonthly' and method 'onViewClicked'");
    target.mRlCancelAutomaticMonthly = Utils.castView(view, R.id.rl_cancel_automatic_monthly, "field 'mRlCancelAutomaticMonthly'", RelativeLayout.class);
    viewCancelAutomaticMonthly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // This is the last lookup; if any earlier lookup threw, the activity is left with only the
    // fields assigned before that point.
    target.mRlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'mRlHead'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field before the rest of the work makes a second
    // unbind call throw IllegalStateException instead of clearing everything twice.
    VipEquityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view reference lets the activity drop its hold on the view tree. Activity
    // code that touches these fields after unbind will see null.
    target.mRlTitle = null;
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mTvRight = null;
    target.mIvVipHead = null;
    target.mIvVipHeadBg = null;
    target.mTvVipName = null;
    target.mTvVipState = null;
    target.mRecyclerPay = null;
    target.mIvPayWechat = null;
    target.mIvPayAli = null;
    target.mLlPayWay = null;
    target.mTvDesc = null;
    target.mTvCanSave = null;
    target.mRlPrivilege = null;
    target.mRecyclerPrivilege = null;
    target.mTvVipBook = null;
    target.mTvVipAudio = null;
    target.mRecyclerRecommend = null;
    target.mRlVipRecommend = null;
    target.mLlChangeRemommend = null;
    target.mRlServiceClause = null;
    target.mRlAutomaticRenewal = null;
    target.mSmartRefreshLayout = null;
    target.mEmptyLayout = null;
    target.mScrollView = null;
    target.mViewBg = null;
    target.mIvPay = null;
    target.mRlPay = null;
    target.mRlTop = null;
    target.mVPayLine = null;
    target.mIvRecommendChange = null;
    target.mRlCancelAutomaticMonthly = null;
    target.mRlHead = null;

    // Listeners are removed separately because each anonymous listener captures target. A view
    // that outlives the binding would otherwise keep calling onViewClicked and keep the activity
    // reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewPayWechat.setOnClickListener(null);
    viewPayWechat = null;
    viewPayAli.setOnClickListener(null);
    viewPayAli = null;
    viewPrivilege.setOnClickListener(null);
    viewPrivilege = null;
    viewVipBook.setOnClickListener(null);
    viewVipBook = null;
    viewVipAudio.setOnClickListener(null);
    viewVipAudio = null;
    viewChangeRecommend.setOnClickListener(null);
    viewChangeRecommend = null;
    viewServiceClause.setOnClickListener(null);
    viewServiceClause = null;
    viewAutomaticRenewal.setOnClickListener(null);
    viewAutomaticRenewal = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewTop.setOnClickListener(null);
    viewTop = null;
    viewCancelAutomaticMonthly.setOnClickListener(null);
    viewCancelAutomaticMonthly = null;
  }
}
