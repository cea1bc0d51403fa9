package com.jalvodor.active.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import cn.landevel.Screens;
import cn.landevel.Wait;

import com.jalvodor.active.Classroom;
import com.jalvodor.active.classes.R;
import com.jalvodor.actives.AsApp;
import com.jalvodor.socket.connect.NarrateMainConnect;
import com.jalvodor.standin.ClassroomStandIn;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClassroomStandIn s;
    private ClassroomStandIn other;

    @Before
    public void setUp() throws Exception {
        Classroom.reset();
        s = new ClassroomStandIn(0, 0);
        // A second server on its own port lets the switch be seen as a different server answering.
        other = new ClassroomStandIn(0, 0);
    }

    @After
    public void tearDown() {
        Classroom.close(s);
        other.close();
    }

    private static void enter(SettingActivity a, String address, String port) {
        // An empty address fills four empty fields. Otherwise the address must split into four
        // dotted parts.
        String[] p = address.isEmpty() ? new String[] { "", "", "", "" } : address.split("\\.");
        int[] ids = { R.id.editTextServerFirst, R.id.editTextServerSecond, R.id.editTextServerThird,
                R.id.editTextServerFourth };
        for (int i = 0; i < 4; i++)
            ((EditText) a.findViewById(ids[i])).setText(p[i]);
        ((EditText) a.findViewById(R.id.editTextPort)).setText(port);
        Screens.click(a, R.string.setting_button_ok);
    }

    private SettingActivity open(int port) {
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)
                .putExtra("server", "127.0.0.1").putExtra("port", port)).setup().get();
    }

    @Test
    public void newServerIsSavedAndLoginUsesIt() throws Exception {
        Classroom.seed(s, Classroom.USER, Classroom.PASSWORD);
        // The account is added to other as well, so login can succeed after the port change.
        other.addAccount(Classroom.USER, Classroom.PASSWORD, Classroom.NAME, Classroom.CLASS);
        ActivityController<LoginActivity> login = Classroom.openLogin();
        Screens.click(login.get(), R.string.login_setting_button);
        ShadowActivity.IntentForResult forResult = shadowOf(login.get()).getNextStartedActivityForResult();
        // The login hands its current control port to the settings screen.
        assertEquals(s.getControlPort(), forResult.intent.getIntExtra("port", 0));

        ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class, forResult.intent).setup();
        assertEquals("127", ((EditText) setting.get().findViewById(R.id.editTextServerFirst)).getText().toString());
        ((EditText) setting.get().findViewById(R.id.editTextPort)).setText("" + other.getControlPort());
        Screens.click(setting.get(), R.string.setting_button_ok);
        Wait.until(() -> setting.get().isFinishing() && AsApp.Classroom.Port == other.getControlPort(), 10000);
        // The new port persists in the "mserver" preferences, not only in memory.
        assertEquals(other.getControlPort(), app.getSharedPreferences("mserver", Context.MODE_PRIVATE).getInt("port", 0));
        assertEquals(other.getControlPort(), AsApp.Classroom.Port);

        ShadowActivity result = shadowOf(setting.get());
        // The settings screen is torn down before its result reaches the login.
        setting.pause().stop().destroy();
        // The result is delivered by hand to the login that asked for it.
        shadowOf(login.get()).receiveResult(forResult.intent, result.getResultCode(), result.getResultIntent());
        Wait.until(() -> NarrateMainConnect.getClient() != null && NarrateMainConnect.getClient().isConnected()
                && NarrateMainConnect.getAddress().getPort() == other.getControlPort(), 10000);
        login.windowFocusChanged(true);
        // 257 must reach other, not s, carrying the user in field 1.
        assertEquals(Classroom.USER, other.waitFor(257, 5000).get(1));
        Classroom.nextStarted(InteractClassroomActivity.class, 10000);
    }

    @Test
    public void badAddressOrPortGivesItsMessage() {
        SettingActivity a = open(9999);
        // An empty address is reported before any other check.
        enter(a, "", "9999");
        assertEquals(a.getString(R.string.setting_address_empty), Classroom.message());
        // 256 is beyond 255, the largest value of one dotted part.
        enter(a, "256.0.0.1", "9999");
        assertEquals(a.getString(R.string.setting_address_error), Classroom.message());
        // 1023 is below the range and 65536 above it, and "x" is no number.
        for (String port : new String[] { "1023", "65536", "x" }) {
            enter(a, "127.0.0.1", port);
            assertEquals(a.getString(R.string.setting_port_error), Classroom.message());
        }
        // No bad input may open a connection or close the screen.
        assertNull(NarrateMainConnect.getClient());
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusedConnectionGivesControlConnectFailed() throws Exception {
        int port;
        // Port 0 binds a free port. Closing the socket leaves a port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        SettingActivity a = open(9999);
        enter(a, "127.0.0.1", "" + port);
        String failed = a.getString(R.string.control_connect_failed);
        Wait.until(() -> failed.equals(Classroom.message()), 10000);
        // The screen stays open for another try.
        assertFalse(a.isFinishing());
    }
}
