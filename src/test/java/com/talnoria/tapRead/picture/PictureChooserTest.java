package com.talnoria.tapRead.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.TapReadStub;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.view.CreateActorDialog;
import com.talnoria.tapRead.view.StoryActivity;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.fread.commonlib.ApiStub;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The gallery or camera chooser: the devices answer the intents that the story writer sends. */
@RunWith(RobolectricTestRunner.class)
public class PictureChooserTest {
    /**
     * Fresh for each test; its tap.media map holds what the app uploaded, keyed by file name.
     */
    private TapReadStub stub;
    private ActivityController<StoryActivity> controller;
    private StoryActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        stub = new TapReadStub();
        controller = Robolectric.buildActivity(StoryActivity.class, new Intent()).setup();
        activity = controller.get();
        // The activity's shadow records the intents started for a result and the permission
        // requests, and delivers results back to the activity.
        shadow = shadowOf(activity);
    }

    @After
    public void tearDown() {
        controller.destroy();
        stub.stop();
    }

    /**
     * Clicks the item at that index in the most recently created alert dialog; the tests use 0 for
     * the gallery and 1 for the camera.
     */
    private void choose(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The camera writes its photo to the file behind the provider's address in the intent, and answers OK. */
    private void cameraAnswers() throws Exception {
        // Taking the next started intent consumes it, so a later read of the shadow sees only what
        // was started after it.
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.tortemex.android.fileprovider", output.getAuthority());
        // The path in the provider address carries a "/root" prefix that is cut off to reach the
        // real file, so /root/a/b.jpg becomes /a/b.jpg; the picture must exist there before the OK
        // result arrives.
        TapReadStub.picture(new File(output.getPath().substring("/root".length())), 800, 600);
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void aPhotoFromTheCameraBecomesAPictureLine() throws Exception {
        activity.findViewById(R.id.add_img).performClick();
        choose(1);
        cameraAnswers();
        FYStoryRecycleView lines = activity.findViewById(R.id.story_list);
        // The upload runs off the main thread, so the test polls until the list holds its one line
        // instead of reading it straight away.
        ApiStub.await(() -> lines.getAdapter().getItemCount() == 1);
        assertTrue(lines.getAdapter().getItem(0).isIcon());
        String url = lines.getAdapter().getItem(0).getStoryBean().getText();
        assertTrue(stub.tap.media.containsKey(url.substring(url.lastIndexOf('/') + 1)));

        // a picture line's popup enlarges it
        TapReadStub.item(lines, 0).findViewById(R.id.story_minor_content_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.edit_popup_enlarge).performClick();
        // The enlarge button replaces the latest popup, so this second read returns the enlarged
        // view and not the menu.
        PopupWindow enlarged = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(enlarged.isShowing());
        assertTrue(enlarged.getContentView() instanceof ImageView);
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        activity.findViewById(R.id.add_actor).performClick();
        CreateActorDialog dialog = (CreateActorDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.create_actor_avatar).performClick();
        choose(0);
        // The gallery's answer is a 500 by 500 picture in the cache directory, which the app then
        // sends on to the crop intent checked next.
        TapReadStub.galleryAnswers(activity, TapReadStub.picture(new File(activity.getCacheDir(), "me.jpg"), 500, 500));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop returns its result as a 200 by 200 bitmap in the data extra rather than as a
        // file.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        ((EditText) dialog.findViewById(R.id.create_actor_actor)).setText("阿杰");
        // Create is pressed only after the one upload has landed, so the actor's avatar can point
        // at the uploaded file.
        ApiStub.await(() -> stub.tap.media.size() == 1);
        TapReadStub.idle();
        dialog.findViewById(R.id.create_actor_create).performClick();

        // The bar starts with three actors, so the new one sits at index 3.
        FYActorBean actor = ((FYActorBar) activity.findViewById(R.id.story_actor)).getActorBeans().get(3);
        assertTrue(actor.getAvatar().endsWith("/media/" + stub.tap.media.keySet().iterator().next()));
    }

    @Test
    public void theCameraWaitsForItsPermission() throws Exception {
        // With the camera denied, choosing it must ask for the permission before any capture
        // intent is started.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.add_img).performClick();
        choose(1);
        // the request runs on a thread of its own: wait until the permission page has been started
        ApiStub.await(() -> shadow.peekNextStartedActivityForResult() != null);
        assertEquals(Manifest.permission.CAMERA, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1000 is the code that is passed back to onRequestPermissionsResult below.
        assertEquals(1000, shadow.getLastRequestedPermission().requestCode);
        shadow.getNextStartedActivityForResult();
        // After the permission page is consumed, nothing else is queued: the capture intent waits
        // for the answer.
        assertNull(shadow.getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand, with the permission already granted on the application;
        // only then does the capture intent appear for cameraAnswers.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        cameraAnswers();
        FYStoryRecycleView lines = activity.findViewById(R.id.story_list);
        ApiStub.await(() -> lines.getAdapter().getItemCount() == 1);
    }
}
