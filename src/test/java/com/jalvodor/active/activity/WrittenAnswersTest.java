package com.jalvodor.active.activity;

import static com.jalvodor.active.activity.ChoiceQuestionsTest.ask;
import static com.jalvodor.active.Classroom.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.standin.ClassroomStandIn;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Barrage, grab, batch answer and answer-write questions with the answer-write results. */
@RunWith(RobolectricTestRunner.class)
public class WrittenAnswersTest {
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
    public void barragePostsTheRemarkOnOneLine() throws Exception {
        BarrageQuestionActivity barrage = ask(s, BarrageQuestionActivity.class, 5, 0);
        ((EditText) barrage.findViewById(R.id.txtRemark)).setText("good\nwork");
        barrage.findViewById(R.id.btn_post).performClick();
        ClassroomStandIn.Received r = received(s, 520, 10000);
        assertEquals(Arrays.asList(5, "good\u3000work", 0), r.fields);
        Wait.until(barrage::isFinishing, 5000);
        // the handwriting is kept as a JPEG of the question image (640x480, shown three times as large)
        File kept = new File(ComFunction.getImagePath(barrage, ".allrun_active_lesson", "barrage_question.jpg"));
        BufferedImage image = ImageIO.read(kept);
        assertEquals(1920, image.getWidth());
        assertEquals(1440, image.getHeight());
    }

    @Test
    public void barrageCollectedBy517PostsTheRemarkAndClosesAfterTheNotice() {
        BarrageQuestionActivity barrage = ask(s, BarrageQuestionActivity.class, 5, 0);
        ((EditText) barrage.findViewById(R.id.txtRemark)).setText("late");
        s.endQuestion();
        assertEquals(Arrays.asList(5, "late"), received(s, 520, 10000).fields.subList(0, 2));
        Classroom.closesAfterTheCollectedNotice(barrage);
    }

    @Test
    public void grabEnablesAfterTheCountdownAndSendsTheGrab() {
        GrabAnswerActivity grab = ask(s, GrabAnswerActivity.class, 6, 0);
        View button = grab.findViewById(R.id.tv_post);
        assertFalse(button.isEnabled());
        Wait.pass(5000);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(Arrays.asList(6), received(s, 520, 10000).fields);
        assertFalse(button.isEnabled());
    }

    @Test
    public void batchAnswerPostsEachCardItemOnItsOwn() {
        BatchAnswerActivity batch = ask(s, BatchAnswerActivity.class, 9, 0);
        batch.findViewById(R.id.buttonnumberok).performClick();     // an empty item posts nothing
        batch.findViewById(R.id.button1).performClick();
        batch.findViewById(R.id.buttonpoint).performClick();
        batch.findViewById(R.id.button5).performClick();
        batch.findViewById(R.id.buttonnumberok).performClick();
        assertEquals(Arrays.asList(9, 1, "1.5", 0), received(s, 520, 10000).fields);
        batch.findViewById(R.id.keyboardchange).performClick();
        batch.findViewById(R.id.buttonC).performClick();
        batch.findViewById(R.id.buttonA).performClick();
        batch.findViewById(R.id.buttonletterok).performClick();
        assertEquals(Arrays.asList(9, 2, "AC", 0), received(s, 520, 10000).fields);
    }

    @Test
    public void answerWritePostsThenShowsTheResultsAndSendsAComment() throws Exception {
        AnswerWriteActivity write = ask(s, AnswerWriteActivity.class, 7, 0);
        ((EditText) write.findViewById(R.id.txtRemark)).setText("two\nlines");
        write.findViewById(R.id.btn_post).performClick();
        assertEquals(Arrays.asList(7, "two lines", 0), received(s, 520, 10000).fields);
        assertEquals(Arrays.asList("two lines"), received(s, 560, 10000).fields);
        Intent next = Classroom.nextStarted(AnswerWriteResultActivity.class, 5000);
        assertTrue(write.isFinishing());
        AnswerWriteResultActivity results = Robolectric.buildActivity(AnswerWriteResultActivity.class, next).setup().get();

        s.answerWriteResult(Classroom.USER, "A");
        ListView list = (ListView) results.findViewById(R.id.listViewAsWriteResult);
        Wait.until(() -> list.getAdapter().getCount() == 1, 10000);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Classroom.NAME, ((TextView) row.findViewById(R.id.textName)).getText().toString());
        assertEquals("two lines", ((TextView) row.findViewById(R.id.textAnswer)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textIsReCommend).getVisibility());

        View send = results.findViewById(R.id.LlRecomment).findViewById(R.id.btn_post);
        send.performClick();                                         // an empty comment is not sent
        row.findViewById(R.id.btn_post).performClick();
        EditText comment = (EditText) results.findViewById(R.id.textRecomment);
        comment.append("nice");
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(Classroom.afternoon());
        try {
            send.performClick();
            ClassroomStandIn.Received r = received(s, 562, 10000);
            assertEquals(Classroom.USER, r.get(0));
            assertEquals("nice", r.get(1));
            long sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) r.get(2)).getTime();
            assertTrue(r.get(2) + " is now", Math.abs(System.currentTimeMillis() - sent) < 60000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void answerWriteCollectedBy563PostsABlankAndOpensTheResults() {
        ask(s, AnswerWriteActivity.class, 7, 0);
        s.collectPaper();
        assertEquals(Arrays.asList(7, " ", 0), received(s, 520, 10000).fields);
        Classroom.nextStarted(AnswerWriteResultActivity.class, 5000);
    }
}
