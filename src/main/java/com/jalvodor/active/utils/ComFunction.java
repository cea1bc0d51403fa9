/*
 * Static helpers shared by the app: package version lookup, file reading and writing with
 * MD5-based names, per-app storage folders, screen capture to JPEG, short-lived dialogs, service
 * restarts, foreground checks and a daily run log. The path helpers all build on
 * getStorageDirectory, which uses external storage when it is mounted and the cache dir otherwise;
 * each helper then adds its own subfolder and creates it if needed. Screen capture runs
 * getScreenSnap on the UI thread through screenSnap, and savePicture then writes the JPEG on the
 * caller's thread. The static m_bIsPractice flag is read and cleared by screenSnap.
 */
package com.jalvodor.active.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.jalvodor.common.Convert;
import com.jalvodor.crypto.MD5Codex;
import com.jalvodor.homework.lib.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ComFunction {

    /**
     * When true, screenSnap recycles the captured bitmap after saving it and then resets this flag
     * to false, so one setting covers a single capture. Cropping is not affected by this flag; it
     * follows the bPractice argument.
     */
    public static Boolean m_bIsPractice = false;

    /**
     * Returns the versionName of this app's own package, or an empty string if the package manager
     * cannot find it.
     */
    public static String getVesion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String strName = packageInfo.versionName;
            return strName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the URL with whatever activity handles ACTION_VIEW for it; if no activity handles it,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openUrlByExplorer(Context context, String strUrl) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);

        Uri content_url = Uri.parse(strUrl);
        it.setData(content_url);

        context.startActivity(it);
    }

    /**
     * Null input gives null; otherwise the MD5 digest is turned into a hex string by
     * Convert.bytesToHexstr.
     */
    public static String encryptMd5(byte[] inBytes)
    {
        if(null == inBytes)
        {
            return null;
        }
        else
        {
            byte[] lpDigest = MD5Codex.compute(inBytes);
            return Convert.bytesToHexstr(lpDigest, false);
        }
    }

    /**
     * Returns the text after the last dot, or null when there is no dot or the dot comes last. For
     * example "a.b.jpg" gives "jpg", while both "photo" and "photo." give null.
     */
    public static String getFileExt(String strFileName)
    {
        if (null == strFileName || strFileName.length() == 0) {
            return null;
        } else {
            String strExt	   = null;
            int		nExtPos    = strFileName.lastIndexOf('.');
            if (nExtPos > -1 && nExtPos < strFileName.length()-1) {
                strExt = strFileName.substring(nExtPos + 1);
            }
            return strExt;
        }
    }

    /**
     * Looks the extension up in the platform MimeTypeMap, so "x.png" gives "image/png". Null
     * names, empty names, names without an extension and unknown extensions all give null.
     */
    public static String getFileMimeType(String strFileName)
    {
        String mimeType = null;
        if (null == strFileName || strFileName.length() == 0) {
            return mimeType;
        } else {
            String strExt	   = getFileExt(strFileName);
            if (null != strExt) {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimeType = mime.getMimeTypeFromExtension(strExt);
            }
            return mimeType;
        }
    }

    /**
     * Returns 0 for null, empty or missing paths, so a zero result does not tell an empty file
     * from an absent one.
     */
    public static long getFileLength(String strFileName)
    {
        long lLength = 0;
        if ((null == strFileName) || (strFileName.length() == 0)) {
            return lLength;
        }

        File file = new File(strFileName);
        if (file.exists()) {
            lLength = file.length();
        }

        return lLength;
    }

    /**
     * Reads the whole file into memory with loadFromFile and hashes it; a missing or unreadable
     * file gives null from encryptMd5.
     */
    public static String getFileMd5(String strFileName)
    {
        if(null == strFileName)
        {
            return null;
        }

        byte[] lpFileData = loadFromFile(strFileName);
        return ComFunction.encryptMd5(lpFileData);
    }

    /**
     * Names a file by the MD5 of its contents plus ".jpg", so files with identical contents map to
     * the same name.
     */
    public static String getReviewFileName(String strFileName)
    {
        if(null == strFileName)
        {
            return null;
        }

        String strMd5FileName = ComFunction.getFileMd5(strFileName);
        strMd5FileName = strMd5FileName + ".jpg";
        return strMd5FileName;
    }

    public static void keepScreenOn(Window window)
    {
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void installApk(Context context, String strFileName)
    {
        File file = new File(strFileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    // 判断SDCard是否存在
    public static boolean detectSDCard()
    {
        final String state = android.os.Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as present; any other state makes getStorageDirectory fall
        // back to the cache dir.
        return (state.equals(android.os.Environment.MEDIA_MOUNTED)) ? true : false;
    }

    /**
     * The result always ends with a separator, so callers append subfolder or file names directly.
     * The folder is created if it is absent, and a failed mkdirs is not reported.
     */
    public static String getStorageDirectory(Context context, String strAppName)
    {
        String strPath = null;
        if (detectSDCard())
        {
            strPath = android.os.Environment.getExternalStorageDirectory().getPath();
        }
        else
        {
            strPath = context.getCacheDir().getPath();
        }
        strPath += File.separator + strAppName + File.separator;
        File file = new File(strPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        return strPath;
    }

    /**
     * Returns the homework folder with a trailing separator, creating it under the app storage
     * folder if needed.
     */
    public static String getHomeworkPath(Context context, String strAppName)
    {
        String strPath = getStorageDirectory(context, strAppName);
        strPath += "homework" + File.separator;

        File file = new File(strPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        return strPath;
    }

    /**
     * Builds storage/app/homework/date/file, creating only the folders; the file itself is not
     * created.
     */
    public static String getHomeworkPath(Context context, String strAppName, String strHomeworkDate, String strFileName) {
        String strPath = getStorageDirectory(context, strAppName);
        strPath += "homework" + File.separator + strHomeworkDate + File.separator;

        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        strPath += strFileName;
        return strPath;
    }

    /**
     * Follows the same pattern as the dated homework path, but with a fixed images folder; the
     * sound and video helpers below differ only in the folder name.
     */
    public static String getImagePath(Context context, String strAppName, String strFileName)
    {
        String strPath = getStorageDirectory(context, strAppName);
        strPath += "images" + File.separator;

        File file = new File(strPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        strPath += strFileName;
        return strPath;
    }

    public static String getSoundPath(Context context, String strAppName, String strFileName)
    {
        String strPath = getStorageDirectory(context, strAppName);
        strPath += "sounds" + File.separator;

        File file = new File(strPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        strPath += strFileName;
        return strPath;
    }

    public static String getVideoPath(Context context, String strAppName, String strFileName)
    {
        String strPath = getStorageDirectory(context, strAppName);
        strPath += "videos" + File.separator;

        File file = new File(strPath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        strPath += strFileName;
        return strPath;
    }

    /**
     * Queries the content resolver and takes the "_data" column of the first row. It returns null
     * when the query gives no cursor or no rows. The cursor is closed in finally even if reading
     * fails.
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null,null);
        if (null == cursor) {
            return path;
        }
        try {
            if (cursor.moveToNext()) {
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } finally {
            cursor.close();
        }

        return path;
    }

    /**
     * Overwrites the file with the whole array. A null name or null data does nothing, and I/O
     * errors propagate to the caller.
     */
    static public void byteSaveToFile(String strFileName, byte[] lpData) throws Exception
    {
        if((null == strFileName) || (null == lpData))
        {
            return;
        }

        File file = new File(strFileName);
        OutputStream os = new FileOutputStream(file);
        os.write(lpData);
        os.flush();
        os.close();
    }

    /**
     * Appends nLength bytes, starting at nOffset, to the end of the file. Any exception, including
     * one from an out-of-range offset, is swallowed.
     */
    static public void byteSaveToFile(String strFileName, byte[] lpData, int nOffset, int nLength)
    {
        if(null == strFileName || null == lpData)
        {
            return;
        }

        File file = new File(strFileName);
        try
        {
            OutputStream os = new FileOutputStream(file, true);
            os.write(lpData, nOffset, nLength);
            os.flush();
            os.close();
        }
        catch (Exception exception)
        {

        }
    }

    // Reads the whole file into a byte array; null if it is missing or unreadable
    static public byte[] loadFromFile(String strFileName)
    {
        byte[] lpData = null;
        if(null == strFileName)
        {
            return lpData;
        }

        File file = new File(strFileName);
        if(file.exists())
        {
            InputStream is;
            try
            {
                is = new FileInputStream(file);
            }
            catch (FileNotFoundException e1)
            {
                return lpData;
            }

            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
            byte[] lpBuf = new byte[1024];
            int    nSize = 0;
            while (true)
            {
                try
                {
                    nSize = is.read(lpBuf);
                }
                catch (IOException e)
                {
                    // A read error drops everything read so far, and the method returns null.
                    return lpData;
                }

                if (nSize <= 0)
                {
                    break;
                }

                byteOutStream.write(lpBuf, 0, nSize);
            }

            try
            {
                is.close();
            }
            catch (IOException e)
            {
                return lpData;
            }

            lpData = byteOutStream.toByteArray();
        }

        return lpData;
    }

    /**
     * Captures the decor view through its drawing cache. Without cropping, the returned bitmap is
     * the view's own cache bitmap.
     */
    public static Bitmap getScreenSnap(Activity activity, int nScreenWidth, int nScreenHeight, boolean bPractice)
    {
        Bitmap bitmap = null;
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();
        if(null == bitmap)
        {
            return bitmap;
        }

        if(bPractice)
        {
            //真正练习时，必须去除顶部状态栏
            // 获取状态栏高度
            Rect rect = new Rect();
            // The top of the visible display frame is the height of the status bar, and the crop
            // removes it. For example, a screen height of 1920 and a top of 75 keep 1845 rows. The
            // width comes from the frame's right edge, falling back to the screen width when that
            // edge is 0.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int nWinTop  = rect.top;
            int nWinWidth  = rect.right;
            if (0 != nWinWidth) {
                bitmap = Bitmap.createBitmap(bitmap, 0, nWinTop, nWinWidth, nScreenHeight - nWinTop);
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, nWinTop, nScreenWidth, nScreenHeight - nWinTop);
            }
        }
        return bitmap;
    }

    private static void savePicture(Bitmap bitmap, String strFileFullName)
    {
        if(null == bitmap || null == strFileFullName)
        {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(strFileFullName);
            if (null != fos) {
                // Writes a JPEG at quality 90. File and I/O errors are printed and not passed on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the screen size from the display metrics, captures on the UI thread and waits for the
     * result, then saves the picture on the calling thread.
     */
    public static void screenSnap(Activity activity, String strFileFullName, boolean bPractice)
    {
        int nScreenWidth  = 0;
        int nScreenHeight = 0;
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        nScreenWidth  = dm.widthPixels;
        nScreenHeight = dm.heightPixels;
        final int nWidth = nScreenWidth, nHeight = nScreenHeight;
        // The view tree is drawn on the UI thread, where its frames are measured; saving stays here.
        FutureTask<Bitmap> snap = new FutureTask<Bitmap>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return getScreenSnap(activity, nWidth, nHeight, bPractice);
            }
        });
        // From a background thread, get() blocks until the UI thread has run the task. On the UI
        // thread itself, runOnUiThread runs the task at once, so get() returns without waiting.
        activity.runOnUiThread(snap);
        Bitmap bitmap = null;
        try {
            bitmap = snap.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null == bitmap)
        {
            return;
        }
        savePicture(bitmap, strFileFullName);
        // Recycling frees the pixels, so the bitmap must not be used after this point.
        if(m_bIsPractice)
        {
            bitmap.recycle();
            m_bIsPractice = false;
        }
    }

    /**
     * Shows the message in a custom layout with 16sp text and closes it two seconds later. If
     * show() throws, the method ends quietly.
     */
    @SuppressLint("NewApi")
    public static void MsgBox(Context context, String info) {
        if(null == context) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater layout = LayoutInflater.from(context);
        View AlertDialogView = layout.inflate(R.layout.activity_alert_dialog, null);
        builder.setView(AlertDialogView);

        TextView textViewMsg = (TextView) AlertDialogView.findViewById(R.id.textViewMsg);
        textViewMsg.setText(info);
        textViewMsg.setTextSize(16);

        final AlertDialog dialog = builder.create();
        try {
            dialog.show();
        }
        catch (Exception e) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so MsgBox must run on a thread that
        // has one, normally the UI thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Joins info and error with a newline and shows them for two seconds through MsgBox.
     */
    public static void  showError(Context context, String info, String error) {
        String msg = String.format("%s\n%s", info, error);
        ComFunction.MsgBox(context, msg);
    }

    /**
     * Shows a non-cancelable dialog with the message and returns it. The caller must dismiss it,
     * since the back key and outside taps cannot close it.
     */
    public static AlertDialog loadingView(Context conTtext, String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(conTtext);
        builder.setCancelable(false);
        LayoutInflater layout = LayoutInflater.from(conTtext);
        View AlertDialogView = layout.inflate(R.layout.activity_loading_dialog, null);
        builder.setView(AlertDialogView);
        TextView textViewMsg = (TextView) AlertDialogView.findViewById(R.id.textViewMsg);
        textViewMsg.setText(info);
        final AlertDialog dialog = builder.create();
        try {
            dialog.show();
        }
        catch (Exception e) {
        }
        return dialog;
    }

    /**
     * Splits the value into 3600-unit and 60-unit parts and leaves out leading zero parts, with no
     * zero padding. For example, 3725 gives "1:2:5", 125 gives "2:5", 3600 gives "1:0:0" and 0
     * gives an empty string.
     */
    public static String formatTime(long ms) {
        long us = ms;
        long hour = us / 3600;
        long min  = ( us % 3600 ) / 60;
        long sec  = (( us % 3600 ) % 60);
        StringBuffer buffer = new StringBuffer();
        if (hour > 0) {
            buffer.append(hour).append(":");
        }
        if (hour > 0 || min > 0)
        {
            buffer.append(min).append(":");
        }
        if (hour > 0 || min > 0 || sec > 0)
        {
            buffer.append(sec);
        }
        return buffer.toString();
    }

    /**
     * Maps Calendar's DAY_OF_WEEK (Sunday 1 to Saturday 7) to 0 for Sunday through 6 for Saturday.
     * A null date means today.
     */
    public static int getWeek(Date dt) {
        Date date = dt;
        if (null == date) {
            date = new Date();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int nWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (nWeekDay < 0) {
            nWeekDay = 0;
        }
        return nWeekDay;
    }

    /**
     * Stops the service first, so a service that is already running starts afresh. A failed stop
     * is printed, and the start still happens.
     */
    public static void lockScreen(Context context, Class<?> lockScreenService)
    {
        try {
            Intent stopService = new Intent();
            stopService.setClass(context, lockScreenService);
            context.stopService(stopService);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Intent startService = new Intent();
        startService.setClass(context, lockScreenService);
        context.startService(startService);
    }

    public static void unlockScreen(Context context, Class<?> lockScreenService)
    {
        try {
            Intent stopService = new Intent();
            stopService.setClass(context, lockScreenService);
            context.stopService(stopService);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the activity to the top
     * instead of creating a new one; the action is set to the package name.
     */
    public static void setForeground(Context context,  Class<?> main) {
        Intent intent = new Intent(context, main);
        intent.setAction(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addCategory("android.intent.category.LAUNCHER");
        context.startActivity(intent);
    }

    /**
     * Finds the first running process whose name equals the package name and reports true only for
     * IMPORTANCE_FOREGROUND. No match, or a null process list, gives false.
     */
    public static boolean isAppOnForeground(Context context) {
        boolean bForgeground = false;
        String strPackage = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (null == appProcesses) {
            return bForgeground;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(strPackage)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    bForgeground = true;
                } else {
                    bForgeground = false;
                }
                break;
            }
        }
        return bForgeground;
    }

    /**
     * Appends one timestamped line to a per-day text file in the .allrun_active_lesson storage
     * folder. The file is named from the date in yyyyMMdd form.
     */
    public static void writeRuntime(Context context, String strContent)
    {
        String strStorageDirectory = getStorageDirectory(context, ".allrun_active_lesson");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date();
        String fileName = formatter.format(date) + ".txt";

        SimpleDateFormat formatterTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String strRunTime = formatterTime.format(date);

        File file = new File(strStorageDirectory + fileName);
        //如果文件不存在则创建文件
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }

        FileWriter fw = null;
        BufferedWriter bw = null;

        try {
            // Opening in append mode keeps the earlier entries of the same day.
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            // Each entry has the form "[yyyy/MM/dd HH:mm:ss] content" and is followed by a line
            // break.
            bw.write("[" + strRunTime + "] " + strContent);
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();

            // After a write failure, closes whichever writers were opened.
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e1) {
                e.printStackTrace();
            }
        }
    }
}
