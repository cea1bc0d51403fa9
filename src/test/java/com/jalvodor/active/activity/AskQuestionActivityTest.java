package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Free question (521): the addressed student's drawing is streamed, the others see a lock page; 522 closes both. */
@RunWith(RobolectricTestRunner.class)
public class AskQuestionActivityTest {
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


    /** Waits for the message box with this text (it is shown once the post's result reaches the main thread). */
    static void shows(String message) {
        Wait.until(() -> message.equals(Classroom.message()), 10000);
    }

    /**
     * xy holds x,y pairs. The first pair is ACTION_DOWN, the last is ACTION_UP and any between are
     * ACTION_MOVE, timed 0, 2, 4… ms apart. Give at least two pairs, or the stroke never ends.
     */
    static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void theAskedStudentStreamsTheDrawing() {
        Classroom.joinLesson(s);
        s.askQuestion(Classroom.USER, null);
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
                Classroom.nextStarted(AskQuestionActivity.class, 10000)).setup().get();
        // Lets the screen settle before the first messages are checked.
        Wait.pass(600);
        View paint = ask.findViewById(R.id.paintView);
        // On opening, the screen sends 523 with the paint view's width, then 525 with the pen
        // colour, then 524 with the pen size.
        ClassroomStandIn.Received clear = Classroom.received(s, 523, 10000);
        assertEquals(paint.getWidth(), clear.get(0));
        assertEquals(Color.BLACK, Classroom.received(s, 525, 10000).get(0));
        assertEquals(5, Classroom.received(s, 524, 10000).get(0));

        stroke(paint, 10, 20, 30, 40, 50, 60);
        ClassroomStandIn.Received path = Classroom.received(s, 526, 10000);
        // 526 starts with the point count, and the points start at the DOWN position 10,20.
        assertTrue((Integer) path.get(0) >= 2);
        assertEquals(10, path.get(1));
        assertEquals(20, path.get(2));
        ask.findViewById(R.id.btn_undo).performClick();
        Classroom.received(s, 527, 10000);
        ((SeekBar) ask.findViewById(R.id.SubjectSeekBar)).setProgress(40);
        // Moving the size bar to 40 sends a pen size of 20.
        assertEquals(20, Classroom.received(s, 524, 10000).get(0));

        s.endAsk();
        Wait.until(ask::isFinishing, 10000);
    }

    @Test
    public void aStrokeThatCannotBeSentIsReported() {
        Classroom.joinLesson(s);
        s.askQuestion(Classroom.USER, null);
        AskQuestionActivity ask = Robolectric.buildActivity(AskQuestionActivity.class,
                Classroom.nextStarted(AskQuestionActivity.class, 10000)).setup().get();
        // With no teacher client the send fails. The report is the failure text, then a newline,
        // then further detail.
        NarrateTeacherConnect.setClient(null);          // as after the teacher's machine dropped
        stroke(ask.findViewById(R.id.paintView), 10, 20, 30, 40);
        String failed = ask.getString(R.string.askquestion_operate_failed);
        Wait.until(() -> Classroom.message() != null && Classroom.message().startsWith(failed + "\n"), 10000);
    }

    @Test
    public void otherStudentsSeeTheAskersNameUntil522() {
        Classroom.joinLesson(s);
        s.addAccount("S002", "x", "Student Two", Classroom.CLASS);
        s.askQuestion("S002", null);
        AskLockScreenActivity lock = Robolectric.buildActivity(AskLockScreenActivity.class,
                Classroom.nextStarted(AskLockScreenActivity.class, 10000)).setup().get();
        String text = ((TextView) lock.findViewById(R.id.tvRemark)).getText().toString();
        // The lock page shows the asker's name followed by the fixed text.
        assertEquals("Student Two" + lock.getString(R.string.main_ask_lock_screen), text);
        s.endAsk();
        Wait.until(lock::isFinishing, 10000);
    }
}
