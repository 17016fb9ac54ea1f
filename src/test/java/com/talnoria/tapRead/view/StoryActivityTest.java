/*
 * Drives StoryActivity through Robolectric against the fake backend in TapReadStub, writing,
 * editing and saving chapter lines. Tests open either a blank story with an empty intent or book 1
 * chapter 1 through openFromLink, which waits for its three seeded lines. Lines are added with
 * send and changed through the popup over a line, and savedStory reads back what the stub stored.
 * The stub is fresh for each test and stopped after it, and tearDown destroys the controller, so
 * every test must open the activity.
 */
package com.talnoria.tapRead.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.TapReadStub;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.picture.ActivityNavigator;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryLeadView;
import com.talnoria.tapRead.view.story.FYStoryMinorView;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.fread.commonlib.ApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The story writer: the actor bar, lines per actor, the popup over a line, saving. */
@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {
    private TapReadStub stub;
    private ActivityController<StoryActivity> controller;
    private StoryActivity activity;
    /**
     * The list of lines. Tests read its items as views through TapReadStub.item and as beans
     * through the adapter.
     */
    private FYStoryRecycleView lines;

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
     * setup runs the activity up to resumed, so its views and actor bar exist when this returns.
     */
    private void open(Intent intent) {
        controller = Robolectric.buildActivity(StoryActivity.class, intent).setup();
        activity = controller.get();
        lines = activity.findViewById(R.id.story_list);
    }

    /** The story's book 1, chapter 1, opened as the store's fread://tapread link does. */
    private void openFromLink() throws Exception {
        // A plain activity acts as the caller, so the intent built by ActivityNavigator can be
        // captured and replayed unchanged.
        Activity store = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openStoryActivity(store, "loadsotry", "1", "1");
        open(shadowOf(store).getNextStartedActivity());
        // The seeded chapter has three lines, and tests count on all three before they act.
        ApiStub.await(() -> lines.getAdapter().getItemCount() == 3);
    }

    /**
     * Puts text into the input box and taps the add button, so the line is added under whichever
     * actor is active at that moment.
     */
    private void send(String text) {
        ((EditText) activity.findViewById(R.id.content_text)).setText(text);
        activity.findViewById(R.id.add_release).performClick();
    }

    /** Taps the text of a line and picks an item of the popup over it. */
    private void popup(int line, int item) {
        View view = TapReadStub.item(lines, line);
        // Lead and minor line views use different ids for their text, so the view type decides
        // which one to tap.
        View text = view.findViewById(view instanceof FYStoryLeadView ? R.id.story_lead_content_view : R.id.story_minor_content_view);
        text.performClick();
        // The popup belongs to the application, not the activity, so it is fetched through the
        // shadow of the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Saving adds a draft chapter after the published ones, so the last chapter of the stored book
     * holds the newest lines.
     */
    private JsonArray savedStory(String bid) {
        JsonArray chapters = stub.tap.book(bid).getAsJsonArray("chapters");
        return chapters.get(chapters.size() - 1).getAsJsonObject().getAsJsonArray("story");
    }

    @Test
    public void writesLinesOfTwoActorsAndSavesThemForPublishing() throws Exception {
        open(new Intent());
        FYActorBar bar = activity.findViewById(R.id.story_actor);
        // A blank story still starts with three actors in the bar.
        assertEquals(3, bar.getActorBeans().size());
        send("窗外下着雨。");
        // in edit mode a tap on an actor makes it the one who speaks
        ((TextView) bar.findViewById(R.id.actor_edit)).performClick();
        TapReadStub.item((android.support.v7.widget.RecyclerView) bar.findViewById(R.id.actor_recycleview), 0).performClick();
        send("谁？");
        // The first line was sent before any actor was picked and shows as a minor view. After
        // actor 0 is made the speaker, the second line shows as a lead view.
        assertTrue(TapReadStub.item(lines, 0) instanceof FYStoryMinorView);
        assertTrue(TapReadStub.item(lines, 1) instanceof FYStoryLeadView);

        activity.findViewById(R.id.story_create).performClick();
        // The next screen starts only once the save has finished, so the stored story can be read
        // right after this wait.
        ApiStub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent meta = shadowOf(activity).getNextStartedActivity();
        // The save opens MetaActivity with the saved book's id, and that id is used to find the
        // stored lines.
        assertEquals(MetaActivity.class.getName(), meta.getComponent().getClassName());
        JsonArray story = savedStory(meta.getStringExtra("bid"));
        assertEquals("谁？", story.get(1).getAsJsonObject().get("text").getAsString());
        assertEquals(bar.getActorBeans().get(0).getAid(), story.get(1).getAsJsonObject().get("actor").getAsString());
        assertEquals("txt", story.get(0).getAsJsonObject().get("type").getAsString());
        // The writer stays open behind the publish form.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loadsTheLinkedChapterAndSavesItOnBack() throws Exception {
        openFromLink();
        FYActorBar bar = activity.findViewById(R.id.story_actor);
        assertEquals("林夏", bar.getActorBeans().get(0).getActor());
        assertEquals("雨夜来客", ((TextView) activity.findViewById(R.id.story_title)).getText().toString());
        FYInditeBean last = lines.getAdapter().getItem(2);
        assertEquals("林夏", last.getActorBean().getActor());
        assertTrue(TapReadStub.item(lines, 2) instanceof FYStoryLeadView);

        send("是我。");
        activity.onBackPressed();
        // Pressing back saves before the activity finishes, so this wait also covers the save
        // request.
        ApiStub.await(activity::isFinishing);
        // the published chapter stays; the new lines are the book's draft
        assertEquals(2, stub.tap.book("1").getAsJsonArray("chapters").size());
        // Chapter count 2 is the published chapter plus the draft. Story size 4 is the three
        // seeded lines plus the one sent here.
        assertEquals(4, savedStory("1").size());
    }

    @Test
    public void linePopupDeletesEditsAndInsertsLines() throws Exception {
        openFromLink();
        popup(0, R.id.edit_popup_delete);
        // The left button of the delete dialog confirms, so three lines become two.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_left).performClick();
        assertEquals(2, lines.getAdapter().getItemCount());

        // After the delete, the second seeded line is at position 0, and the edit dialog opens
        // with its text.
        popup(0, R.id.edit_popup_select);
        EditStoryDialog edit = (EditStoryDialog) ShadowDialog.getLatestDialog();
        EditText text = edit.findViewById(R.id.edit_story_edit);
        assertEquals("有人在家吗？", text.getText().toString());
        text.setText("开门！");
        edit.findViewById(R.id.edit_story_create).performClick();

        // a new line before the last one, said by the actor chosen in the dialog
        popup(1, R.id.edit_popup_before);
        EditStoryDialog insert = (EditStoryDialog) ShadowDialog.getLatestDialog();
        TapReadStub.item((android.support.v7.widget.RecyclerView) insert.findViewById(R.id.actor_recycleview), 1).performClick();
        ((EditText) insert.findViewById(R.id.edit_story_edit)).setText("雷声响起。");
        insert.findViewById(R.id.edit_story_create).performClick();

        assertEquals(3, lines.getAdapter().getItemCount());
        assertEquals("开门！", lines.getAdapter().getItem(0).getStoryBean().getText());
        FYInditeBean inserted = lines.getAdapter().getItem(1);
        assertEquals("雷声响起。", inserted.getStoryBean().getText());
        // Item 1 in the dialog's actor list gives the new line the narrator role.
        assertEquals(FYActorBean.NARRATOR, inserted.getActorBean().getRole());

        activity.findViewById(R.id.story_create).performClick();
        ApiStub.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        JsonArray story = savedStory("1");
        // The stored order must match the list on screen: the edited line, then the inserted line,
        // then the last seeded line.
        assertEquals("开门！ 雷声响起。 谁？", story.get(0).getAsJsonObject().get("text").getAsString() + " "
                + story.get(1).getAsJsonObject().get("text").getAsString() + " " + story.get(2).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void theDeleteDialogsDismissingButtonIsLabelledCancel() throws Exception {
        openFromLink();
        popup(0, R.id.edit_popup_delete);
        // The right button dismisses the dialog, unlike the left one, which deletes.
        TextView dismiss = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_layout_btn_right);
        assertEquals("取消", dismiss.getText().toString());
        dismiss.performClick();
        // Dismissing keeps all three seeded lines.
        assertEquals(3, lines.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyStoryIsNotSaved() throws Exception {
        open(new Intent());
        int requests = stub.server.received.size();
        activity.findViewById(R.id.story_create).performClick();
        // An empty story is refused on save with a toast, and the activity stays open.
        assertEquals("内容不能为空", ApiStub.lastToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back still closes an empty story, and neither tap sent a request to the server.
        assertEquals(requests, stub.server.received.size());
    }
}
