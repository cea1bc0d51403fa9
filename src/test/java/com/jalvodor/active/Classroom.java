package com.jalvodor.active;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.activity.InteractClassroomActivity;
import com.jalvodor.active.activity.LoginActivity;
import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.actives.AsApp;
import com.jalvodor.socket.connect.NarrateMainConnect;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.standin.ClassroomStandIn;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Gets a student into a lesson the way the program does it: the classroom LoginActivity logs the
 * stored account in to the stand-in's control role, InteractClassroomActivity receives the lesson
 * list (264) and joins the teacher role (513/514). Call reset() in @Before and close(s) in @After.
 */
public final class Classroom {
    public static final String USER = "S001";
    public static final String PASSWORD = "123456";
    public static final String NAME = "Student One";
    public static final String CLASS = "C01";
    public static final String LESSON = "L001";

    private Classroom() {
    }

    /** Clears the classroom's static state (AsApp, both connections, heartbeat chains, remembered screen). */
    public static void reset() throws Exception {
        NarrateMainConnect.disconnect();
        NarrateMainConnect.stopCheck();
        NarrateTeacherConnect.disconnect();
        NarrateTeacherConnect.stopCheck();
        AsApp.setActivities(null);
        AsApp.IsOpenInteractClassroom = false;
        AsApp.Classroom.Server = null;
        AsApp.Classroom.Port = 0;
        AsApp.Classroom.Identity = null;
        AsApp.Classroom.Specification = null;
        AsApp.Classroom.LessonInfo = null;
        AsApp.Classroom.LessonInfos = null;
        AsApp.Classroom.ClassroomReviewInfo = null;
        AsApp.Classroom.ClassroomReviewInfos = new ClassroomReviews();
        AsApp.Classroom.GroupKey = null;
        AsApp.Classroom.GroupIndex = -1;
        AsApp.Classroom.GroupLeaderCode = "";
        AsApp.Classroom.GroupLeaderName = "";
        set(BaseReceiveActivity.class, null, "m_bCheckLeaveApp", true);
        set(BaseReceiveActivity.class, null, "m_ContextLast", null);
        set(BaseReceiveActivity.class, null, "m_ClassLast", null);
        // each connection's listener starts its heartbeat chain once per process: start it again
        for (Class<?> c : new Class<?>[] { NarrateMainConnect.class, NarrateTeacherConnect.class }) {
            Object listener = get(c, null, "m_SocketListener");
            set(listener.getClass(), listener, "m_bFirstRun", true);
            set(listener.getClass(), listener, "m_Handler", null);
        }
        Object main = get(NarrateMainConnect.class, null, "m_SocketListener");
        set(main.getClass(), main, "m_bReconnectPending", false);
    }

    /** Drops both connections and closes the stand-in. */
    public static void close(ClassroomStandIn s) {
        NarrateMainConnect.disconnect();
        NarrateMainConnect.stopCheck();
        NarrateTeacherConnect.disconnect();
        NarrateTeacherConnect.stopCheck();
        if (s != null)
            s.close();
    }

    /** Points the classroom server setting ("mserver") at s and stores the account ("muser"). */
    public static void seed(ClassroomStandIn s, String user, String password) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mserver", Context.MODE_PRIVATE).edit()
                .putString("server", ClassroomStandIn.HOST).putInt("port", s.getControlPort()).commit();
        app.getSharedPreferences("muser", Context.MODE_PRIVATE).edit()
                .putString("usercode", user).putString("password", password).commit();
    }

    /**
     * Opens the classroom LoginActivity (as FirstClassActivity's button does) and lets it connect to
     * the control role; its stored account is then logged in when the window gets focus.
     */
    public static ActivityController<LoginActivity> openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup();
        Wait.until(() -> NarrateMainConnect.getClient() != null && NarrateMainConnect.getClient().isConnected(), 10000);
        return login;
    }

    /** The next started activity of this class (others started meanwhile are skipped). */
    public static Intent nextStarted(Class<?> activity, long ms) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName()))
                    found[0] = i;
            return found[0] != null;
        }, ms);
        return found[0];
    }

    /**
     * Logs USER in through LoginActivity and joins LESSON (class CLASS) through
     * InteractClassroomActivity; returns the live classroom screen once the teacher accepted the join.
     */
    public static InteractClassroomActivity joinLesson(ClassroomStandIn s) {
        s.addAccount(USER, PASSWORD, NAME, CLASS);
        s.addLesson(LESSON, "Class One", "1", CLASS);
        seed(s, USER, PASSWORD);
        openLogin().windowFocusChanged(true);
        Intent next = nextStarted(InteractClassroomActivity.class, 10000);
        InteractClassroomActivity classroom = Robolectric.buildActivity(InteractClassroomActivity.class, next)
                .setup().get();
        String joined = classroom.getString(R.string.main_join_choose_classroom_successed);
        Wait.until(() -> joined.equals(message()) && AsApp.Classroom.ClassroomReviewInfo != null, 10000);
        return classroom;
    }

    /** The student's next message of this code, idling the main looper while it is awaited. */
    public static ClassroomStandIn.Received received(ClassroomStandIn s, int code, long ms) {
        ClassroomStandIn.Received[] r = new ClassroomStandIn.Received[1];
        Wait.until(() -> {
            try {
                return (r[0] = s.waitFor(code, 0)) != null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }, ms);
        return r[0];
    }

    /** Text of the latest message box (ComFunction.MsgBox / showError), or null. */
    /** A collected post's notice shows while the screen is still open, and the screen closes after it. */
    public static void closesAfterTheCollectedNotice(Activity screen) {
        String collected = screen.getString(R.string.common_post_collected);
        Wait.until(() -> screen.isFinishing() || collected.equals(message()), 5000);
        assertFalse("the notice shows on the open screen", screen.isFinishing());
        Wait.passUntil(screen::isFinishing, 5000);
    }

    public static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null)
            return null;
        TextView text = (TextView) dialog.findViewById(R.id.textViewMsg);
        return text == null ? null : text.getText().toString();
    }

    /** A zone where it is now afternoon (15:xx), whose hours a 12-hour clock would get wrong. */
    public static TimeZone afternoon() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12));
    }

    private static Object get(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
