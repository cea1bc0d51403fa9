package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.jalvodor.actives.AsApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The classroom part's own start: the splash loads the server settings and opens the first-class home. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void theSplashOpensTheFirstClassHome() throws Exception {
        // Cleared first, so the final check proves the splash loaded the server.
        AsApp.Classroom.Server = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = null;
        // This polls for up to 300 × 20 ms = 6 s, idling the main looper each time so delayed
        // posts run.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no next screen", next);
        assertEquals(FirstClassActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("127.0.0.1", AsApp.Classroom.Server);
        // The splash also records the screen size.
        assertTrue(AsApp.ScreenSize.x > 0);
    }
}
