package com.tortemex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.fread.framework.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.AgentRoutes;
import stub.server.StubServer;

/**
 * The README's start command: starts the API stand-in, then the app under Robolectric (its host here)
 * as the manifest declares it, and goes on as a user would: the launcher's first start with its
 * consent, the reading-preference guide, then the home screen and each of its tabs. Each screen it
 * reaches is saved as a picture (target/start/NN-name.png) and its texts are printed. A launcher, not
 * a test: main() runs start() on Robolectric's runner, which hosts the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final File OUT = new File("target/start");
    private int shots;

    public static void main(String[] args) throws Exception {
        // The optional first argument is the port. Without it, 0 is passed.
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0)
                .pointAppAt("api.reader.example", "api.books.example", "api.example", "collector.example",
                        "account.unionsdk.example", "pay.unionsdk.example", "track.unionsdk.example");
        System.setProperty("welvilio.config.url", AgentRoutes.configUrl(server));
        System.out.println("API stand-in on " + server.base(""));
        // Runs only start(), whose RobolectricTestRunner hosts the app.
        Result result = new JUnitCore().run(Request.method(AppStart.class, "start"));
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        server.stop();
        // The exit status reports the outcome to the shell: 0 on success, 1 on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        // A device whose clock shows today (Robolectric's starts in 1970), with its storage mounted and room on it.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The storage root reports 1 << 20 = 1,048,576 blocks in total, free and available.
        ShadowStatFs.registerStats(DeviceInfo.getStorageRoot(), 1 << 20, 1 << 20, 1 << 20);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the manifest, as a device's launcher would find
        // it.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        // The intent then names that activity explicitly.
        launch.setClassName(app, launcher.activityInfo.name);
        @SuppressWarnings("unchecked")
        Activity welcome = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.activityInfo.name), launch).setup().visible().get();
        shoot(welcome, "launcher");

        // The first start asks for consent; the user agrees and allows what the app asks for.
        Dialog consent = ShadowDialog.getLatestDialog();
        // Only a first start shows the consent dialog. With no dialog the latest is null, and the
        // step is skipped.
        if (consent != null && consent.isShowing()) {
            shoot(consent, "consent");
            consent.findViewById(R.id.dialog_permission_desc_btn_ok).performClick();
            // Permissions are granted before answering the request, so the app's own checks see
            // them held.
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
            if (shadowOf(welcome).getLastRequestedPermission() != null) {
                String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
                // A fresh int array is all zeros, which is PERMISSION_GRANTED for every permission
                // asked.
                welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
            }
        }
        // The splash waits two seconds, then shows the guide (a first start) or opens the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View man = welcome.findViewById(R.id.guide_man);
        // guide_man exists only on the guide. Null means the splash went straight on.
        if (man != null) {
            shoot(welcome, "guide");
            man.performClick();
        }
        // What the app starts on its way (other apps' screens, such as the permission requests, aside).
        Intent[] next = new Intent[1];
        // Each call consumes one started activity. Starts without a component, which are other
        // apps' screens, are passed over.
        await(() -> {
            Intent started = shadowOf(welcome).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        @SuppressWarnings("unchecked")
        Activity home = Robolectric.buildActivity((Class<Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().visible().get();
        settle();
        // What the home screen shows over itself on a first visit (the store's event, then the newbie
        // offer); the user closes each.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop walks from the newest dialog down, closing the topmost first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // Consent belongs to the launcher and is left alone. Dialogs already closed are
            // skipped.
            if (shown.get(i) != consent && shown.get(i).isShowing()) {
                shoot(shown.get(i), "home-" + shown.get(i).getClass().getSimpleName());
                shown.get(i).onBackPressed();
                settle();
            }
        }
        // tabs and names are paired by index. Both arrays must keep the same order and length.
        int[] tabs = {R.id.home_store_rl, R.id.home_shelf_rl, R.id.home_free_rl, R.id.home_comic_rl, R.id.home_space_rl};
        String[] names = {"home-store", "home-shelf", "home-free", "home-listen", "home-me"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            settle();
            shoot(home, names[i]);
            if (tabs[i] == R.id.home_shelf_rl) {
                // The shelf's first visit lays a guide over the screen; a tap anywhere goes on.
                tap(home);
                settle();
            }
        }
    }

    /** Lets the screen's requests answer and its pictures load. */
    private static void settle() throws Exception {
        // 1.5 s of wall time in 50 ms steps. The looper clock moves too, so network answers arrive
        // and their posted results run.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void tap(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // DOWN and UP at the centre with the same timestamp make a single tap.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, screen.getWidth() / 2f, screen.getHeight() / 2f, 0);
            screen.dispatchTouchEvent(event);
            // recycle returns the event to MotionEvent's pool. It must not be used after this.
            event.recycle();
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app went no further");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private void shoot(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    private void shoot(Dialog dialog, String name) throws Exception {
        save(dialog.getWindow().getDecorView(), name);
    }

    private void save(View view, String name) throws Exception {
        // A dialog's window may not be laid out yet. Its width is then 0, so it is measured at
        // most screen width with any height.
        if (view.getWidth() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // shots numbers the pictures in order. For example, the third becomes "03-guide.png".
        File file = new File(OUT, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        System.out.println("== " + file + "\n   " + String.join("\n   ", texts));
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The texts on screen: the home screen's other tabs stay laid out beside it.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
