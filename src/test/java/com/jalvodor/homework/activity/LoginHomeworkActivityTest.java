package com.jalvodor.homework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.landevel.Wait;
import com.jalvodor.active.classes.R;
import com.jalvodor.actives.AsApp;
import com.jalvodor.standin.HomeworkStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: logging in to the homework server chosen by the school/home switch, and the server settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeworkActivityTest {
    private HomeworkStandIn server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AsApp.Homework is static; it is reset so that each test starts with the default
        // addresses and no identity.
        AsApp.Homework.Server = null;
        AsApp.Homework.SchoolServer = null;
        AsApp.Homework.FamilyServer = null;
        AsApp.Homework.Identity = null;
        server = new HomeworkStandIn().start(0);
        server.addAccount("s001", "123456", "C01");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of the latest dialog's message box. HomeworkActivityTest uses it too.
     */
    static String lastMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewMsg)).getText().toString();
    }

    /** Opens Settings from the login screen, types both addresses and hands the result back to login. */
    private void setServers(LoginHomeworkActivity login, String school, String family) {
        login.onSettingClick(null); // the Settings button's onClick
        // Settings is started for a result, which login reads back.
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ((EditText) setting.findViewById(R.id.editTextSchoolServer)).setText(school);
        ((EditText) setting.findViewById(R.id.editTextFamilyServer)).setText(family);
        setting.onOKClick(null); // the OK button's onClick
        // The result is handed back only when OK accepted the input. Rejected input leaves
        // Settings open and login unchanged.
        if (setting.isFinishing())
            shadowOf(login).receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
    }

    private void login(LoginHomeworkActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // The login button is enabled again once the request has been answered.
        Wait.until(() -> login.findViewById(R.id.buttonLogin).isEnabled(), 10000);
    }

    @Test
    public void settingsThenLoginOpensHomeworkAndRemembersTheAccount() {
        LoginHomeworkActivity login = Robolectric.buildActivity(LoginHomeworkActivity.class).setup().get();
        // The school address before any settings are made.
        assertEquals("http://127.0.0.1:8080/", AsApp.Homework.SchoolServer);
        String base = server.getBaseUrl();
        // The school address is typed without its trailing slash, yet it is stored with it.
        setServers(login, base.substring(0, base.length() - 1), base);
        assertEquals(base, AsApp.Homework.SchoolServer);
        assertEquals(base, AsApp.Homework.FamilyServer);
        SharedPreferences saved = app.getSharedPreferences("mserver", Context.MODE_PRIVATE);
        // Saved under "mserver", where the homework screens read it.
        assertEquals(base, saved.getString("homework_school_server", null));

        ((RadioButton) login.findViewById(R.id.radioInSchool)).setChecked(true);
        login(login, "s001", "123456");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeworkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // With the school switch on, the school address becomes the server.
        assertEquals(base, AsApp.Homework.Server);
        assertEquals("C01", AsApp.Homework.Identity.getClassCode());

        // the next login screen offers the remembered account
        Activity again = Robolectric.buildActivity(LoginHomeworkActivity.class).setup().get();
        assertEquals("s001", ((EditText) again.findViewById(R.id.editTextUserName)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.editTextPassword)).getText().toString());
    }

    @Test
    public void homeSwitchUsesTheFamilyServerAndAWrongPasswordShowsTheServersError() {
        // Nothing listens on port 1, so a successful request can only have gone to the family
        // address.
        app.getSharedPreferences("mserver", Context.MODE_PRIVATE).edit()
                .putString("homework_school_server", "http://127.0.0.1:1/")
                .putString("homework_family_server", server.getBaseUrl()).commit();
        LoginHomeworkActivity login = Robolectric.buildActivity(LoginHomeworkActivity.class).setup().get();
        ((RadioButton) login.findViewById(R.id.radioInFamily)).setChecked(true);
        login(login, " ", "123456"); // nothing is sent without a user name and a password
        assertEquals(login.getString(R.string.login_enter_user_name), lastMessage());
        login(login, "s001", "");
        assertEquals(login.getString(R.string.login_enter_password), lastMessage());
        // No server is chosen while the user name or password is missing.
        assertNull(AsApp.Homework.Server);
        login(login, "s001", "wrong");
        // The server is chosen before the request, even though the login then fails.
        assertEquals(server.getBaseUrl(), AsApp.Homework.Server);
        assertTrue(lastMessage(), lastMessage().startsWith(login.getString(R.string.homework_login_login_failed)));
        // The server's own error text is passed on in the message.
        assertTrue(lastMessage(), lastMessage().contains("wrong user code or password"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AsApp.Homework.Identity);
    }

    @Test
    public void settingsRequireBothAddresses() {
        LoginHomeworkActivity login = Robolectric.buildActivity(LoginHomeworkActivity.class).setup().get();
        // A blank address counts as empty.
        setServers(login, server.getBaseUrl(), " ");
        assertEquals(login.getString(R.string.setting_family_address_empty), lastMessage());
        setServers(login, "", server.getBaseUrl());
        assertEquals(login.getString(R.string.setting_school_address_empty), lastMessage());
        // Rejected settings are not applied, so the family address keeps its default.
        assertEquals("http://127.0.0.1:8080/", AsApp.Homework.FamilyServer);
    }
}
