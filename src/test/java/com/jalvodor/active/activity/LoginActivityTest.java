package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.actives.AsApp;
import com.jalvodor.standin.ClassroomStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ClassroomStandIn s;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
        s.addAccount(Classroom.USER, Classroom.PASSWORD, Classroom.NAME, Classroom.CLASS);
    }

    @After
    public void tearDown() {
        Classroom.close(s);
    }

    @Test
    public void storedAccountLogsInByItselfAndOpensTheClassroom() {
        Classroom.seed(s, Classroom.USER, Classroom.PASSWORD);
        ActivityController<LoginActivity> login = Classroom.openLogin().windowFocusChanged(true);
        Classroom.nextStarted(InteractClassroomActivity.class, 10000);
        assertEquals(Classroom.CLASS, AsApp.Classroom.Identity.getClassCode());
        assertEquals(400, AsApp.Classroom.Specification.getThumbnailWidth());
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void wrongPasswordGivesItsMessageIsNotKeptAndTheSecondFailureClosesTheScreen() {
        Classroom.seed(s, Classroom.USER, "");
        LoginActivity a = Classroom.openLogin().windowFocusChanged(true).get();
        assertEquals(a.getString(R.string.login_enter_password), Classroom.message());
        ((EditText) a.findViewById(R.id.editTextPassword)).setText("wrong");
        a.findViewById(R.id.buttonLogin).performClick();
        String wrong = a.getString(R.string.login_user_password_error);
        Wait.until(() -> wrong.equals(Classroom.message()), 10000);
        assertFalse(a.isFinishing());
        assertEquals("", a.getSharedPreferences("muser", Context.MODE_PRIVATE).getString("password", null));
        a.findViewById(R.id.buttonLogin).performClick();
        Wait.until(a::isFinishing, 10000);
        assertEquals(LoginActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(wrong, shadowOf(a).getResultIntent().getStringExtra("info"));
        assertEquals(null, AsApp.Classroom.Identity);
    }

    @Test
    public void missingUserNameIsAskedFor() {
        Classroom.seed(s, "", Classroom.PASSWORD);
        ActivityController<LoginActivity> login = Classroom.openLogin().windowFocusChanged(true);
        LoginActivity a = login.get();
        assertEquals(a.getString(R.string.login_enter_user_name), Classroom.message());
        // each message box takes the focus and gives it back when it closes; the name can still be typed
        for (int i = 0; i < 3; i++)
            login.windowFocusChanged(false).windowFocusChanged(true);
        assertFalse(a.isFinishing());
    }
}
