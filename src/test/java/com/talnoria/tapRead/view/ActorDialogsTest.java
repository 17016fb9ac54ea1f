package com.talnoria.tapRead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.TapReadStub;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** CreateActorDialog from the actor bar: a new actor, a renamed one, at most 8 actors. */
@RunWith(RobolectricTestRunner.class)
public class ActorDialogsTest {
    private TapReadStub stub;
    private ActivityController<StoryActivity> controller;
    private StoryActivity activity;
    private FYActorBar bar;

    @Before
    public void setUp() throws Exception {
        stub = new TapReadStub();
        controller = Robolectric.buildActivity(StoryActivity.class, new Intent()).setup();
        activity = controller.get();
        bar = activity.findViewById(R.id.story_actor);
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    /**
     * The dialog is returned whether or not create succeeded; it stays showing when the name is
     * rejected.
     */
    private CreateActorDialog addActor(String name) {
        bar.findViewById(R.id.add_actor).performClick();
        CreateActorDialog dialog = (CreateActorDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.create_actor_actor)).setText(name);
        dialog.findViewById(R.id.create_actor_create).performClick();
        return dialog;
    }

    /**
     * The actor bar's own recycler, so a position here is an actor's index in getActorBeans.
     */
    private View actorView(int position) {
        return TapReadStub.item((RecyclerView) bar.findViewById(R.id.actor_recycleview), position);
    }

    @Test
    public void createsAnActorAndRenamesItEverywhere() throws Exception {
        // A name of only spaces counts as empty: the dialog stays open and a toast explains why.
        assertTrue(addActor("  ").isShowing());
        assertEquals("角色名不能为空", ApiStub.lastToast());

        assertTrue(!addActor("阿杰").isShowing());
        FYActorBean created = bar.getActorBeans().get(3);
        assertEquals(FYActorBean.MINOR, created.getRole());
        // The new actor is registered both in the bar and in the shared chapter editor singleton.
        assertTrue(ChapterEditor.getInstance().getActors().contains(created));

        // a line of the new actor, then the actor renamed from a long press on it in the bar
        ((TextView) bar.findViewById(R.id.actor_edit)).performClick();
        // Edit mode first, then picking actor 3, so that the line added next belongs to the new
        // actor.
        actorView(3).performClick();
        ((EditText) activity.findViewById(R.id.content_text)).setText("你好。");
        activity.findViewById(R.id.add_release).performClick();
        // A long press on an actor opens the same dialog in rename mode, filled with the current
        // name.
        actorView(3).performLongClick();
        CreateActorDialog rename = (CreateActorDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.create_actor_actor);
        assertEquals("阿杰", name.getText().toString());
        name.setText("小杰");
        rename.findViewById(R.id.create_actor_create).performClick();

        // Renaming updates the existing actor in place, so the count stays at four.
        assertEquals(4, bar.getActorBeans().size());
        FYStoryRecycleView lines = activity.findViewById(R.id.story_list);
        // The rename reaches both the list's shown avatar label and the bean behind the line
        // already written.
        assertEquals("小杰", ((TextView) TapReadStub.item(lines, 0).findViewById(R.id.story_minor_avatar_view)).getText().toString());
        assertEquals("小杰", lines.getAdapter().getItem(0).getActorBean().getActor());
    }

    @Test
    public void theEighthActorHidesTheAddButton() {
        // Five additions, i from 4 to 8, take the three starting actors to eight.
        for (int i = 4; i <= 8; i++) {
            addActor("角色" + i);
        }
        assertEquals(8, bar.getActorBeans().size());
        // At eight actors the add button is removed from the layout (GONE), not merely hidden.
        assertEquals(View.GONE, bar.findViewById(R.id.add_actor).getVisibility());
    }
}
