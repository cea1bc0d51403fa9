package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.landevel.Screens;
import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.homework.activity.LoginHomeworkActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstClassActivityTest {
    /**
     * One day in milliseconds, used to date reviews relative to now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private HttpServer http;
    /**
     * Written by the test thread and read by the server's handler thread.
     */
    private volatile String versionPage;
    /**
     * Counts the pages answered, so a test can tell that the version check has been served.
     */
    private final AtomicInteger served = new AtomicInteger();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/activeclass/version.html", x -> {
            byte[] b = versionPage.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
            // Counted only after the exchange is closed, so a count above 0 means the response was
            // fully sent.
            served.incrementAndGet();
        });
        http.start();
        // Points the app's version check at this local server instead of the real address.
        Screens.versionCheckAt("http://127.0.0.1:" + http.getAddress().getPort() + "/activeclass/version.html");
    }

    @After
    public void tearDown() {
        // Restored so later tests don't reach a server that is already stopped.
        Screens.restoreHttp();
        http.stop(0);
    }

    private void storeReviews(String json) throws Exception {
        // The file the home screen reads its classroom reviews from.
        Files.write(Paths.get(ComFunction.getStorageDirectory(app, ".allrun_active_lesson") + "classroom_review.dat"),
                json.getBytes(StandardCharsets.UTF_8));
    }

    private static ClassroomReview review(String teacher, long daysAgo) {
        ClassroomReview r = new ClassroomReview();
        r.setTeacherCode(teacher);
        // Stamped relative to now, so each review's age in days holds whatever day the test runs.
        r.setClassDateStamp(System.currentTimeMillis() - daysAgo * DAY);
        r.setClassDate("2026.01.01");
        r.setClassroomName("Class One");
        r.setLessonSection("1");
        return r;
    }

    @Test
    public void splashOpensTheHomeWithRecentReviewsAndANewerVersion() throws Exception {
        ClassroomReviews reviews = new ClassroomReviews();
        reviews.add(review("T1", 10));
        // The 10-day-old review is expected to be kept and the 121-day-old one dropped.
        reviews.add(review("T2", 121));
        storeReviews(reviews.jsonCompose());
        versionPage = "{\"version\":\"2.0\",\"downloadurl\":\"http://127.0.0.1:1/none.apk\",\"message\":\"Version 2.0\"}";

        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        Intent next = Classroom.nextStarted(FirstClassActivity.class, 10000);
        assertTrue(AsApp.inActivities(InteractClassroomActivity.class.getName()));
        FirstClassActivity a = Robolectric.buildActivity(FirstClassActivity.class, next).setup().get();

        assertEquals(1, AsApp.Classroom.ClassroomReviewInfos.size());
        assertEquals("T1", AsApp.Classroom.ClassroomReviewInfos.get(0).getTeacherCode());
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2.0", shadowOf(offer).getMessage().toString());
        // Declining the offer keeps the app from fetching the unreachable download at port 1.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        Screens.click(a, R.string.firstclass_active_classroom);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String refused = a.getString(R.string.login_user_password_error);
        // A login that comes back with an "info" extra must show that text as the message.
        shadowOf(a).receiveResult(login, LoginActivity.RESULT_OK, new Intent().putExtra("info", refused));
        assertEquals(refused, Classroom.message());
        Screens.click(a, R.string.firstclass_class_review);
        assertEquals(ClassroomReviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.click(a, R.string.firstclass_homework);
        assertEquals(LoginHomeworkActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.click(a, R.string.firstclass_ability_training);
        assertEquals(OutwardBoundActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.click(a, R.string.firstclass_party3_interaction);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void currentVersionIsNotOfferedAndABrokenReviewFileIsReported() throws Exception {
        storeReviews("{not json");
        // The page offers the installed version, so no update dialog may appear.
        versionPage = "{\"version\":\"" + ComFunction.getVesion(app) + "\",\"downloadurl\":\"x\",\"message\":\"same\"}";
        FirstClassActivity a = Robolectric.buildActivity(FirstClassActivity.class,
                new Intent(app, FirstClassActivity.class)).setup().get();
        assertTrue(Classroom.message().startsWith(a.getString(R.string.common_parse_failed)));
        AlertDialog parse = ShadowAlertDialog.getLatestAlertDialog();
        Wait.until(() -> served.get() > 0, 10000);
        // Lets any dialog posted in reply to the version page reach the main looper before it is
        // checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the parse error, so no update was offered.
        assertEquals(parse, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, AsApp.Classroom.ClassroomReviewInfos.size());
    }
}
