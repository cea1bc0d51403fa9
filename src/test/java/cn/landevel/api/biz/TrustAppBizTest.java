package cn.landevel.api.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import cn.jalvodor.exception.BizFailure;
import cn.landevel.SchoolServer;
import cn.landevel.model.Auth;
import cn.landevel.model.SchoolInfo;
import cn.landevel.model.User;
import com.jalvodor.standin.SchoolStandIn;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration, verification codes, invites and school info against the school stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrustAppBizTest {
    private SchoolStandIn server;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
    }

    private interface Call {
        void run() throws Exception;
    }

    private static String failure(Call call) throws Exception {
        try {
            call.run();
        } catch (BizFailure e) {
            return e.getMessage();
        }
        fail("no failure");
        return null;
    }

    @Test
    public void anAccountIsRegisteredWithItsVerificationCodeAndCanLogIn() throws Exception {
        String mobile = SchoolServer.newMobile();
        User user = new User(mobile, "secret1");
        user.setUserName("Zhang San");
        TrustAppBiz.sendMobileVerify(user);
        String code = server.lastVerifyCode(mobile);
        assertEquals("验证码错误", failure(() -> TrustAppBiz.register2(user, "000000x")));

        Auth auth = TrustAppBiz.register2(user, code);
        assertEquals("Zhang San", auth.getUser().getUserName());
        assertEquals(auth.getUser().getId(), UserBiz.getUserInfo(auth.getToken()).getId());
        assertEquals("Zhang San", SchoolServer.logIn(mobile, "secret1").getUserName());
        assertEquals("该手机号已注册", failure(() -> TrustAppBiz.sendMobileVerify(user)));
    }

    @Test
    public void passwordCodesAreCheckedAndUnknownNumbersRefused() throws Exception {
        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        TrustAppBiz.sendVerifyForPwd(mobile);
        String code = server.lastVerifyCode(mobile);
        assertFalse(TrustAppBiz.checkVerifyForPwd(mobile, code + "1"));
        assertTrue(TrustAppBiz.checkVerifyForPwd(mobile, code));
        assertEquals("该手机号未注册", failure(() -> TrustAppBiz.sendVerifyForPwd(SchoolServer.newMobile())));
    }

    @Test
    public void aParentsInviteRegistersASecondParentOfTheStudent() throws Exception {
        String mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        User parent = SchoolServer.logIn(mobile, "secret1");
        String invite = TrustAppBiz.sendInvite();
        assertEquals("Li Lei", TrustAppBiz.getChildNameByInvitationCode(invite));

        String second = SchoolServer.newMobile();
        User other = new User(second, "");
        TrustAppBiz.sendMobileVerify(other);
        TrustAppBiz.registerByInvite(second, "Li Ma", 0, Integer.parseInt(server.lastVerifyCode(second)), invite);
        assertEquals(parent.getDefaultStudent().getStudentId(), server.getAccount(second).studentId);
        assertEquals("邀请码无效", failure(() -> TrustAppBiz.getChildNameByInvitationCode(invite)));
    }

    @Test
    public void schoolsListTheirClassesAndApplicationsNeedTheCode() throws Exception {
        List<SchoolInfo> schools = TrustAppBiz.getSchoolInfo();
        assertEquals("S001", schools.get(0).getSchool_code());
        assertEquals("C101", schools.get(0).get_class().get(0).getClass_code());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(schools.get(0), 0);
        parcel.setDataPosition(0);
        SchoolInfo back = parcel.readParcelable(SchoolInfo.class.getClassLoader());
        assertEquals("C101", back.get_class().get(0).getClass_code());

        String mobile = SchoolServer.newMobile();
        TrustAppBiz.sendMobileVerify(new User(mobile, ""));
        String code = server.lastVerifyCode(mobile);
        String reply = TrustAppBiz.register("S001", "1", "Stand-in Primary School", "C101", "101", "Class 1",
                "Xiao Ming", "Wang Fang", mobile, 0, code, 1, "Teacher Zhao", 1, "");
        assertTrue(reply.contains("pending"));
        assertEquals("Xiao Ming", server.getApplies().get(server.getApplies().size() - 1).get("student_name"));
    }

    @Test
    public void teacherInvitesIdentityCodesAndPlainRegistrationWork() throws Exception {
        server.addTeacherInvite("T-101", 101);
        String mobile = SchoolServer.newMobile();
        TrustAppBiz.sendMobileVerify(new User(mobile, ""));
        String reply = TrustAppBiz.registerByTeacherInvite("Xiao Hong", "Hong Ma", mobile, 0, 0,
                server.lastVerifyCode(mobile), "T-101");
        assertTrue(reply.contains(server.getAccount(mobile).usercode));
        assertEquals("Xiao Hong", server.getAccount(mobile).studentName);

        TrustAppBiz.sendMobileVerify("110101200001011234");
        assertEquals(6, server.lastVerifyCode("110101200001011234").length());

        User user = new User(SchoolServer.newMobile(), "secret1");
        user.setUserName("Zhou Qi");
        TrustAppBiz.sendMobileVerify(user);
        TrustAppBiz.register(user, server.lastVerifyCode(user.getPhoneNumber()));
        assertTrue(server.checkPassword(user.getPhoneNumber(), "secret1"));
    }
}
