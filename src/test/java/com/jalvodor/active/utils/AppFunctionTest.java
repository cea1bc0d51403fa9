package com.jalvodor.active.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.jalvodor.active.model.EduIdentity;
import com.jalvodor.actives.AsApp;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the classroom and homework servers come from, and who leads a group. */
@RunWith(RobolectricTestRunner.class)
public class AppFunctionTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The server fields are static, so they and any saved setting.xml are cleared to make
        // every test start from the shipped settings.
        AsApp.Classroom.Server = null;
        AsApp.Classroom.Port = 0;
        new File(context.getFilesDir(), "setting.xml").delete();
    }

    @Test
    public void theShippedSettingsFileServesWhenNothingIsCached() {
        AppFunction.loadServerConfig(context);
        assertEquals("127.0.0.1", AsApp.Classroom.Server);
        assertEquals(9999, AsApp.Classroom.Port);
        assertEquals("http://127.0.0.1:8080/", AsApp.Homework.SchoolServer);
        assertEquals("http://127.0.0.1:8080/", AsApp.Homework.FamilyServer);
    }

    @Test
    public void aSavedServerWinsOverTheSettingsFile() {
        AsApp.Classroom.Server = "127.0.0.2";
        AsApp.Classroom.Port = 2048;
        AsApp.Homework.SchoolServer = "http://127.0.0.3:81/";
        AsApp.Homework.FamilyServer = "http://127.0.0.4:82/";
        AppFunction.saveServerConfig(context);
        // Two fields are cleared after saving so that only the saved configuration can bring them
        // back.
        AsApp.Classroom.Server = null;
        AsApp.Homework.SchoolServer = null;

        AppFunction.loadServerConfig(context);
        assertEquals("127.0.0.2", AsApp.Classroom.Server);
        assertEquals(2048, AsApp.Classroom.Port);
        assertEquals("http://127.0.0.3:81/", AsApp.Homework.SchoolServer);
        assertEquals("http://127.0.0.4:82/", AsApp.Homework.FamilyServer);
    }

    @Test
    public void theEditedSettingsFileIsReadAndAMissingPortFallsBack() throws Exception {
        // A setting.xml in the files directory is read in place of the shipped one. A port of -1
        // counts as missing and falls back to 9999.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "setting.xml"))) {
            out.write("<configuration><classroom host=\"127.0.0.5\" port=\"-1\"/></configuration>".getBytes("UTF-8"));
        }
        AppFunction.loadServerConfig(context);
        assertEquals("127.0.0.5", AsApp.Classroom.Server);
        assertEquals(9999, AsApp.Classroom.Port);
    }

    @Test
    public void onlyTheStudentNamedLeaderLeads() {
        // Leadership is the identity's user code matching GroupLeaderCode. With no identity,
        // nobody leads.
        AsApp.Classroom.Identity = new EduIdentity();
        AsApp.Classroom.Identity.setUserCode("S001");
        AsApp.Classroom.GroupLeaderCode = "S002";
        assertFalse(AsApp.Classroom.isLeader());
        AsApp.Classroom.GroupLeaderCode = "S001";
        assertTrue(AsApp.Classroom.isLeader());
        AsApp.Classroom.Identity = null;
        assertFalse(AsApp.Classroom.isLeader());
        // The leader code is static and would otherwise leak into later tests.
        AsApp.Classroom.GroupLeaderCode = "";
    }
}
