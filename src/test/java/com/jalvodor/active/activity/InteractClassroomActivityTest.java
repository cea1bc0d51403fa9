package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.Lessons;
import com.jalvodor.actives.AsApp;
import com.jalvodor.service.LockScreenService;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.standin.ClassroomStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteractClassroomActivityTest {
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

    @Test
    public void joinsTheLessonOfItsClass() throws Exception {
        InteractClassroomActivity a = Classroom.joinLesson(s);
        // The first field of the 513 join is the lesson code.
        assertEquals(Classroom.LESSON, s.waitFor(513, 1000).get(0));
        TextView lesson = (TextView) a.findViewById(R.id.textViewLesson);
        assertEquals(a.getString(R.string.main_begin_classes), lesson.getText().toString());
        assertTrue(lesson.getTextSize() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.listViewClassroom).getVisibility());
        // Joining a lesson records one classroom review.
        assertEquals(1, AsApp.Classroom.ClassroomReviewInfos.size());
    }

    private InteractClassroomActivity openClassroom() {
        Classroom.seed(s, Classroom.USER, Classroom.PASSWORD);
        // Window focus starts the automatic login with the seeded account.
        Classroom.openLogin().windowFocusChanged(true);
        return Robolectric.buildActivity(InteractClassroomActivity.class,
                Classroom.nextStarted(InteractClassroomActivity.class, 10000)).setup().get();
    }

    private int broadcasts(String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (action.equals(i.getAction()))
                n++;
        return n;
    }

    @Test
    public void lessonListKeepsTheStudentsClassAndFollowsBeginAndEnd() throws Exception {
        s.addAccount(Classroom.USER, Classroom.PASSWORD, Classroom.NAME, Classroom.CLASS);
        s.addLesson("L009", "Other Class", "1", "C02");
        Lessons before = new Lessons();
        // A fresh object, so the wait below can detect by identity that the list was replaced.
        AsApp.Classroom.LessonInfos = before;
        InteractClassroomActivity a = openClassroom();
        Wait.until(() -> AsApp.Classroom.LessonInfos != before, 10000);
        // The only lesson belongs to another class, so the student's list stays empty.
        assertEquals(0, AsApp.Classroom.LessonInfos.size());

        // This lesson lists the student's class among its classes, so it is joined as soon as it
        // appears.
        s.addLesson(Classroom.LESSON, "Class One", "2", Classroom.CLASS, "C02");
        String joined = a.getString(R.string.main_join_choose_classroom_successed);
        Wait.until(() -> joined.equals(Classroom.message()), 10000);
        assertEquals(Classroom.LESSON, AsApp.Classroom.LessonInfo.getLessonCode());
        assertEquals(1, ((GridView) a.findViewById(R.id.listViewClassroom)).getAdapter().getCount());

        s.endLesson(Classroom.LESSON);
        Wait.until(() -> AsApp.Classroom.LessonInfos.size() == 0, 10000);
        assertEquals("", ((TextView) a.findViewById(R.id.textViewLesson)).getText().toString());
    }

    @Test
    public void teacherEndingTheLessonEndsIt() throws Exception {
        InteractClassroomActivity a = Classroom.joinLesson(s);
        s.exitClassroom();
        Wait.until(() -> NarrateTeacherConnect.getClient() == null, 10000);
        assertEquals("", ((TextView) a.findViewById(R.id.textViewLesson)).getText().toString());
        // Ending the lesson also stops the lock-screen service.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void lostTeacherEndsTheLessonOnceAndCannotBeRejoined() throws Exception {
        InteractClassroomActivity a = Classroom.joinLesson(s);
        s.closeTeacher();
        Wait.until(() -> broadcasts("broadcast801") == 1, 10000);
        // the broadcast is recorded before it is posted to the receivers: wait for its delivery
        TextView lesson = (TextView) a.findViewById(R.id.textViewLesson);
        Wait.until(() -> "".equals(lesson.getText().toString()), 10000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.listViewClassroom).getVisibility());
        assertNull(NarrateTeacherConnect.getClient());
        // the teacher heartbeat (every 10 s) finds no connection: nothing more to report
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Still exactly one 801: the lost teacher is reported only once.
        assertEquals(1, broadcasts("broadcast801"));

        // choosing the lesson again (the first click after opening is ignored) finds no teacher
        View choose = ((GridView) a.findViewById(R.id.listViewClassroom)).getChildAt(0)
                .findViewById(R.id.buttonChooseClassroom);
        choose.performClick();
        choose.performClick();
        String failed = a.getString(R.string.common_connect_failed);
        Wait.until(() -> failed.equals(Classroom.message()), 10000);
        // The failed rejoin is reported by one 802.
        assertEquals(1, broadcasts("broadcast802"));
    }

    private Intent systemKey(String reason) {
        while (shadowOf(app).getNextStartedActivity() != null);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        return front;
    }

    @Test
    public void homeAndRecentKeysBringTheLessonBack() throws Exception {
        Classroom.joinLesson(s);
        // AsApp needs the package's activity list to choose the screen it brings to the front.
        AsApp.setActivities(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities);
        assertEquals(InteractClassroomActivity.class.getName(), systemKey("homekey").getComponent().getClassName());
        Robolectric.buildActivity(LockScreenActivity.class, new Intent(app, LockScreenActivity.class)).setup();
        // With the lock screen open, the recent-apps key brings the lock screen back instead.
        assertEquals(LockScreenActivity.class.getName(), systemKey("recentapps").getComponent().getClassName());
    }
}
