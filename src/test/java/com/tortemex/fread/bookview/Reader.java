package com.tortemex.fread.bookview;

import android.content.Intent;
import android.os.Environment;
import android.os.Bundle;

import com.tortemex.fread.bookview.launch.BookLauncher;
import com.tortemex.fread.bookview.view.BookViewActivity;
import com.tortemex.fread.bookview.view.bookView.BookViewController;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.commonlib.ApiStub;
import com.tortemex.fread.commonlib.database.BookHistoryDb;
import com.tortemex.fread.commonlib.database.BookMarkDao;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.ReaderRoutes;

/**
 * The reader under test (a rule): the API stand-in in-process with a signed-in reader, the reader
 * opened on a book, and a GL stand-in that draws the page turns as the GL thread would.
 */
public class Reader extends ExternalResource {
    /** The signed-in reader: one with no reading time on the server, so no red packet comes up. */
    public static final String USER = "reader2";
    /**
     * Set in before() and open(); the stub's server is stopped in after().
     */
    public ApiStub stub;
    public ReaderRoutes routes;
    public ActivityController<BookViewActivity> controller;

    @Override
    protected void before() throws Exception {
        stub = new ApiStub();
        // The routes sit on the server the app talks to, so a test can change the settings and
        // history it serves before opening the reader.
        routes = ReaderRoutes.of(stub.server);
        // The session key is stored before any activity is built, so the app's first requests
        // already go out as USER.
        PreferenceUtils.putString("sessionKey", stub.api.signIn(USER));
        // The chapter files go to the external storage, as on a device with a card (else to the
        // host's /data, which the reader does not look in).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The directory has to exist before the first chapter file is written there.
        Environment.getExternalStorageDirectory().mkdirs();
        // The app's databases and files outlive one test: the seed books start unread, unmarked.
        for (String bookId : new String[]{"1001", "1002"}) {
            BookLauncher.deleteBookFiles(bookId);
            new BookHistoryDb().deleteBook(bookId);
            // The marks are read first, then deleted one by one by their id.
            for (BookMarkInfo mark : new BookMarkDao().queryByBookId(bookId)) {
                new BookMarkDao().deleteById(mark.get_id());
            }
        }
    }

    /** Opens the reader as BookLauncher does (chapterNum 0: where the reader left off) and waits for the page of expectChapter. */
    public BookViewActivity open(String bookId, int chapterNum, final int expectChapter) throws Exception {
        // The same bundle, under the "BookActivity" extra, that the reader is started with
        // elsewhere.
        Bundle book = new Bundle();
        book.putString("bookId", bookId);
        book.putInt("chapterNum", chapterNum);
        // setup() only takes the activity to resumed. The chapter is read in afterwards, hence the
        // wait below.
        controller = Robolectric.buildActivity(BookViewActivity.class, new Intent().putExtra("BookActivity", book)).setup();
        // The book id is set (not "") once the chapter's first page is laid out (0: a locked chapter, no page).
        if (expectChapter > 0) {
            // chapter() can be null until the first chapter is in.
            ApiStub.await(() -> chapter() != null && chapter().getChapterNum() == expectChapter && !chapter().getBookID().isEmpty());
        }
        return controller.get();
    }

    /** The book in the local history (the shelf) at a chapter, as the reader leaves it. */
    public static void shelve(String bookId, int chapterNum) {
        com.tortemex.fread.commonlib.model.read.BookInfo book = new com.tortemex.fread.commonlib.model.read.BookInfo();
        book.setBookId(bookId);
        book.setChapterNum(chapterNum);
        new BookHistoryDb().saveBook(book, false);
    }

    /**
     * Reads the private field "bookView" by reflection. Renaming that field makes every test that
     * uses it throw NoSuchFieldException.
     */
    public BookViewController view() throws Exception {
        java.lang.reflect.Field field = BookViewActivity.class.getDeclaredField("bookView");
        field.setAccessible(true);
        return (BookViewController) field.get(controller.get());
    }

    public ChapterInfo chapter() throws Exception {
        return view().getCurrentChapter();
    }

    public PageView pageView() {
        return (PageView) controller.get().findViewById(R.id.fy_bookview);
    }

    /** A tap on the page at (x, y), as the reader's touch handler gets it. */
    public void tap(float x, float y) throws Exception {
        // Down and up at one point, 10 ms apart: a tap, not a move.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view().onTouch(pageView(), down);
        view().onTouch(pageView(), up);
    }

    /** The reading menu, opened by a tap in the middle of the page. */
    public com.tortemex.fread.bookview.view.dialog.BookMenuDialog menu() throws Exception {
        // The middle of the page is what opens the menu; the dialog is taken as the latest one
        // shown.
        tap(pageView().getWidth() / 2f, pageView().getHeight() / 2f);
        return (com.tortemex.fread.bookview.view.dialog.BookMenuDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for what a page turn needs: the ad settings come (their banner lays the chapter out
     * again), no chapter being read in, and the page it turns to drawn.
     */
    public void awaitTurn(boolean next) throws Exception {
        ApiStub.await(() -> {
            // The main looper is idled on every poll, so replies and loads posted to it run.
            // Without this the condition would never change.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Object buffer = field(field(view(), "pageParser"), "chapterBuffer");
            // The fields are boolean, so Field.get hands back a boxed Boolean that is never null.
            return view().adSwitchInfo != null && !(Boolean) field(buffer, "pendingLoad") && !(Boolean) field(buffer, "isLoading")
                    && field(pageView(), next ? "nextBitmap" : "prevBitmap") != null;
        });
    }

    /**
     * Looks only at fields declared on the owner's own class; a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Draws frames until the page turn is over (the GL thread does this on a device). */
    public void drawUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        GL10 gl = gl(null);
        // A 10 s cap, so a turn that never ends stops the loop. The await after it is what settles
        // the outcome.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            pageView().onDrawFrame(gl);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            // With 15 ms between frames, at most about 10000 / 15 ≈ 666 frames fit in the cap.
            Thread.sleep(15);
        }
        ApiStub.await(done);
    }

    /** A GL10 that draws nothing and hands each call to the recorder (may be null). */
    public static GL10 gl(final java.util.function.BiConsumer<String, Object[]> recorder) {
        // Every GL10 call on the proxy lands in this handler.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (proxy, method, args) -> {
            if (recorder != null) {
                recorder.accept(method.getName(), args);
            }
            Class<?> type = method.getReturnType();
            // Primitive returns get 0, false or 0f, and all others get null. A GL10 method
            // returning another primitive type would throw NullPointerException on unboxing.
            return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
        });
    }

    @Override
    protected void after() {
        stub.server.stop();
    }
}
