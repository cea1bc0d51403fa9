package cn.landevel.api.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.jalvodor.exception.TokenAuthExpire;
import cn.landevel.SchoolServer;
import com.jalvodor.standin.SchoolStandIn;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message switches and counts of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserBizTest {
    private SchoolStandIn server;
    private String mobile;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
        // A new account for each test, because the server and its accounts are shared by all tests
        // in this JVM.
        mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        SchoolServer.logIn(mobile, "secret1");
    }

    @Test
    public void messageSwitchesAreSetAndReadBack() throws Exception {
        // The switch starts at 1 for a new account.
        assertEquals(1, new JSONObject(UserBiz.getMessOnOff()).getInt("hmessonoff"));
        assertTrue(UserBiz.setMessOnOff(0, "hmessonoff", "1"));
        assertEquals(0, new JSONObject(UserBiz.getMessOnOff()).getInt("hmessonoff"));
    }

    @Test
    public void countsAreReadAndCleared() throws Exception {
        server.setMessageCount(mobile, 5, 4);
        JSONArray counts = new JSONArray(UserBiz.countNew());
        assertEquals(5, counts.getJSONObject(0).getInt("data_type"));
        assertEquals(4, counts.getJSONObject(0).getInt("not_read_count"));
        assertTrue(UserBiz.clearMessageCount(5));
        // After type 5 is cleared, no unread counts remain.
        assertEquals(0, new JSONArray(UserBiz.countNew()).length());
    }

    @Test
    public void anExpiredTokenIsReportedAsSuch() throws Exception {
        // This account's tokens are expired on the server, so the next call must raise
        // TokenAuthExpire rather than a generic failure.
        server.expireTokens(mobile);
        try {
            UserBiz.getMessOnOff();
            fail("no failure");
        } catch (TokenAuthExpire e) {
            assertEquals("登录已过期", e.getMessage());
        }
    }
}
