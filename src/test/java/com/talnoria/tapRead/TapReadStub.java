package com.talnoria.tapRead;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnoria.tapRead.view.helper.ChapterEditor;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;
import stub.server.TapReadRoutes;

/**
 * The stand-in server for TapRead's tests (api.example and the app's API, for the session), a
 * signed-in author, and the gallery and camera answering the intents that the app sends.
 */
public class TapReadStub {
    public final ApiStub api;
    public final StubServer server;
    public final TapReadRoutes tap;

    public TapReadStub() throws Exception {
        api = new ApiStub();
        // server is the one the app is pointed at for TapReadRoutes.HOST; tap's routes are set up
        // on it.
        server = api.server.pointAppAt(TapReadRoutes.HOST);
        tap = TapReadRoutes.of(server);
        // The session key is stored before any activity starts, so every test begins signed in as
        // reader1.
        PreferenceUtils.putString("sessionKey", api.api.signIn("reader1"));
        // Camera and storage are granted up front. A test of the permission flow denies CAMERA
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void stop() {
        server.stop();
        // ChapterEditor is a shared instance. Releasing it here keeps one test's chapter from
        // reaching the next.
        ChapterEditor.getInstance().release(null);
    }

    public static void idle() {
        // Runs what has been posted to the main looper, such as results handed back from a
        // background thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item view at a position of a list, after laying it out. */
    public static View item(RecyclerView list, int position) {
        // Until measured and laid out, the list has bound no view holders and the lookup below
        // returns null. A position that does not fit in 1080x1920 still gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A picture file of the given size, as the gallery or the camera would have it. */
    public static File picture(File file, int width, int height) throws Exception {
        // The parent folder may not exist yet. mkdirs' result is ignored, since the folder may
        // already be there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap compressed as JPEG at quality 90. Only its size and that it decodes
            // matter.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The gallery answers the pick that the activity started with a picture. */
    public static void galleryAnswers(Activity activity, File picture) {
        ShadowActivity shadow = shadowOf(activity);
        // This takes the next started-for-result intent off the queue. Anything started earlier
        // and not taken would be checked here instead of the pick.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_PICK.equals(pick.getAction())) {
            throw new AssertionError("not a pick: " + pick);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
