package com.jalvodor.active.activity;

import static com.jalvodor.active.Classroom.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.baseclass.BaseGraffitiReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.graffiti.GraffitiPaintView;
import com.jalvodor.data.RectData;
import com.jalvodor.standin.ClassroomStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** The subjective question on the merged graffiti screen: tool bar, progress uploads, posting. */
@RunWith(RobolectricTestRunner.class)
public class SubjectiveQuestionActivityTest {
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

    private SubjectiveQuestionActivity open(int refreshMode) {
        Classroom.joinLesson(s);
        s.sendQuestion(3, null, refreshMode, null, 0);
        Intent intent = Classroom.nextStarted(SubjectiveQuestionActivity.class, 10000);
        return Robolectric.buildActivity(SubjectiveQuestionActivity.class, intent).setup().get();
    }

    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The view shown by the tool bar's latest popup. */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** What the paint view draws, as recorded by the canvas it draws on. */
    private static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static boolean jpeg(Object data) {
        byte[] b = (byte[]) data;
        return b.length > 100 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
    }

    /** Width x height of a JPEG, read as the teacher's machine would. */
    private static String size(Object data) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[]) data));
        return image.getWidth() + "x" + image.getHeight();
    }

    @Test
    public void writeWithTheToolBarUploadProgressAndPost() throws Exception {
        SubjectiveQuestionActivity q = open(0);
        GraffitiPaintView paint = (GraffitiPaintView) q.findViewById(R.id.paintView);
        q.findViewById(R.id.btn_pen).performClick();
        clickText(popup(), "画笔");
        q.findViewById(R.id.btn_change_color).performClick();
        popup().findViewById(R.id.buttonColor1).performClick();
        stroke(paint, 100, 100, 300, 200);
        assertEquals(1, drawn(paint).getPathPaintHistoryCount());
        assertEquals(Color.RED, drawn(paint).getDrawnPathPaint(0).getColor());

        Wait.pass(600);                          // the first progress upload, in artwork mode
        ClassroomStandIn.Received r = received(s, 519, 10000);
        assertEquals(true, r.get(0));
        assertTrue(jpeg(r.get(1)));

        stroke(paint, 50, 300, 250, 350);
        assertEquals(2, drawn(paint).getPathPaintHistoryCount());
        q.findViewById(R.id.btn_undo).performClick();
        assertEquals(1, drawn(paint).getPathPaintHistoryCount());

        q.findViewById(R.id.btn_insert_text).performClick();
        stroke(paint, 60, 40, 60, 40);           // a tap where the text goes
        Wait.until(() -> q.findViewById(R.id.LinearEditText).getVisibility() == View.VISIBLE, 5000);
        ((EditText) q.findViewById(R.id.editText)).setText("x = 2");
        q.findViewById(R.id.buttonOK).performClick();
        assertEquals(1, q.textPinat.size());
        assertEquals("x = 2", q.textPinat.get(0).getStrText());

        s.switchRefreshMode(1);                  // 518: thumbnails from now on, one upload at once
        r = received(s, 519, 10000);
        assertEquals(false, r.get(0));
        assertEquals("400x400", size(r.get(1)));         // the specification's thumbnail size

        q.findViewById(R.id.btn_clear).performClick();
        assertEquals(0, drawn(paint).getPathPaintHistoryCount());
        assertEquals(0, q.textPinat.size());
        q.findViewById(R.id.btn_pen).performClick();
        clickText(popup(), "画笔");
        stroke(paint, 120, 120, 200, 260);

        q.findViewById(R.id.btn_post).performClick();
        r = received(s, 520, 10000);
        assertEquals(3, r.get(0));
        assertEquals(paint.getWidth() + "x" + paint.getHeight(), size(r.get(1)));
        assertEquals("400x400", size(r.get(2)));
        assertTrue((Integer) r.get(3) >= 0);
    }

    @Test
    public void aCopiedAreaReachingPastThePictureIsCutAtItsEdge() {
        RectData area = new RectData();
        area.setStartx(50);
        area.setStarty(50);
        area.setEndx(150);
        area.setEndy(150);
        Bitmap copy = BaseGraffitiReceiveActivity.ImageCrop(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), area);
        assertEquals("50x50", copy.getWidth() + "x" + copy.getHeight());
    }

    @Test
    public void progressUploadsFollowTheSpecificationsRate() throws Exception {
        open(0);
        Wait.pass(600);
        assertEquals(true, received(s, 519, 10000).get(0));
        Wait.pass(9000);
        assertNull(s.waitFor(519, 200));
        Wait.pass(1000);                         // ArtworkRefresh is 10 s in the stand-in's specification
        assertEquals(true, received(s, 519, 10000).get(0));
    }

    @Test
    public void collectedBy517PostsTheAnswerAndCloses() {
        SubjectiveQuestionActivity q = open(1);
        s.endQuestion();
        ClassroomStandIn.Received r = received(s, 520, 10000);
        assertEquals(3, r.get(0));
        assertTrue(jpeg(r.get(1)) && jpeg(r.get(2)));
        Classroom.closesAfterTheCollectedNotice(q);
    }
}
