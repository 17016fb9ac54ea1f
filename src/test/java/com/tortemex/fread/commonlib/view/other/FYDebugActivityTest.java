/*
 * Builds the debug activity through its full start-up under Robolectric and reads back the labels
 * it fills in, so a change to the page's text format, its build-time values or its button rules
 * shows up here.
 */
package com.tortemex.fread.commonlib.view.other;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.tortemex.android.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYDebugActivityTest {

    @Test
    public void showsTheFlavourChannelAndHotfixSwitchAndHidesCopyOffTheTestChannel() {
        FYDebugActivity activity = Robolectric.buildActivity(FYDebugActivity.class).setup().get();
        assertEquals("application:app", ((TextView) activity.findViewById(R.id.debug_page_application)).getText().toString());
        assertEquals("channel:10_ceshi", ((TextView) activity.findViewById(R.id.debug_page_channel)).getText().toString());
        assertEquals("isOpenHotfix:true", ((TextView) activity.findViewById(R.id.debug_page_hotfix)).getText().toString());
        // The device-token copy button is expected gone, not merely invisible, under the channel
        // value asserted above.
        assertEquals(View.GONE, activity.findViewById(R.id.debug_page_device_token_copy_btn).getVisibility());
    }
}
