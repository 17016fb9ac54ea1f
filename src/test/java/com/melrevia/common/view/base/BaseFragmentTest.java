/*
 * Adds ShelfFragment, a BaseFragment subclass, to a plain AppCompatActivity. It checks that the
 * base class inflates getLayoutId into rootView, keeps the host activity, and attaches the
 * fragment as the view of the presenter made in initPresenter until the host is destroyed.
 */
package com.melrevia.common.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.melrevia.common.R;
import com.tortemex.mvp.MessageView;
import com.tortemex.mvp.WeakViewPresenter;
import com.tortemex.mvp.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class ShelfFragment extends BaseFragment implements MessageView {
        WeakViewPresenter<MessageView> presenter;
        String shown;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_default_loading;
        }

        @Override
        protected void initPresenter() {
            // Created here rather than in a field initializer, so createPresenters returns it only
            // if initPresenter runs first; otherwise the array would hold null.
            presenter = new WeakViewPresenter<MessageView>() {
            };
        }

        @Override
        protected void initView() {
        }

        @Override
        protected Presenter[] createPresenters() {
            return new Presenter[]{presenter};
        }

        @Override
        public void showMessage(String action) {
            shown = action;
        }

        @Override
        public void showValue(String action, Object value) {
        }

        @Override
        public void showStatus(String action, int status, String message) {
        }

        @Override
        public void showToggle(String action, boolean toggle) {
        }
    }

    @Test
    public void inflatesItsLayoutAndHandsItsPresentersTheView() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ShelfFragment fragment = new ShelfFragment();
        // commitNow runs the transaction at once, so the fragment's views and presenter exist for
        // the checks below.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertNotNull(fragment.rootView.findViewById(R.id.ll_loading_root));
        assertSame(controller.get(), fragment.activity);
        assertTrue(fragment.presenter.isViewAttached());
        // A call through the presenter's view reaches this fragment's showMessage, which shows
        // that the attached view is the fragment itself.
        fragment.presenter.getView().showMessage("ACTION_RECOMMAND");
        assertEquals("ACTION_RECOMMAND", fragment.shown);

        // Destroying the host activity destroys the fragment, and that detaches the presenter.
        controller.pause().stop().destroy();
        assertFalse(fragment.presenter.isViewAttached());
    }
}
