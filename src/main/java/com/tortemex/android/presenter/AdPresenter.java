/*
 * Fetches ad and settings data through OpenAdRequest and reports its start, failure and result to
 * a SettingsView, always tagged "ACTION_GET_AD". On success it first caches the ad and settings
 * fields into preferences, with fallback values, and then passes the raw entity to the view. Every
 * view call is guarded by isViewAttached, so a callback that arrives after the view detaches does
 * nothing to the view.
 */
package com.tortemex.android.presenter;

import android.text.TextUtils;

import com.tortemex.android.model.AdInfo;
import com.tortemex.android.model.GetAdBean;
import com.tortemex.android.request.OpenAdRequest;
import com.tortemex.android.view.contract.SettingsView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

public class AdPresenter extends WeakViewPresenter<SettingsView> {

    /**
     * Passed to each request's execute call, which ties the request to this lifecycle provider.
     */
    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private OpenAdRequest adRequest;

    public AdPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        super();
        this.lifecycle = lifecycle;
    }

    public void loadAd() {
        // Each call builds a new request and replaces the field, so only the latest request stays
        // referenced.
        this.adRequest = new OpenAdRequest();
        this.adRequest.execute(this.lifecycle, new HttpResultParser<GetAdBean>() {
            @Override
            public void onFailure(int code, String desc) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + desc);
                if(AdPresenter.this.isViewAttached()) {
                    AdPresenter.this.getView().showStatus("ACTION_GET_AD", code, desc);
                }
            }

            @Override
            public void onStart() {
                SystemLineUtils.defaultCode();
                if(AdPresenter.this.isViewAttached()) {
                    AdPresenter.this.getView().showMessage("ACTION_GET_AD");
                }
            }

            @Override
            public void onSuccess(GetAdBean entity) {
                // Preferences are written only while a view is attached, so a result that arrives
                // after detach caches nothing.
                if(AdPresenter.this.isViewAttached()) {
                    if(entity != null) {
                        AdInfo adInfo = entity.getAdInfo();
                        PreferenceUtils.putString("ad_imgurl", adInfo == null || TextUtils.isEmpty(adInfo.getImgUrl()) ? "" : ("" + adInfo.getImgUrl()));
                        GetAdBean.SetInfo setInfo = entity.getSetInfo();
                        // A missing or zero jump count is stored as 6, for example
                        // getJumpBookNum() returning 0 stores 6.
                        PreferenceUtils.putInt("jump_book_num", setInfo == null || setInfo.getJumpBookNum() == 0 ? 6 : setInfo.getJumpBookNum());
                        PreferenceUtils.putString("game_switch", setInfo == null || TextUtils.isEmpty(setInfo.getGameSwitch()) ? "0" : setInfo.getGameSwitch());
                        PreferenceUtils.putString("game_url", setInfo == null || TextUtils.isEmpty(setInfo.getGameUrl()) ? "" : setInfo.getGameUrl());
                        // These four URLs are stored as empty strings when either setInfo or
                        // adInfo is null.
                        PreferenceUtils.putString("ad_videourl", setInfo == null || adInfo == null || TextUtils.isEmpty(adInfo.getVideoUrl()) ? "" : ("" + adInfo.getVideoUrl()));
                        PreferenceUtils.putString("ad_linkUrl", setInfo == null || adInfo == null || TextUtils.isEmpty(adInfo.getLinkUrl()) ? "" : ("" + adInfo.getLinkUrl()));
                        PreferenceUtils.putString("ad_nativelinkUrl", setInfo == null || adInfo == null || TextUtils.isEmpty(adInfo.getNativeUrl()) ? "" : ("" + adInfo.getNativeUrl()));
                        PreferenceUtils.putString("ad_extlinkurl", setInfo == null || adInfo == null || TextUtils.isEmpty(adInfo.getExtLinkUrl()) ? "" : ("" + adInfo.getExtLinkUrl()));
                        // Without adInfo the timing keys are left unwritten, so their earlier
                        // stored values remain.
                        if(adInfo != null) {
                            PreferenceUtils.putInt("ad_showTime", adInfo.getShowTime());
                            PreferenceUtils.putLong("ad_validEndData", adInfo.getValidEndData());
                            PreferenceUtils.putLong("ad_validStartData", adInfo.getValidStartData());
                        }
                    }

                    // The view is notified even when entity is null.
                    AdPresenter.this.getView().showValue("ACTION_GET_AD", entity);
                }
            }
        });
    }
}
