package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.standin.ClassroomStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Practice (536): each question's image is asked (538/539), the answers of every type go together in 540; 537 collects. */
@RunWith(RobolectricTestRunner.class)
public class PracticeActivityTest {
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

    /**
     * Waits for the image of the last question: four types mean practive-3.jpg.
     */
    private PracticeActivity open(int... types) throws InterruptedException {
        Classroom.joinLesson(s);
        s.beginPractice(types);
        PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class,
                Classroom.nextStarted(PracticeActivity.class, 10000)).setup().get();
        Wait.passUntil(() -> new File(ComFunction.getImagePath(p, ".allrun_active_lesson",
                "practive-" + (types.length - 1) + ".jpg")).exists(), 10000);
        return p;
    }

    private static void next(PracticeActivity p) throws InterruptedException {
        p.findViewById(R.id.m_ButtonNext).performClick();
        // Idles 100 ms so the page change that the Next click posts has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String count(PracticeActivity p) {
        return ((TextView) p.findViewById(R.id.m_TextViewCount)).getText().toString();
    }

    @Test
    public void answersOfEveryTypeArePostedTogether() throws Exception {
        PracticeActivity p = open(0, 1, 2, 3);
        // Exactly one image request per question, asked in order 0 to 3.
        for (int i = 0; i < 4; i++)
            assertEquals(i, Classroom.received(s, 538, 10000).get(0));
        assertEquals("1 / 4", count(p));
        p.findViewById(R.id.radioCorrect).performClick();
        next(p);
        assertEquals("2 / 4", count(p));
        p.findViewById(R.id.radioB).performClick();
        next(p);
        p.findViewById(R.id.checkBoxA).performClick();
        p.findViewById(R.id.checkBoxC).performClick();
        next(p);
        assertEquals("4 / 4", count(p));
        p.findViewById(R.id.btn_post).performClick();
        Wait.passUntil(() -> s.getReceived().stream().anyMatch(r -> r.code == 540), 10000);   // after the 3-s confirm
        ClassroomStandIn.Received r = s.waitFor(540, 0);
        // The count comes first, then each question's position followed by its answer: true, "B",
        // checkbox letters in order as "AC", then the recording bytes.
        assertEquals(4, r.get(0));
        assertEquals(0, r.get(1));
        assertEquals(true, r.get(2));
        assertEquals(1, r.get(3));
        assertEquals("B", r.get(4));
        assertEquals(2, r.get(5));
        assertEquals("AC", r.get(6));
        assertEquals(3, r.get(7));
        assertTrue(((byte[]) r.get(8)).length > 0);
    }

    @Test
    public void aRepeatQuestionPostsTheRecording() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {      // a microphone in real time
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++)
                    data[offset + i] = (short) (8000 * Math.sin(i / 3.0));
                try {
                    // This paces reads at 8000 samples a second: 800 samples take 100 ms.
                    Thread.sleep(size * 1000L / 8000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        try {
            PracticeActivity p = open(4);
            p.findViewById(R.id.btn_record).performClick();
            // Records for two seconds in real time, since the source above blocks.
            Thread.sleep(2000);
            p.findViewById(R.id.btn_record_status).performClick();
            Wait.passUntil(() -> p.findViewById(R.id.btn_post).isEnabled(), 10000);
            p.findViewById(R.id.btn_post).performClick();
            Wait.passUntil(() -> s.getReceived().stream().anyMatch(r -> r.code == 540), 10000);
            ClassroomStandIn.Received r = s.waitFor(540, 0);
            assertEquals(1, r.get(0));
            assertEquals(0, r.get(1));
            assertTrue(((byte[]) r.get(2)).length > 1000);
        } finally {
            // The source is cleared even on failure so it cannot carry into other tests.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void anUnansweredQuestionIsNamedAndPostedEmpty() throws Exception {
        // Question 1 is left unanswered; only question 2 gets an answer.
        PracticeActivity p = open(1, 2);
        next(p);
        p.findViewById(R.id.checkBoxE).performClick();
        p.findViewById(R.id.btn_post).performClick();
        String asked = String.format(p.getString(R.string.practive_no_answer),
                String.format(p.getString(R.string.practive_question_no_), 1));
        assertEquals(asked, ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
                .getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ClassroomStandIn.Received r = Classroom.received(s, 540, 10000);
        // An unanswered question posts -1 alone and no answer; question 2 posts position 1 and
        // "E".
        assertEquals(java.util.Arrays.asList(2, -1, 1, "E"), r.fields);
    }

    @Test
    public void aPracticeWithoutQuestionsOpensNothing() {
        Classroom.joinLesson(s);
        // A practice with no questions starts nothing; only the next one, with one question, opens
        // a screen.
        s.beginPractice();
        s.beginPractice(2);
        assertEquals(1, Classroom.nextStarted(PracticeActivity.class, 10000).getIntExtra("practive_count", -1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void collectingPostsWhatIsAnswered() throws Exception {
        PracticeActivity p = open(0, 1);
        p.findViewById(R.id.radioError).performClick();
        // Collecting posts without a confirm dialog: question 1 as 0, false, and the unanswered
        // question 2 as -1.
        s.endPractice();
        ClassroomStandIn.Received r = Classroom.received(s, 540, 10000);
        assertEquals(java.util.Arrays.asList(2, 0, false, -1), r.fields);
        AskQuestionActivityTest.shows(p.getString(R.string.common_post_collected));
    }
}
