package com.jalvodor.active.schulte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The four QW Schulte modes (567) are opened through MainActivity; the time goes back in 569, 568 collects. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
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

    private <T extends Activity> T open(int type, Class<T> game) {
        s.qwSchulte(type);
        Robolectric.buildActivity(MainActivity.class, Classroom.nextStarted(MainActivity.class, 10000)).setup();
        return Robolectric.buildActivity(game, Classroom.nextStarted(game, 10000)).setup().get();
    }

    @Test
    public void inOrderModeFinishedPostsItsSeconds() {
        Classroom.joinLesson(s);
        TroubleActivity game = open(0, TroubleActivity.class);
        GridView grid = (GridView) game.findViewById(R.id.gridview);
        for (int n = 1; n <= 25; n++) {
            Wait.until(() -> grid.getChildCount() == 25, 5000);
            int position = -1;
            for (int p = 0; p < 25; p++)
                if (((Integer) grid.getAdapter().getItem(p)) == n)
                    position = p;
            grid.getChildAt(position).findViewById(R.id.item_btn).performClick();
        }
        assertTrue((Integer) Classroom.received(s, 569, 10000).get(0) >= 0);
        String posted = game.getString(R.string.common_post_successed);
        Wait.until(() -> posted.equals(Classroom.message()), 10000);
        s.endQw();
        Wait.until(game::isFinishing, 10000);
    }

    @Test
    public void everyModeCollectedUnfinishedPostsMinusOne() {
        Classroom.joinLesson(s);
        Class<?>[] games = { TroubleActivity.class, BlindfoldedActivity.class, IntoChaosActivity.class,
                ReverseActivity.class };
        for (int type = 0; type < 4; type++) {
            Activity game = open(type, games[type].asSubclass(Activity.class));
            s.endQw();
            assertEquals(-1, Classroom.received(s, 569, 10000).get(0));
            Wait.passUntil(game::isFinishing, 10000);
        }
    }
}
