/*
 * Clicks each entry on the clean hub and checks the activity it starts and the type extra it
 * passes. It then checks that the white list entry starts nothing and only shows a toast.
 */
package com.cyvevio.supertool.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvevio.supertool.CleanActivity;
import com.cyvevio.supertool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** CLEAN-1 the hub opens each clean screen; CLEAN-8 the white list shows the in-development tip. */
@RunWith(RobolectricTestRunner.class)
public class CleanHubTest {

    @Test
    public void hubEntriesOpenTheirScreensAndWhiteListTips() {
        CleanActivity hub = Robolectric.buildActivity(CleanActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(hub);
        // Each row holds a view id, the expected activity and the type extra. A -1 means no extra
        // was set, since getIntExtra returns its default then. The apk and big-file entries share
        // one screen and are told apart by 0 and 1.
        Object[][] entries = {
                {R.id.clean_clean_memory, MemCleanActivity.class, -1},
                {R.id.clean_clean_cache, CacheCleanActivity.class, -1},
                {R.id.clean_clean_apk, ScanCleanApkActivity.class, 0},
                {R.id.clean_clean_big_file, ScanCleanApkActivity.class, 1}};
        for (Object[] entry : entries) {
            hub.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop turn sees only
            // its own click.
            Intent started = shadow.getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getIntExtra("type", -1));
        }

        hub.findViewById(R.id.clean_white_list).performClick();
        // Every intent has been consumed by the loop, so a null here shows that the white list
        // click started nothing.
        assertEquals(null, shadow.getNextStartedActivity());
        assertEquals("玩命开发中...", ShadowToast.getTextOfLatestToast());
    }
}
