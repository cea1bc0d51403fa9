package com.jalvodor.homework.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.landevel.Wait;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiHomeworkPaintView;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.HomeworkFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.Question;
import com.jalvodor.standin.HomeworkStandIn;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 2-7 of the homework client against the homework stand-in: the home screen's loading and
 * downloads, answering each realm, posting, the teacher's replies, the history and the coach.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkActivityTest {
    private HomeworkStandIn server;
    private Application app;
    private HomeworkStandIn.Task task;
    private HomeworkStandIn.Item subjective, judge, single, multi;
    private ActivityController<HomeworkActivity> homeController;

    @Before
    public void setUp() throws Exception {
        AsApp.Homework.Server = null;
        AsApp.Homework.SchoolServer = null;
        AsApp.Homework.FamilyServer = null;
        AsApp.Homework.Identity = null;
        AsApp.Homework.HomeworkAnswerCache = null;
        AsApp.Homework.SubjectsInfo = null;
        AsApp.Homework.RealmsesInfo = null;
        server = new HomeworkStandIn().start(0);
        server.addAccount("s001", "123456", "C01");
        server.addSubject("MATH", "Mathematics");
        server.addRealm("R01", "Numbers");
        server.addRealm("R02", "Shapes");
        task = server.addHomework("C01", "MATH");
        subjective = server.addQuestion(task, 0, "R01", "", 10, HomeworkStandIn.png(64, 48, 0xFFFFE0), null);
        judge = server.addQuestion(task, 1, "R01", "0", 5, HomeworkStandIn.png(64, 24, 0xE0FFE0), null);
        single = server.addQuestion(task, 2, "R02", "B", 5, HomeworkStandIn.png(64, 24, 0xE0E0FF), null);
        multi = server.addQuestion(task, 3, "R02", "AC", 5, HomeworkStandIn.png(64, 24, 0xFFE0E0), null);
        app = RuntimeEnvironment.getApplication();
        // the microphone gives silence at its real rate (8000 samples a second)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // the addresses as the homework Settings screen stores them
        app.getSharedPreferences("mserver", Context.MODE_PRIVATE).edit()
                .putString("homework_school_server", server.getBaseUrl())
                .putString("homework_family_server", server.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        if (homeController != null)
            homeController.pause().stop().destroy();
        server.stop();
        ShadowAudioRecord.clearSource();
    }

    // ---- the program's own steps ----

    /** Logs in on the login screen and returns the Intent it starts the homework home with. */
    private Intent login() {
        LoginHomeworkActivity login = Robolectric.buildActivity(LoginHomeworkActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUserName)).setText("s001");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("123456");
        login.findViewById(R.id.buttonLogin).performClick();
        return next(10000);
    }

    private Intent next(long ms) {
        AtomicReference<Intent> next = new AtomicReference<>();
        Wait.until(() -> {
            next.set(shadowOf(app).getNextStartedActivity());
            return next.get() != null;
        }, ms);
        return next.get();
    }

    private HomeworkActivity open(Intent intent) {
        homeController = Robolectric.buildActivity(HomeworkActivity.class, intent).setup();
        return homeController.get();
    }

    /** The home screen once subjects and realms are in and today's questions are downloaded. */
    private HomeworkActivity home() {
        HomeworkActivity home = open(login());
        Wait.until(() -> home.findViewById(R.id.imageButtonDoHomework).isEnabled() && downloaded() == 4, 10000);
        return home;
    }

    private int downloaded() {
        Point p = AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo(task.taskId);
        return p == null || p.x != p.y ? -1 : p.x;
    }

    private static <T extends Activity> T build(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View item(AdapterView<?> grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static Intent click(Activity activity, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        grid.performItemClick(item(grid, position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private HomeworkRealmsActivity realms(HomeworkActivity home) {
        home.findViewById(R.id.imageButtonDoHomework).performClick();
        HomeworkCourseActivity course = build(HomeworkCourseActivity.class, shadowOf(home).getNextStartedActivity());
        return build(HomeworkRealmsActivity.class, click(course, R.id.gridViewCourse, 0));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void nextQuestion(Activity answer) {
        switchButton(answer, 2);
    }

    /** The counter (0), Previous (1) and Next (2) sit in the question's switch area. */
    private static View switchButton(Activity answer, int child) {
        View view = ((LinearLayout) answer.findViewById(R.id.layoutSwitchArea)).getChildAt(child);
        if (child > 0) {
            view.performClick();
            idle(50);
        }
        return view;
    }

    private static void draw(Activity answer) {
        View paint = answer.findViewById(R.id.paintView);
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 30, 0));
    }

    private static void record(Activity answer) throws InterruptedException {
        answer.findViewById(R.id.btn_record).performClick();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle(10);
        }
        answer.findViewById(R.id.btn_record).performClick();
        idle(50);
    }

    /** Presses Post and returns the dialog that asks to confirm. */
    private static AlertDialog post(Activity answer) {
        answer.findViewById(R.id.btn_post).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void confirm(Activity answer, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> {
            idle(100);
            return answer.isFinishing();
        }, 10000);
    }

    /** Whether a message box starting with the text has been shown. */
    private static boolean shown(String text) {
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.textViewMsg))
                .anyMatch(t -> t != null && t.getText().toString().startsWith(text));
    }

    private AnswerQuestion answer() {
        return AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(task.taskId);
    }

    private File local(String name) {
        return new File(ComFunction.getHomeworkPath(app, ".allrun_active_lesson",
                DateUtility.format(new Date(), "yyyy.MM.dd"), name));
    }

    /** Answers realm R01 (a drawing, true) and realm R02 (B, A+C), posting each. */
    private void answerAll(HomeworkActivity home) {
        HomeworkRealmsActivity realms = realms(home);
        HomeworkAnswerActivity answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 0));
        draw(answer);
        nextQuestion(answer);
        ((RadioButton) answer.findViewById(R.id.radioCorrect)).setChecked(true);
        confirm(answer, post(answer));

        answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 1));
        ((RadioButton) answer.findViewById(R.id.radioB)).setChecked(true);
        nextQuestion(answer);
        ((CheckBox) answer.findViewById(R.id.checkBoxC)).setChecked(true);
        ((CheckBox) answer.findViewById(R.id.checkBoxA)).setChecked(true);
        confirm(answer, post(answer));
        Wait.until(() -> answer().getReSheetId() != null && answer().getReSheetId().length() > 0, 10000);
    }

    // ---- job 2: the homework home ----

    @Test
    public void homeLoadsSubjectsRealmsAndTodaysQuestionsWithTheirAttachments() throws Exception {
        home();
        assertEquals("Mathematics", AsApp.Homework.SubjectsInfo.existSubjectCode("MATH").getSubjectName());
        assertEquals("Shapes", AsApp.Homework.RealmsesInfo.existRealmCode("R02").getRealmName());
        for (HomeworkStandIn.Item q : new HomeworkStandIn.Item[] {subjective, judge, single, multi})
            assertArrayEquals(server.getFile(q.imageId), Files.readAllBytes(local(q.imageId + ".jpg").toPath()));
    }

    @Test
    public void aFailedLoadReturnsToLogin() {
        Intent intent = login();
        server.stop();
        HomeworkActivity home = open(intent);
        Wait.until(() -> shown(home.getString(R.string.homework_main_load_subject_failed))
                || shown(home.getString(R.string.homework_main_load_realms_failed)), 10000);
        assertFalse(home.findViewById(R.id.imageButtonDoHomework).isEnabled());
        idle(3000);
        assertEquals(LoginHomeworkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /** A failed attachment shows in the status line, and its homework cannot be opened. */
    @Test
    public void aFailedAttachmentIsReportedAndKeepsItsHomeworkClosed() {
        assertTrue(local(judge.imageId + ".jpg").mkdirs()); // the file cannot be saved there
        HomeworkActivity home = open(login());
        List<String> status = statusLine(home);
        Wait.until(() -> status.contains(home.getString(R.string.homework_main_down_file_save_failed))
                && AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo(task.taskId) != null
                && AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo(task.taskId).x == 3, 10000);

        home.findViewById(R.id.imageButtonDoHomework).performClick();
        HomeworkCourseActivity course = build(HomeworkCourseActivity.class, shadowOf(home).getNextStartedActivity());
        View row = item((AdapterView<?>) course.findViewById(R.id.gridViewCourse), 0);
        assertEquals("Mathematics", ((TextView) row.findViewById(R.id.textViewCourse)).getText().toString());
        assertEquals(course.getString(R.string.homework_course_download) + 3,
                ((TextView) row.findViewById(R.id.textViewDownload)).getText().toString());
        assertEquals(course.getString(R.string.homework_course_total) + 4,
                ((TextView) row.findViewById(R.id.textViewTotal)).getText().toString());
        assertEquals(null, click(course, R.id.gridViewCourse, 0));
        assertEquals(course.getString(R.string.homework_course_nodownad), LoginHomeworkActivityTest.lastMessage());
    }

    // ---- jobs 3 and 4: doing the homework and posting it ----

    @Test
    public void eachRealmIsAnsweredAndTheTaskPostsOnceWithItsUploads() throws Exception {
        HomeworkActivity home = home();
        HomeworkRealmsActivity realms = realms(home);
        AdapterView<?> grid = realms.findViewById(R.id.gridViewRealms);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Numbers", ((TextView) item(grid, 0).findViewById(R.id.textViewRealms)).getText().toString());

        HomeworkAnswerActivity answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 0));
        assertEquals("1 / 2", ((TextView) switchButton(answer, 0)).getText().toString());
        String timer = ((TextView) answer.findViewById(R.id.textViewTimer)).getText().toString();
        assertTrue(timer, timer.startsWith(answer.getString(R.string.homework_answer_timer)));
        nextQuestion(answer);
        ((RadioButton) answer.findViewById(R.id.radioCorrect)).setChecked(true);
        // the undrawn subjective question is reported before posting
        AlertDialog dialog = post(answer);
        String unanswered = String.format(answer.getString(R.string.practive_no_answer),
                String.format(answer.getString(R.string.practive_question_no_), 1));
        assertEquals(unanswered, message(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        switchButton(answer, 1);
        draw(answer);
        record(answer);
        dialog = post(answer);
        assertEquals(answer.getString(R.string.common_post_confirm), message(dialog));
        confirm(answer, dialog);
        Wait.until(() -> answer().getQuestions().get(0).getReMediaId().length() > 0
                && answer().getQuestions().get(0).getRcImageid().length() > 0, 10000);
        assertTrue(server.getResheetIds().isEmpty()); // one realm of two: not posted yet

        // the second realm has no files to send: posting it posts the task
        answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 1));
        ((RadioButton) answer.findViewById(R.id.radioB)).setChecked(true);
        nextQuestion(answer);
        ((CheckBox) answer.findViewById(R.id.checkBoxC)).setChecked(true);
        ((CheckBox) answer.findViewById(R.id.checkBoxA)).setChecked(true);
        dialog = post(answer);
        assertEquals(answer.getString(R.string.common_post_confirm), message(dialog));
        confirm(answer, dialog);
        Wait.until(() -> answer().getReSheetId() != null && answer().getReSheetId().length() > 0, 10000);

        assertEquals(1, server.getResheetIds().size());
        assertTrue(server.getReply(answer().getReSheetId()).getNumber("elapspan", -1).intValue() >= 1); // the time kept
        assertEquals(server.getResheetIds().get(0), answer().getReSheetId());
        JsonList posted = server.getReply(answer().getReSheetId()).getList("questions", null);
        assertEquals(4, posted.size());
        String[] upshots = {"", "0", "B", "AC"};
        for (int i = 0; i < 4; i++)
            assertEquals(upshots[i], posted.getMap(i, null).getString("reupshot", null));
        JsonMap drawn = posted.getMap(0, null);
        assertArrayEquals(Files.readAllBytes(local("answer_" + subjective.imageId + ".jpg").toPath()),
                server.getFile(drawn.getString("rcimageid", "")));
        assertArrayEquals(Files.readAllBytes(local("replay_" + subjective.imageId + ".mp3").toPath()),
                server.getFile(drawn.getString("remediaid", "")));
        assertFalse(server.isCorrected(answer().getReSheetId()));
    }

    /** Every text the status line shows from now on. */
    private static List<String> statusLine(HomeworkActivity home) {
        List<String> status = new ArrayList<>();
        ((TextView) home.findViewById(R.id.textViewStatus)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { status.add(s.toString()); }
        });
        return status;
    }

    /**
     * An upload or a post the server does not take is reported; the upload is retried, and the post
     * is sent again when the homework home next starts.
     */
    @Test
    public void failedUploadsAndPostsAreReportedAndSentAgain() throws Exception {
        HomeworkActivity home = home();
        List<String> status = statusLine(home);
        HomeworkRealmsActivity realms = realms(home);
        HomeworkAnswerActivity answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 0));
        draw(answer);
        nextQuestion(answer);
        ((RadioButton) answer.findViewById(R.id.radioCorrect)).setChecked(true);
        int port = server.getPort();
        server.stop();
        confirm(answer, post(answer));
        Wait.until(() -> status.contains(home.getString(R.string.homework_main_upload_net_exception))
                && status.contains(home.getString(R.string.homework_main_upload_request_failed)), 10000);
        assertTrue(status.toString(), status.stream().noneMatch(text -> text.contains("%s")));
        server.start(port);
        Wait.until(() -> answer().getQuestions().get(0).getRcImageid().length() > 0, 20000); // retried after 10 s

        server.stop();
        answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 1));
        ((RadioButton) answer.findViewById(R.id.radioA)).setChecked(true);
        nextQuestion(answer);
        ((CheckBox) answer.findViewById(R.id.checkBoxB)).setChecked(true);
        confirm(answer, post(answer));
        Wait.until(() -> shown(home.getString(R.string.homework_main_reply_homework_failed)), 10000);
        assertTrue(answer().getReSheetId() == null || answer().getReSheetId().isEmpty());

        server.start(port);
        homeController.pause().stop().destroy();
        open(login());
        Wait.until(() -> answer().getReSheetId() != null && answer().getReSheetId().length() > 0, 10000);
        assertEquals(4, server.getReply(answer().getReSheetId()).getList("questions", null).size());
        assertTrue(HomeworkFunction.isPostedSheet(task.taskId));
    }

    /** A realm left half-done blocks the task's other realms, and the day's other homework, until it is posted. */
    @Test
    public void anUnpostedRealmBlocksTheOthers() throws Exception {
        server.addSubject("CHN", "Chinese");
        HomeworkStandIn.Task chinese = server.addHomework("C01", "CHN");
        server.addQuestion(chinese, 1, "R01", "1", 5, HomeworkStandIn.png(64, 24, 0xE0E0E0), null);
        HomeworkActivity home = home();
        Wait.until(() -> {
            Point p = AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo(chinese.taskId);
            return p != null && p.x == 1 && p.y == 1;
        }, 10000);
        // a task that is not in the history has no counts, even right after another task's
        assertEquals(null, AsApp.Homework.HomeworkAnswerCache.getDownloadQuestionInfo("T-none"));
        home.findViewById(R.id.imageButtonDoHomework).performClick();
        HomeworkCourseActivity course = build(HomeworkCourseActivity.class, shadowOf(home).getNextStartedActivity());
        HomeworkRealmsActivity realms = build(HomeworkRealmsActivity.class, click(course, R.id.gridViewCourse, 0));
        ActivityController<HomeworkAnswerActivity> open = Robolectric.buildActivity(HomeworkAnswerActivity.class,
                click(realms, R.id.gridViewRealms, 0)).setup();
        // left while recording: the recording stops with the screen, and no wait box opens on it
        open.get().findViewById(R.id.btn_record).performClick();
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; idle(10))
            Thread.sleep(50);
        open.pause().stop().destroy();
        assertFalse(shown(open.get().getString(R.string.repeat_audio_convert)));
        assertEquals(null, click(realms, R.id.gridViewRealms, 1));
        assertEquals(String.format(realms.getString(R.string.homework_realms_unposted_realms), "Numbers"),
                LoginHomeworkActivityTest.lastMessage());
        assertEquals(null, click(course, R.id.gridViewCourse, 1));
        assertEquals(String.format(course.getString(R.string.homework_realms_unposted_realms), "Mathematics"),
                LoginHomeworkActivityTest.lastMessage());
    }

    // ---- job 5: the teacher's replies ----

    @Test
    public void thePollFindsTheMarkedSheetAndItsScoresAndImageShow() throws Exception {
        HomeworkActivity home = home();
        answerAll(home);
        byte[] marked = HomeworkStandIn.png(64, 48, 0xFF0000);
        server.mark(answer().getReSheetId(), subjective.questionId, 8, marked, null);
        idle(60000); // the next poll
        Wait.until(() -> answer().getIsCorrected() && answer().getQuestions().get(0).getScore() == 8f
                && local(answer().getQuestions().get(0).getRcImageid() + ".jpg").exists(), 10000);
        Question first = answer().getQuestions().get(0);
        assertArrayEquals(marked, Files.readAllBytes(local(first.getRcImageid() + ".jpg").toPath()));

        HomeworkAnswerActivity shown = build(HomeworkAnswerActivity.class, click(realms(home), R.id.gridViewRealms, 0));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.layoutScore).getVisibility());
        assertTrue(((TextView) shown.findViewById(R.id.textViewScore)).getText().toString().endsWith("8.0"));
        // the board shows the marked image, not the question's
        assertEquals(0xFFFF0000, ((GraffitiHomeworkPaintView) shown.findViewById(R.id.paintView)).getBackgroundImage().getPixel(1, 1));
        assertFalse(shown.findViewById(R.id.btn_post).isEnabled());
    }

    // ---- job 6: the history ----

    @Test
    public void historyListsTheDayAndOpensItsHomeworkReadOnly() throws Exception {
        HomeworkActivity home = home();
        answerAll(home);
        home.findViewById(R.id.imageButtonSteward).performClick();
        HomeworkStewardActivity steward = build(HomeworkStewardActivity.class, shadowOf(home).getNextStartedActivity());
        AdapterView<?> list = steward.findViewById(R.id.listViewHomework);
        String day = ((TextView) item(list, 0).findViewById(R.id.textViewHomework)).getText().toString();
        assertTrue(day, day.startsWith(DateUtility.format(new Date(), "yyyy.MM.dd")));
        assertTrue(day, day.contains("Mathematics" + steward.getString(R.string.homework_steward_finished)
                + steward.getString(R.string.homework_steward_reply_not_finished)));

        Intent intent = click(steward, R.id.listViewHomework, 0);
        assertTrue(intent.getBooleanExtra("finished", false));
        HomeworkCourseActivity course = build(HomeworkCourseActivity.class, intent);
        HomeworkRealmsActivity realms = build(HomeworkRealmsActivity.class, click(course, R.id.gridViewCourse, 0));
        HomeworkAnswerActivity answer = build(HomeworkAnswerActivity.class, click(realms, R.id.gridViewRealms, 1));
        assertTrue(((RadioButton) answer.findViewById(R.id.radioB)).isChecked());
        assertFalse(answer.findViewById(R.id.radioA).isEnabled());
        assertFalse(answer.findViewById(R.id.btn_post).isEnabled());
    }

    // ---- job 7: the coach ----

    @Test
    public void coachIsUnderConstruction() {
        HomeworkActivity home = home();
        home.findViewById(R.id.imageButtonCoach).performClick();
        assertEquals("辅导功能建设中，敬请期待...", LoginHomeworkActivityTest.lastMessage());
    }
}
