package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.utils.AlbumViewPager;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.active.utils.MatrixImageView;
import com.jalvodor.actives.AsApp;

import cn.landevel.Screens;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Class review (job 31): stored lessons listed newest date first, a lesson's pictures paged full screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomReviewActivityTest {
    /**
     * Milliseconds in a day, 86,400,000, kept as a long: 121 days is 10,454,400,000 ms, which is
     * past the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() {
        AsApp.Classroom.ClassroomReviewInfos = new ClassroomReviews();
        AsApp.Classroom.ClassroomReviewInfo = null;
        AsApp.Classroom.LessonInfo = null;
    }

    @Test
    public void storedLessonsListNewestFirstAndOpenTheirPictures() throws Exception {
        // Four lessons, 2, 1, 1 and 121 days old. The 121-day one is old enough to be dropped as
        // expired.
        Lesson older = lesson(2, "第1节");
        store(older, "teacher_1.jpg");
        store(older, "teacher_2.jpg");
        // Registered as a review but given no picture.
        Lesson empty = lesson(1, "第2节");
        AsApp.Classroom.LessonInfo = empty;
        AppFunction.addClassroomReview();
        Lesson newer = lesson(1, "第3节");
        store(newer, "teacher_1.jpg");
        Lesson expired = lesson(121, "第4节");
        store(expired, "teacher_1.jpg");
        // Kept to check that dropping the expired review also deletes its folder.
        String strExpiredPath = AppFunction.getReviewPath(RuntimeEnvironment.getApplication(), expired);

        // The program starts again: FirstClassActivity loads the file and drops the expired review.
        AsApp.Classroom.ClassroomReviewInfos = new ClassroomReviews();
        Screens.click(Robolectric.buildActivity(FirstClassActivity.class).setup().get(), R.string.firstclass_class_review);
        ClassroomReviewActivity list = (ClassroomReviewActivity) Screens.next();
        // Four stored reviews minus the expired one.
        assertEquals(3, AsApp.Classroom.ClassroomReviewInfos.size());
        assertFalse(new File(strExpiredPath).exists());

        ListView lv = (ListView) list.findViewById(R.id.listViewHistoryClassroom);
        // Each lesson with pictures gives a date row and then a section row, newest date first.
        // 第2节 has no pictures and is left out.
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals(date(newer), row(lv, 0, R.id.textViewdata));
        assertEquals("第3节", row(lv, 1, R.id.textView));
        assertEquals(date(older), row(lv, 2, R.id.textViewdata));
        assertEquals("第1节", row(lv, 3, R.id.textView));

        // Row 0 is a date heading and opens nothing.
        shadowOf(lv).performItemClick(0);
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(lv).performItemClick(3);
        ClassroomReviewDetailActivity detail = (ClassroomReviewDetailActivity) Screens.next();

        AlbumViewPager pager = (AlbumViewPager) detail.findViewById(R.id.albumviewpager);
        TextView count = (TextView) detail.findViewById(R.id.header_bar_photo_count);
        // older has two pictures, so the counter reads 1/2 and then 2/2.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", count.getText().toString());
        pager.setCurrentItem(1);
        // Idling lets the page change settle so that the counter update runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("2/2", count.getText().toString());

        MatrixImageView page = (MatrixImageView) pager.getChildAt(0);
        assertTrue(page.getDrawable() != null);
        View header = detail.findViewById(R.id.album_item_header_bar);
        // Each tap toggles the header bar.
        tap(page);
        assertEquals(View.GONE, header.getVisibility());
        tap(page);
        assertEquals(View.VISIBLE, header.getVisibility());

        detail.findViewById(R.id.tv_classroom_back).performClick();
        assertTrue(detail.isFinishing());
    }

    private static Lesson lesson(int nDaysAgo, String strSection) {
        Lesson lesson = new Lesson();
        lesson.setUserCode("T01");
        lesson.setLessonName("英语");
        lesson.setClassDate(new Date(System.currentTimeMillis() - nDaysAgo * DAY));
        lesson.setLessonSection(strSection);
        return lesson;
    }

    /** Saves one picture of the lesson the way ReceiveScreenImageActivity does. */
    private static void store(Lesson lesson, String strFileName) throws Exception {
        AsApp.Classroom.LessonInfo = lesson;
        AppFunction.addClassroomReview();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Any decodable 40×30 picture will do; only its presence on the page is checked.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        ComFunction.byteSaveToFile(AppFunction.getReviewPath(RuntimeEnvironment.getApplication(), lesson) + strFileName,
                png.toByteArray());
        ReviewQuestion question = new ReviewQuestion();
        question.setImageFileName(strFileName);
        question.setMainType(4);
        question.setQuestionType(3);
        AppFunction.addReviewQuestion(RuntimeEnvironment.getApplication(), question);
    }

    private static String date(Lesson lesson) {
        return new SimpleDateFormat(ClassroomReview.CLASS_DATE_FORMAT).format(lesson.getClassDate());
    }

    private static String row(ListView lv, int position, int id) {
        View view = lv.getAdapter().getView(position, null, lv);
        TextView text = (TextView) view.findViewById(id);
        // Checking visibility makes sure the text read is the one shown on this row.
        assertEquals(View.VISIBLE, text.getVisibility());
        return text.getText().toString();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling 400 ms runs anything the tap posted with a delay before the header is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
