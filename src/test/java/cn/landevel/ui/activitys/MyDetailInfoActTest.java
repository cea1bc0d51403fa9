package cn.landevel.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.config.App;
import cn.landevel.model.User;
import cn.landevel.util.FileUtil;
import cn.landevel.util.ImageAct;
import cn.landevel.util.image.ImageHolder;
import cn.landevel.util.image.CropImageActivity;
import com.jalvodor.standin.SchoolStandIn;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import uk.co.senab.photoview.PhotoView;

/** My profile: loaded from the server, sex edited through MySexSettingAct, avatar cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class MyDetailInfoActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;
    private String mobile;
    private MyDetailInfoAct detail;

    @Before
    public void setUp() throws Exception {
        server = SchoolServer.get();
        SchoolServer.resetApp();
        mobile = SchoolServer.newMobile();
        server.addAccount(mobile, "secret1", "Li Lei", "P");
        User user = SchoolServer.logIn(mobile, "secret1");
        detail = Robolectric.buildActivity(MyDetailInfoAct.class, new Intent(app, MyDetailInfoAct.class)
                .putExtra(MyDetailInfoAct.KEY_USER_ID, user.getId())).setup().get();
        Wait.until(() -> "Li Lei".equals(text(R.id.tv_my_name)), 10000);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Passes the result of the screen the profile started back to it. */
    private void answer(Activity started, Intent request) {
        shadowOf(detail).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    private void saveAndWaitForClose() {
        detail.findViewById(R.id.btn_save).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(detail::isFinishing, 10000);
    }

    @Test
    public void theSexIsEditedAndSavedToTheServer() {
        assertEquals(app.getString(R.string.man), text(R.id.tv_my_sex));
        detail.findViewById(R.id.my_sex_ll).performClick();
        Intent request = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, request.getIntExtra(MySexSettingAct.KEY_USER_SEX, -1));
        MySexSettingAct sex = Robolectric.buildActivity(MySexSettingAct.class, request).setup().get();
        sex.findViewById(R.id.ll_female).performClick();
        answer(sex, request);
        assertEquals(app.getString(R.string.women), text(R.id.tv_my_sex));
        // the same new sex picked again is still a change to save
        detail.findViewById(R.id.my_sex_ll).performClick();
        request = shadowOf(detail).getNextStartedActivity();
        sex = Robolectric.buildActivity(MySexSettingAct.class, request).setup().get();
        sex.findViewById(R.id.ll_female).performClick();
        answer(sex, request);

        saveAndWaitForClose();
        assertEquals(0, server.getAccount(mobile).sex);
        assertEquals(0, App.getCurrentUser().getSex());
    }

    @Test
    public void aGalleryPictureIsCroppedUploadedAndBecomesTheFaceWhichTheViewerShowsAtFullSize() throws Exception {
        File picture = new File(app.getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        detail.findViewById(R.id.my_photo_ll).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), crop.getStringExtra("key_source_image_path"));
        CropImageActivity cropAct = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropAct.findViewById(R.id.gl_modify_avatar_save).performClick();
        File cropped = (File) shadowOf(cropAct).getResultIntent().getSerializableExtra("key_croped_image_path");
        answer(cropAct, crop);

        Wait.until(() -> server.getAccount(mobile).face.startsWith(server.fileUrl("")) && !cropped.exists(), 10000);
        String key = server.getAccount(mobile).face.substring(server.fileUrl("").length());
        assertTrue(server.getFile(key).length > 0);
        assertTrue(((ImageView) detail.findViewById(R.id.iv_my_photo)).getDrawable() != null);

        saveAndWaitForClose();
        assertEquals(server.fileUrl(key), App.getCurrentUser().getFace());

        // Shown again, the face is fetched into the picture cache, where the viewer finds it first.
        MyDetailInfoAct again = Robolectric.buildActivity(MyDetailInfoAct.class, new Intent(app, MyDetailInfoAct.class)
                .putExtra(MyDetailInfoAct.KEY_USER_ID, App.getCurrentUser().getId())).setup().get();
        File face = new File(FileUtil.getOriginalPicCacheDir(), ImageHolder.getAttachImageName(server.fileUrl(key)));
        Wait.until(face::isFile, 10000);
        again.findViewById(R.id.iv_my_photo).performClick();
        ImageAct viewer = Robolectric.buildActivity(ImageAct.class, shadowOf(again).getNextStartedActivity()).setup().get();
        ViewPager pages = viewer.findViewById(R.id.viewpager);
        PhotoView shown = pages.getChildAt(0).findViewById(R.id.image_data);
        byte[] served = server.getFile(key);
        assertEquals("the viewer shows the face at full size", BitmapFactory.decodeByteArray(served, 0, served.length)
                .getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
