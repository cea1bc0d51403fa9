package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.service.LockScreenService;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClassroomStandIn s;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
    }

    @After
    public void tearDown() {
        Classroom.close(s);
    }

    private Intent next(boolean started) {
        Intent[] found = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found.
        Wait.until(() -> (found[0] = started ? shadowOf(app).getNextStartedService()
                : shadowOf(app).getNextStoppedService()) != null, 10000);
        assertEquals(LockScreenService.class.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    private int windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().size();
    }

    @Test
    public void lockPutsTheOverlayUpAndUnlockTakesItDown() {
        Classroom.joinLesson(s);
        while (shadowOf(app).getNextStoppedService() != null);
        int before = windows();
        s.lock();
        next(false);                      // a running lock is stopped before it is started again
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class, next(true))
                .create().startCommand(0, 1);
        // Exactly one new window: the overlay.
        assertEquals(before + 1, windows());
        s.unlock();
        next(false);
        lock.destroy();
        assertEquals(before, windows());
    }

    @Test
    public void lockScreenActivityClosesOnUnlock() {
        Classroom.joinLesson(s);
        LockScreenActivity a = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class)).setup().get();
        s.lock();
        next(true);
        // The activity must stay open while the lock holds.
        assertFalse(a.isFinishing());
        s.unlock();
        Wait.until(a::isFinishing, 10000);
    }
}
