/*
 * Drives MetaActivity through Robolectric against the fake backend in TapReadStub, checking what a
 * publish writes to the stored book and when it is refused. Each test builds a chapter bean as the
 * "old" extra, opens the activity through open, then reads the result from stub.tap or from the
 * activity's state. The stub is created fresh before every test and stopped after it. Because
 * tearDown destroys the controller, each test must call open before it ends.
 */
package com.talnoria.tapRead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.TapReadStub;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYStoryBean;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The publish form: title, intro, a cover from the gallery, a category; then the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MetaActivityTest {
    private TapReadStub stub;
    /**
     * Set only by open; tearDown destroys it after every test.
     */
    private ActivityController<MetaActivity> controller;
    private MetaActivity activity;
    private FYTabLIst tabs;

    @Before
    public void setUp() throws Exception {
        stub = new TapReadStub();
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    /**
     * Book and chapter ids are both "1", which the stub already stores. The wait holds until the
     * category tab list has four items, so no test reads or clicks a tab before it is filled.
     */
    private void open(FYChaptersBean old) throws Exception {
        Intent intent = new Intent().putExtra("bid", "1").putExtra("cid", "1").putExtra("old", old);
        controller = Robolectric.buildActivity(MetaActivity.class, intent).setup();
        activity = controller.get();
        tabs = activity.findViewById(R.id.release_tablist);
        ApiStub.await(() -> tabs.getTabAdapter().getItemCount() == 4);
    }

    @Test
    public void publishesWithANewCoverAndShowsIt() throws Exception {
        FYChaptersBean old = new FYChaptersBean();
        old.setBookname("雨夜来客");
        old.setCategory("3");
        // The title and category of the old bean prefill the form, so tab "3" starts selected.
        open(old);
        assertEquals("雨夜来客", ((EditText) activity.findViewById(R.id.release_title)).getText().toString());
        assertEquals("3", tabs.getTab());
        // The tab at position 1 replaces "3" and is later stored as category "2".
        TapReadStub.item(tabs, 1).performClick();
        ((EditText) activity.findViewById(R.id.release_describe)).setText("门外的人是谁？");

        activity.findViewById(R.id.release_addimg).performClick();
        // Item 0 of the picker dialog is the gallery choice. The stub then answers the gallery
        // request with a 300 by 400 picture.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        TapReadStub.galleryAnswers(activity, TapReadStub.picture(new File(activity.getCacheDir(), "cover.jpg"), 300, 400));
        // The add-image button is hidden once the cover is in place, and that marks the end of the
        // gallery round trip.
        ApiStub.await(() -> activity.findViewById(R.id.release_addimg).getVisibility() == View.GONE);

        activity.findViewById(R.id.story_create).performClick();
        // The activity finishes only after the publish has gone through, so the stored book can be
        // read right after this wait.
        ApiStub.await(activity::isFinishing);
        JsonObject book = stub.tap.book("1");
        assertEquals("门外的人是谁？", book.get("keyword").getAsString());
        assertEquals("2", book.get("category").getAsString());
        String cover = book.get("cover").getAsString();
        // The last path segment of the stored cover URL must be a media key in the stub, which
        // proves the picture was uploaded and not just linked.
        assertTrue(stub.tap.media.containsKey(cover.substring(cover.lastIndexOf('/') + 1)));

        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(cover, done.getStringExtra("cover"));
        // The confirmation screen is built from the same intent that MetaActivity started, cover
        // extra included, and its button closes it.
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, done).setup().get();
        other.findViewById(R.id.story_create).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aChapterWithActorsAndLinesPassesThroughAParcel() throws Exception {
        FYChaptersBean old = new FYChaptersBean();
        old.setBookname("雨夜来客");
        old.setActors(Collections.singletonList(new FYActorBean()));
        old.setStory(Collections.singletonList(new FYStoryBean()));
        Bundle extras = new Bundle();
        extras.putSerializable("old", old);
        Parcel parcel = Parcel.obtain();
        // A serializable bean with nested actor and story lists is written into a real Parcel and
        // read back. Any nested type that fails to serialize would break this step before open is
        // reached.
        extras.writeToParcel(parcel, 0);
        // The position is reset so the read starts at the first byte written.
        parcel.setDataPosition(0);
        open((FYChaptersBean) parcel.readBundle(getClass().getClassLoader()).getSerializable("old"));
        assertEquals("雨夜来客", ((EditText) activity.findViewById(R.id.release_title)).getText().toString());
    }

    @Test
    public void anotherAuthorsBookIsNotPublished() throws Exception {
        // Every later request runs under the session of another user, who does not own book 1.
        PreferenceUtils.putString("sessionKey", stub.api.api.signIn("reader2"));
        FYChaptersBean old = new FYChaptersBean();
        old.setBookname("抢来的书");
        old.setKeyword("简介");
        old.setCover("http://127.0.0.1/cover.jpg");
        old.setCategory("1");
        open(old);
        activity.findViewById(R.id.story_create).performClick();
        ApiStub.await(() -> "not your book".equals(ApiStub.lastToast()));
        assertFalse(activity.isFinishing());
        // The stored title still equals the seeded one, so the refused publish left the book
        // unchanged.
        assertEquals("雨夜来客", stub.tap.book("1").get("bookname").getAsString());
    }

    @Test
    public void aBookWithoutCoverIsNotPublished() throws Exception {
        open(null);
        // With no old bean the form starts on category "1".
        assertEquals("1", tabs.getTab());
        ((EditText) activity.findViewById(R.id.release_title)).setText("新书");
        ((EditText) activity.findViewById(R.id.release_describe)).setText("简介");
        int requests = stub.server.received.size();
        activity.findViewById(R.id.story_create).performClick();
        assertEquals("请上传封面", ApiStub.lastToast());
        assertFalse(activity.isFinishing());
        // The request count does not change, so the missing cover is caught before anything
        // reaches the server.
        assertEquals(requests, stub.server.received.size());
    }
}
