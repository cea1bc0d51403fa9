package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import cn.landevel.SchoolServer;
import cn.landevel.local.AppLocalCache;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start screen sends the user to login, the guide or the main screen by what is stored. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActTest {

    @Before
    public void setUp() throws Exception {
        SchoolServer.get();
        // Clears what is stored, so the first route with nothing stored is to login.
        SchoolServer.resetApp();
    }

    /** Shows WelcomeAct for its 1.5 s and returns the screen it opens, or null. */
    private static String route(boolean back) {
        ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
        // Back before the delay runs out must cancel the pending start.
        if (back)
            welcome.get().onBackPressed();
        // The splash waits 1.5 s before opening the next screen; idling less would find nothing
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The short class name can keep a package part, e.g. ".ui.activitys.LoginAct"; everything
        // up to the last dot is dropped.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void routesToLoginThenGuideThenMain() throws Exception {
        assertEquals("LoginAct", route(false));
        String mobile = SchoolServer.newMobile();
        SchoolServer.get().addAccount(mobile, "secret1", "Han Mei", "P");
        SchoolServer.logIn(mobile, "secret1");
        assertEquals("GuideAct", route(false));
        AppLocalCache.setGuideReaded(true);
        assertEquals("MainAct", route(false));
    }

    @Test
    public void schoolModeNeedsTheStoredClassroomAccount() {
        AppLocalCache.setIsSchool(true);
        AppLocalCache.setGuideReaded(true);
        assertEquals("LoginAct", route(false));
        // The classroom account is read from the "muser" preferences; commit() writes it before
        // the next route reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("muser", Context.MODE_PRIVATE).edit()
                .putString("usercode", "S001").putString("password", "123456").commit();
        assertEquals("MainAct", route(false));
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        assertNull(route(true));
    }
}
