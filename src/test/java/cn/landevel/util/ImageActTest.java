package cn.landevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import cn.landevel.R;
import cn.landevel.SchoolServer;
import cn.landevel.Wait;
import cn.landevel.model.AttachPic;
import cn.landevel.model.ServicePic;
import cn.landevel.util.image.ImageHolder;
import cn.landevel.util.image.LocalImageCacheUtil;
import com.google.gson.Gson;
import com.jalvodor.standin.SchoolStandIn;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;

/** The picture viewer: pages of pictures from the local cache or the stand-in server, save, close. */
@RunWith(RobolectricTestRunner.class)
public class ImageActTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SchoolStandIn server;

    @Before
    public void setUp() {
        server = SchoolServer.get();
    }

    @Test
    public void picturesDownloadPageSaveToTheMediaStoreAndCloseOnTap() {
        server.put("pics/a.png", png(6, 4, Color.RED), "image/png");
        server.put("pics/b.png", png(8, 2, Color.BLUE), "image/png");
        String a = server.fileUrl("pics/a.png"), b = server.fileUrl("pics/b.png");
        // A copy left in the cache by an earlier run would let the pages show without any
        // download.
        uncache(a);
        uncache(b);
        // Registered under the media store authority, so the app's insert into the images table
        // lands in this provider.
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The picture's file is written through a stream of its own: a ParcelFileDescriptor cannot be
        // closed on this JVM without java.io opened to Robolectric.
        Uri first = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        // Row ids start at 1, so the save must be the first insert this provider sees in the test.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(first, () -> media.open(first));
        ArrayList<AttachPic> pics = new ArrayList<AttachPic>();
        pics.add(new AttachPic(null, null, a));
        pics.add(new AttachPic(null, null, b));
        ImageAct act = Robolectric.buildActivity(ImageAct.class,
                new Intent(app, ImageAct.class).putParcelableArrayListExtra("pics", pics)).setup().get();
        TextView indicator = act.findViewById(R.id.tv_pic_num_indicator);
        // The indicator reads current page, counted from 1, over total.
        assertEquals("1/2", indicator.getText().toString());

        ViewPager pager = act.findViewById(R.id.viewpager);
        // Both pages load asynchronously; widths 6 and 8 tell picture a from picture b.
        Wait.until(() -> shownWidth(pager, 0) == 6 && shownWidth(pager, 1) == 8, 10000);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.ll_loading_image).getVisibility());
        // The downloaded original is kept in the cache under the name getAttachImageName gives the
        // address.
        assertTrue(new File(FileUtil.getOriginalPicCacheDir(), ImageHolder.getAttachImageName(b)).isFile());

        pager.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        act.findViewById(R.id.btn_save).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(app.getString(R.string.pic_save_success), ShadowToast.getTextOfLatestToast());
        // One save inserts exactly one row.
        assertEquals(1, media.rows.size());
        String saved = media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA);
        // Width 8 is picture b, so the current page is saved, not the first.
        assertEquals(8, BitmapFactory.decodeFile(saved).getWidth());
        // The scan request is the latest broadcast and names the saved file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved, scan.getData().getPath());

        PhotoView photo = pager.getChildAt(1).findViewById(R.id.image_data);
        // A tap anywhere on the picture closes the viewer.
        photo.getOnViewTapListener().onViewTap(photo, 1, 1);
        assertTrue(act.isFinishing());
    }

    @Test
    public void aCachedPictureNeedsNoServerAndOneThatCannotBeHadIsNeitherShownNorSaved() {
        String cached = server.fileUrl("pics/only-in-cache.png"), missing = server.fileUrl("pics/missing.png");
        byte[] green = png(5, 5, Color.GREEN);
        // Only the cache holds this picture, under the same name the viewer looks up; the server
        // has no file for it.
        LocalImageCacheUtil.putOriginalPic(BitmapFactory.decodeByteArray(green, 0, green.length),
                ImageHolder.getAttachImageName(cached));
        uncache(missing);
        Gson gson = new Gson();
        ArrayList<ServicePic> pics = new ArrayList<ServicePic>();
        pics.add(gson.fromJson("{\"picurl\":\"" + cached + "\"}", ServicePic.class));
        pics.add(gson.fromJson("{\"picurl\":\"" + missing + "\"}", ServicePic.class));
        ImageAct act = Robolectric.buildActivity(ImageAct.class,
                new Intent(app, ImageAct.class).putParcelableArrayListExtra("servicePics", pics)).setup().get();
        ViewPager pager = act.findViewById(R.id.viewpager);
        // The missing page's loading view going away means it has given up.
        Wait.until(() -> pager.getChildCount() == 2
                && pager.getChildAt(1).findViewById(R.id.ll_loading_image).getVisibility() == View.GONE, 10000);
        assertEquals(5, shownWidth(pager, 0));
        assertNull(((PhotoView) pager.getChildAt(1).findViewById(R.id.image_data)).getDrawable());

        pager.setCurrentItem(1);
        assertEquals("2/2", ((TextView) act.findViewById(R.id.tv_pic_num_indicator)).getText().toString());
        act.findViewById(R.id.btn_save).performClick();
        // With no picture on the current page, saving reports failure and the viewer stays open.
        assertEquals(app.getString(R.string.pic_save_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
    }

    /** PNG bytes of a plain picture of that size and colour. */
    public static byte[] png(int width, int height, int color) {
        // PNG is lossless, so the quality argument is ignored and the decoded size and colour
        // match exactly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void uncache(String url) {
        new File(FileUtil.getOriginalPicCacheDir(), ImageHolder.getAttachImageName(url)).delete();
    }

    /** Width of the picture the page at that child index shows, 0 while it shows none. */
    private static int shownWidth(ViewPager pager, int child) {
        if (pager.getChildCount() <= child)
            return 0;
        Drawable d = ((PhotoView) pager.getChildAt(child).findViewById(R.id.image_data)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    /** The device's media store, as far as saving a picture uses it: rows with a file each. */
    public static class MediaStoreStandIn extends ContentProvider {
        final ArrayList<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // Each row gets its own file in the cache directory, numbered from 1: the second
            // insert gets media-2.jpg.
            row.put(MediaStore.MediaColumns.DATA, new File(getContext().getCacheDir(), "media-" + (rows.size() + 1) + ".jpg").getPath());
            rows.add(row);
            // The id is the row count after adding, so ids run 1, 2, ... and row() finds a row at
            // index id - 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        OutputStream open(Uri uri) {
            try {
                return new FileOutputStream(row(uri).getAsString(MediaStore.MediaColumns.DATA));
            } catch (FileNotFoundException e) {
                // The stream supplier cannot throw a checked exception, so a missing file fails
                // the test this way.
                throw new AssertionError(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
            cursor.addRow(new Object[] { row(uri).getAsString(MediaStore.MediaColumns.DATA) });
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Values are merged into the existing row; 1 is reported whatever changed.
            row(uri).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No row is ever removed, so ids stay in step with list positions.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        private ContentValues row(Uri uri) {
            ContentValues row = rows.get((int) ContentUris.parseId(uri) - 1);
            assertNotNull(row);
            return row;
        }
    }
}
