/*
 * Launches a game-center deep link through PageLauncher.launchUri while Robolectric refuses
 * activities that do not resolve. It then sends ACTION_PACKAGE_ADDED broadcasts to show that the
 * pending link opens only when the matching package is installed, and only once.
 */
package com.vivo.sdkplugin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.vivo.unionsdk.UnionTestBase;
import com.vivo.unionsdk.page.PageLauncher;

import org.junit.Test;

/**
 * A game-center link that cannot open yet waits for the game center's install (PackageAddedReceiver)
 * and opens then.
 */
public class GamePackageMonitorTest extends UnionTestBase {
    private static final String LINK = "vivogame://game.vivo.com/openjump?j_type=3";

    /**
     * Broadcasts a package-added intent with a package: URI, then idles the main looper so the
     * receiver runs before the next assertion.
     */
    private void installed(String pkg) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLinkWithoutTheGameCenterOpensOnceItIsInstalled() {
        // With activity checking on, a start that no activity resolves is not recorded, so the
        // first launch leaves nothing started.
        shadowOf(app).checkActivities(true);
        PageLauncher.launchUri(app, LINK, PKG, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        installed("com.other.app");
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).checkActivities(false);
        installed("com.vivo.game");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse(LINK), opened.getData());
        assertEquals("com.vivo.game", opened.getPackage());
        // A second install of the same package starts nothing, so the first install uses up the
        // pending link.
        installed("com.vivo.game");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
