package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Judge, single-select, multi-select and vote questions: 516 opens the screen, the answer arrives in 520. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceQuestionsTest {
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

    /** Joins the lesson, lets the stand-in ask a question and opens the screen the classroom starts. */
    static <T extends Activity> T ask(ClassroomStandIn s, Class<T> screen, int type, int timeLimit) {
        Classroom.joinLesson(s);
        return question(s, screen, type, timeLimit);
    }

    /** The stand-in asks the joined student a question (516); opens the screen the classroom starts. */
    static <T extends Activity> T question(ClassroomStandIn s, Class<T> screen, int type, int timeLimit) {
        s.sendQuestion(type, null, 1, null, timeLimit);
        Intent intent = Classroom.nextStarted(screen, 10000);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }


    @Test
    public void judgeConfirmedPostsTheChoiceAndSeconds() {
        JudgeQuestionActivity judge = ask(s, JudgeQuestionActivity.class, 0, 0);
        List<Thread> drawn = new CopyOnWriteArrayList<>();
        judge.<ViewGroup>findViewById(android.R.id.content).addView(new View(judge) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawn.add(Thread.currentThread());
            }
        }, 10, 10);
        judge.findViewById(R.id.radioError).performClick();
        judge.findViewById(R.id.btn_post).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 520, 10000);
        // The answer's screenshot draws the screen on the UI thread, never on the posting one.
        assertFalse(drawn.isEmpty());
        for (Thread t : drawn)
            assertEquals(Looper.getMainLooper().getThread(), t);
        assertEquals(0, r.get(0));
        assertEquals("FALSE", r.get(1));
        assertTrue((Integer) r.get(2) >= 0);
    }

    @Test
    public void singleSelectPostsTheLetterChosen() {
        SingleSelectQuestionActivity single = ask(s, SingleSelectQuestionActivity.class, 1, 0);
        single.findViewById(R.id.radioB).performClick();
        single.findViewById(R.id.btn_post).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 520, 10000);
        assertEquals(1, r.get(0));
        assertEquals("B", r.get(1));
    }

    @Test
    public void multiSelectPostsTheLettersChosenInOrder() {
        MultiSelectQuestionActivity multi = ask(s, MultiSelectQuestionActivity.class, 2, 0);
        multi.findViewById(R.id.checkBoxE).performClick();
        multi.findViewById(R.id.checkBoxA).performClick();
        multi.findViewById(R.id.checkBoxC).performClick();
        multi.findViewById(R.id.btn_post).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 520, 10000);
        assertEquals(2, r.get(0));
        assertEquals("ACE", r.get(1));
    }

    @Test
    public void votePostsTheLetterChosen() {
        VoteActivity vote = ask(s, VoteActivity.class, 8, 0);
        vote.findViewById(R.id.radioD).performClick();
        vote.findViewById(R.id.btn_post).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 520, 10000);
        assertEquals(8, r.get(0));
        assertEquals("D", r.get(1));
        assertEquals(0, r.get(2));
        String posted = vote.getString(R.string.common_post_successed);
        Wait.until(() -> posted.equals(Classroom.message()), 5000);
    }

    @Test
    public void collectingBy517PostsWhatIsChosenAndCloses() {
        JudgeQuestionActivity judge = ask(s, JudgeQuestionActivity.class, 0, 0);
        s.endQuestion();
        assertEquals(Arrays.asList(0, ""), Classroom.received(s, 520, 10000).fields.subList(0, 2));
        Classroom.closesAfterTheCollectedNotice(judge);

        SingleSelectQuestionActivity single = question(s, SingleSelectQuestionActivity.class, 1, 0);
        ShadowAlertDialog.reset();
        s.endQuestion();
        assertEquals(Arrays.asList(1, null), Classroom.received(s, 520, 10000).fields.subList(0, 2));   // nothing chosen
        Classroom.closesAfterTheCollectedNotice(single);

        VoteActivity vote = question(s, VoteActivity.class, 8, 0);
        vote.findViewById(R.id.radioA).performClick();
        ShadowAlertDialog.reset();
        s.endQuestion();
        assertEquals(Arrays.asList(8, "A", 0), Classroom.received(s, 520, 10000).fields);
        Classroom.closesAfterTheCollectedNotice(vote);
    }

    @Test
    public void timeLimitsPostByThemselvesAtZero() {
        JudgeQuestionActivity judge = ask(s, JudgeQuestionActivity.class, 0, 1);
        judge.findViewById(R.id.radioCorrect).performClick();
        WebView countdown = (WebView) judge.findViewById(R.id.web_time);
        shadowOf(countdown).getWebChromeClient().onProgressChanged(countdown, 100);   // the page has loaded
        assertEquals(Arrays.asList(0, "TRUE", 1), Classroom.received(s, 520, 10000).fields);

        question(s, MultiSelectQuestionActivity.class, 2, 1);                           // counts down at once
        assertEquals(Arrays.asList(2, "", 1), Classroom.received(s, 520, 10000).fields);          // nothing chosen
    }

    @Test
    public void judgeCancelledOnTheConfirmDialogPostsNothing() throws Exception {
        JudgeQuestionActivity judge = ask(s, JudgeQuestionActivity.class, 0, 0);
        judge.findViewById(R.id.radioCorrect).performClick();
        judge.findViewById(R.id.btn_post).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.currentTimeMillis() + 3500;              // the dialog would confirm after 3 s
        Wait.until(() -> System.currentTimeMillis() > end, 5000);
        assertNull(s.waitFor(520, 500));
        assertTrue(judge.findViewById(R.id.btn_post).isEnabled());
    }

    @Test
    public void questionsForAnotherStudentOrOfUnknownTypeOpenNothing() {
        Classroom.joinLesson(s);
        s.sendQuestion(0, "S999", 1, null, 0);
        s.sendQuestion(10, null, 1, null, 0);
        s.sendQuestion(1, Classroom.USER, 1, null, 0);
        Application app = RuntimeEnvironment.getApplication();
        List<String> started = new ArrayList<String>();
        Wait.until(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
                started.add(i.getComponent().getClassName());
            return started.contains(SingleSelectQuestionActivity.class.getName());
        }, 10000);
        assertFalse(started.contains(JudgeQuestionActivity.class.getName()));
    }
}
