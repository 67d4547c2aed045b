/*
 * Checks the launch screen under Robolectric. MainActivity is only created, not resumed. Its logo
 * must already have both an image and an animation set. The screen must then finish by itself and
 * leave behind an intent that names check_version as the next screen.
 */
package com.example.aadharentryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsLogoThenOpensVersionCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        ImageView logo = main.findViewById(R.id.img_activity_main_start_app);
        assertNotNull(logo.getDrawable());
        assertNotNull(logo.getAnimation());

        // Waits up to 5 s (50 rounds of 100 ms) because the hand-over is not immediate; the loop
        // stops as soon as the activity is finishing.
        for (int i = 0; i < 50 && !main.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(main.isFinishing());
        // getNextStartedActivity takes the intent off Robolectric's list, so a second call here
        // would return null.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(check_version.class.getName(), next.getComponent().getClassName());
    }
}
