package com.jalvodor.active.activity;

import static com.jalvodor.active.activity.ChoiceQuestionsTest.ask;
import static com.jalvodor.active.Classroom.received;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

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

/** The statistics the teacher sends after a question (576), a student's result (578/579), and 577. */
@RunWith(RobolectricTestRunner.class)
public class DataInformationActivityTest {
    private ClassroomStandIn s;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        // A static flag, so it is cleared before each test and no earlier test's value carries
        // over.
        DataInformationActivity.s_bTakeUp = false;
        s = new ClassroomStandIn(0, 0);
    }

    @After
    public void tearDown() {
        Classroom.close(s);
    }

    private static String text(DataInformationActivity data, int id) {
        return ((TextView) data.findViewById(id)).getText().toString();
    }

    @Test
    public void judgeStatisticsShowTheBarsAndTimesUntil577() {
        JudgeQuestionActivity judge = ask(s, JudgeQuestionActivity.class, 0, 0);
        judge.findViewById(R.id.radioError).performClick();
        judge.findViewById(R.id.btn_post).performClick();
        // Field 2 of the 520 post is the answer time in seconds. With a single answer, both the
        // response time and the average time equal it.
        int seconds = (Integer) received(s, 520, 10000).get(2);
        View back = judge.findViewById(R.id.btn_question_bcak);
        // The back button stays hidden until the statistics arrive.
        assertEquals(View.GONE, back.getVisibility());

        s.summary("TRUE");
        Intent next = Classroom.nextStarted(DataInformationActivity.class, 10000);
        assertEquals(View.VISIBLE, back.getVisibility());     // back to the statistics from the question
        DataInformationActivity data = Robolectric.buildActivity(DataInformationActivity.class, next).setup().get();
        assertEquals("0", text(data, R.id.text_submit_number_right));
        assertEquals("1", text(data, R.id.text_submit_number_wrong));
        assertEquals(seconds + "S", text(data, R.id.tv_response_time));
        assertEquals(seconds + "S", text(data, R.id.tv_average_time));
        // The full bar is half the display width. One wrong answer out of one gives the wrong bar
        // that whole width and the right bar 0.
        int half = data.getWindowManager().getDefaultDisplay().getWidth() / 2;
        assertEquals(half, data.findViewById(R.id.text_submit_wrong).getLayoutParams().width);
        assertEquals(0, data.findViewById(R.id.text_submit_right).getLayoutParams().width);

        s.closeStatistics();
        // Closing the statistics (577) must finish both the statistics screen and the question
        // behind it.
        Wait.until(() -> data.isFinishing() && judge.isFinishing(), 10000);
    }

    @Test
    public void subjectiveStatisticsOpenASubmittedStudentsResult() {
        SubjectiveQuestionActivity q = ask(s, SubjectiveQuestionActivity.class, 3, 0);
        q.findViewById(R.id.btn_post).performClick();
        // Field 1 of the 520 post is the posted image; the result screen must later show these
        // same bytes.
        byte[] image = (byte[]) received(s, 520, 10000).get(1);

        s.summary(null);
        Intent next = Classroom.nextStarted(DataInformationActivity.class, 10000);
        DataInformationActivity data = Robolectric.buildActivity(DataInformationActivity.class, next).setup().get();
        GridView grid = (GridView) data.findViewById(R.id.gv_subject_data);
        assertEquals(1, grid.getAdapter().getCount());
        View student = grid.getAdapter().getView(0, null, grid);
        assertEquals(Classroom.NAME, ((TextView) student.findViewById(R.id.tv_subject_grid_item_name)).getText().toString());
        student.performClick();

        next = Classroom.nextStarted(SubjectResultActivity.class, 5000);
        SubjectResultActivity result = Robolectric.buildActivity(SubjectResultActivity.class, next).setup().get();
        // Tapping a student asks the teacher for that student's result with 578, whose first field
        // is the user code.
        assertEquals(Classroom.USER, received(s, 578, 10000).get(0));
        TextView name = (TextView) result.findViewById(R.id.tv_subject_user_name);
        // The name is filled in only when the reply arrives on another thread, so the test waits
        // for it.
        Wait.until(() -> name.getText().toString().endsWith(Classroom.NAME), 10000);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) result.findViewById(R.id.view_background_image)).getDrawable();
        assertArrayEquals(image, shadowOf(shown.getBitmap()).getCreatedFromBytes());   // the posted answer

        s.closeStatistics();
        Wait.until(() -> result.isFinishing() && data.isFinishing() && q.isFinishing(), 10000);
    }
}
