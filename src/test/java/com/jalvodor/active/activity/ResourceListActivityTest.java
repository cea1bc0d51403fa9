package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.standin.ClassroomStandIn;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resources (541): a list of titles, a title opens its URL, 529 closes the screens. */
@RunWith(RobolectricTestRunner.class)
public class ResourceListActivityTest {
    /**
     * The WebView only records the URL, so nothing has to serve this address.
     */
    private static final String URL = "http://127.0.0.1:9/notes.html";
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
    public void aTitleOpensItsPageAnd529ClosesBoth() {
        Classroom.joinLesson(s);
        s.pushResources("Map", "http://127.0.0.1:9/map.html", "Notes", URL);
        ResourceListActivity list = Robolectric.buildActivity(ResourceListActivity.class,
                Classroom.nextStarted(ResourceListActivity.class, 10000)).setup().get();
        ListView view = (ListView) list.findViewById(R.id.listViewResource);
        assertEquals(2, view.getAdapter().getCount());
        // Rows keep the pushed order, so row 1 is the second title.
        TextView row = (TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.textView);
        assertEquals("Notes", row.getText().toString());

        // Position 1 is "Notes", so the page must load URL and not the map.
        view.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ResourceViewActivity.class.getName(), open.getComponent().getClassName());
        ResourceViewActivity page = Robolectric.buildActivity(ResourceViewActivity.class, open).setup().get();
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // The end of discussion must close the list and the page opened from it.
        s.endDiscuss();
        Wait.until(() -> list.isFinishing() && page.isFinishing(), 10000);
    }

    @Test
    public void noResourcesOpenNoList() {
        Classroom.joinLesson(s);
        // An empty push opens nothing. Only the second push starts a list, holding its single
        // entry.
        s.pushResources();
        s.pushResources("Notes", URL);
        Intent next = Classroom.nextStarted(ResourceListActivity.class, 10000);
        assertEquals(1, ((List<?>) next.getSerializableExtra("resources")).size());
        // nextStarted took the one intent, so a second start here would mean the empty push opened
        // a list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
