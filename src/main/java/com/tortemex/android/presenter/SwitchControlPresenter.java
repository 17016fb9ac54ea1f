/*
 * Fetches the switch-control settings and stores the newbie switch in preferences under
 * new_bie_switch. A failed request writes false, so the switch is off after any error, and a
 * successful reply writes the server's value. No view method is called, even though the presenter
 * is bound to a DetailView.
 */
package com.tortemex.android.presenter;

import com.tortemex.android.model.SwitchControlBean;
import com.tortemex.android.request.SwitchControlRequest;
import com.tortemex.android.view.contract.DetailView;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SystemLineUtils;
import com.tortemex.mvp.WeakViewPresenter;

public class SwitchControlPresenter extends WeakViewPresenter<DetailView> {

    private com.trello.rxlifecycle2.LifecycleProvider lifecycle;
    private SwitchControlRequest switchControlRequest;

    public SwitchControlPresenter(com.trello.rxlifecycle2.LifecycleProvider lifecycle) {
        super();
        this.lifecycle = lifecycle;
    }

    /**
     * Builds a fresh request on each call, bound to the stored lifecycle.
     */
    public void loadSwitchControl() {
        this.switchControlRequest = new SwitchControlRequest();
        this.switchControlRequest.execute(this.lifecycle, new HttpResultParser<SwitchControlBean>() {
            @Override
            public void onFailure(int code, String desc) {
                SystemLineUtils.parseCode("code:" + code);
                SystemLineUtils.parseCode("desc:" + desc);
                PreferenceUtils.putBoolean("new_bie_switch", false);
            }

            @Override
            public void onStart() {
                SystemLineUtils.defaultCode();
            }

            @Override
            public void onSuccess(SwitchControlBean entity) {
                SystemLineUtils.defaultCode();
                // Writes only when a view is still attached and the entity is not null. Otherwise
                // the previously stored value remains, unlike the failure path, which always
                // resets it to false.
                if(SwitchControlPresenter.this.isViewAttached() && entity != null) {
                    PreferenceUtils.putBoolean("new_bie_switch", entity.getNewBieSwitch());
                }
            }
        });
    }
}
