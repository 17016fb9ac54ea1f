/*
 * Registers three handlers on the shared UriRouter and sends links through SchemeHandler to check
 * both the handler order and the host and scheme filter.
 */
package com.tortemex.fread.framework.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.framework.utils.SchemeHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {

    @Test
    public void freadLinkReachesTheFirstHandlerThatTakesIt() {
        final List<String> handled = new ArrayList<>();
        UriRouter.getInstance().register((activity, uri) -> false);
        // List.add returns true, so this handler claims the link and the one after it is never
        // called.
        UriRouter.getInstance().register((activity, uri) -> handled.add(uri.getQueryParameter("id")));
        UriRouter.getInstance().register((activity, uri) -> handled.add("too late"));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // The first handler declines, the second takes the id 3056365, and the third stays out of
        // the log.
        assertTrue(SchemeHandler.getInstance().handleUri(activity, Uri.parse("fread://fyreader?type=bookDetail&id=3056365")));
        assertEquals("[3056365]", handled.toString());

        // Other hosts and schemes are not the app's links.
        assertFalse(SchemeHandler.getInstance().handleUri(activity, Uri.parse("fread://other?id=1")));
        assertFalse(SchemeHandler.getInstance().handleUri(activity, Uri.parse("https://fyreader?id=2")));
        // Even dispatching the https link straight to the router reaches no handler, so the size
        // stays at one.
        UriRouter.getInstance().dispatch(activity, Uri.parse("https://fyreader?id=3"));
        assertEquals(1, handled.size());
    }
}
