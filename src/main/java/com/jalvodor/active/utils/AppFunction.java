/*
 * Static helpers over the shared AsApp state. Server addresses are loaded from and saved to the
 * "mserver" key-value store, with Setting defaults as fallback. Classroom review records are
 * matched, created, pruned and written out as JSON to classroom_review.dat. addClassroomReview
 * selects the current review that addReviewQuestion appends to, so it must run first.
 * getReviewPath names a per-lesson history folder, which removeClassroomReview deletes for pruned
 * records, and getScreenSnap captures the window without its status bar.
 */
package com.jalvodor.active.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.active.config.Setting;
import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.ReviewQuestion;
import com.jalvodor.active.model.ReviewQuestions;
import com.jalvodor.actives.AsApp;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.IKvRepertory;
import com.jalvodor.io.IOUtility;

import java.io.File;
import java.util.Date;

public class AppFunction {
    /**
     * A missing host or a port of 0 replaces both classroom values with the Setting pair, so a
     * stored host is never paired with a default port.
     */
    public static void loadServerConfig(Context context) {
        IKvRepertory cache = new KvPreferencer(context, "mserver");

        String strServer = cache.readString("server", null);
        int nPort = cache.readInt("port", 0);
        if (strServer == null || nPort == 0) {
            Setting setting = new Setting(context);
            strServer = setting.ClassroomServer.host;
            nPort = setting.ClassroomServer.port;
        }

        AsApp.Classroom.Server = strServer;
        AsApp.Classroom.Port = nPort;

        // Each homework server falls back on its own when its key is absent.
        strServer = cache.readString("homework_school_server", null);
        if (strServer == null) {
            Setting setting = new Setting(context);
            strServer = setting.HomeworkSchoolServer.host;
        }
        AsApp.Homework.SchoolServer = strServer;

        strServer = cache.readString("homework_family_server", null);
        if (strServer == null) {
            Setting setting = new Setting(context);
            strServer = setting.HomeworkFamilyServer.host;
        }
        AsApp.Homework.FamilyServer = strServer;
    }

    public static void saveServerConfig(Context context) {
        IKvRepertory cache = new KvPreferencer(context, "mserver");

        // Uses the same keys loadServerConfig reads, so saved values take precedence over Setting
        // defaults on the next load.
        cache.writeString("server", AsApp.Classroom.Server);
        cache.writeInt("port", AsApp.Classroom.Port);

        cache.writeString("homework_school_server", AsApp.Homework.SchoolServer);
        cache.writeString("homework_family_server", AsApp.Homework.FamilyServer);
    }

    public static String getReviewFileName(String fileName) {
        if (fileName == null) {
            return null;
        }

        // Null input stays null; otherwise the name is the getFileMd5 value for the given file
        // name with .jpg appended.
        return "" + ComFunction.getFileMd5(fileName) + ".jpg";
    }

    /**
     * Matches on teacher code, class date formatted as yyyy.MM.dd and lesson section, and the
     * first match becomes current. With no match, a new review is built from the lesson, appended
     * and selected. AsApp.Classroom.LessonInfo and ClassroomReviewInfos must both be set.
     */
    public static void addClassroomReview() {
        Lesson lesson = AsApp.Classroom.LessonInfo;
        ClassroomReviews reViews = AsApp.Classroom.ClassroomReviewInfos;
        boolean bFind = false;

        int nSize = reViews.size();
        for (int i = 0; i < nSize; i++) {
            ClassroomReview review = reViews.get(i);

            boolean bTeachcode = review.getTeacherCode().equals(lesson.getUserCode());
            boolean bClassdate = review.getClassDate().equals(DateUtility.format(lesson.getClassDate(), "yyyy.MM.dd"));
            boolean bLessonSect = review.getLessonSection().equals(lesson.getLessonSection());

            if (bTeachcode && bClassdate && bLessonSect) {
                bFind = true;
                AsApp.Classroom.ClassroomReviewInfo = review;
                break;
            }
        }

        if (!bFind) {
            ClassroomReview review = new ClassroomReview();
            review.setTeacherCode(lesson.getUserCode());// 重要
            // The raw timestamp is kept next to the formatted date because removeClassroomReview
            // compares against it.
            review.setClassDateStamp(lesson.getClassDate().getTime());
            review.setClassDate(DateUtility.format(lesson.getClassDate(), "yyyy.MM.dd"));
            review.setClassroomName(lesson.getLessonName());
            review.setLessonSection(lesson.getLessonSection());
            AsApp.Classroom.ClassroomReviewInfos.add(review);
            AsApp.Classroom.ClassroomReviewInfo = review;
        }
    }

    /**
     * Appends only when no existing question has the same image file name, skipping entries with
     * no name. Only then is the file rewritten, and it holds every review, not just the current
     * one.
     */
    public static void addReviewQuestion(Context context, ReviewQuestion question) throws Exception {
        ReviewQuestions questions = AsApp.Classroom.ClassroomReviewInfo.getReviewQuestions();
        boolean bFind = false;

        int nSize = questions.size();
        for (int i = 0; i < nSize; i++) {
            ReviewQuestion t_question = questions.get(i);
            if (t_question == null || t_question.getImageFileName() == null) {
                continue;
            }

            if (t_question.getImageFileName().equals(question.getImageFileName())) {
                bFind = true;
                break;
            }
        }

        if (!bFind) {
            AsApp.Classroom.ClassroomReviewInfo.getReviewQuestions().add(question);

            String strFileName = ComFunction.getStorageDirectory(context, ".allrun_active_lesson") + "classroom_review.dat";
            byte[] bData = AsApp.Classroom.ClassroomReviewInfos.jsonCompose().getBytes();
            ComFunction.byteSaveToFile(strFileName, bData);
        }
    }

    public static void removeClassroomReview(Context context, Date workDate) throws Exception {
        boolean bDirty = false;
        long timeStamp = workDate.getTime();
        ClassroomReviews reViews = AsApp.Classroom.ClassroomReviewInfos;

        int nSize = reViews.size();
        // Walks backwards so remove(i) only shifts entries already visited.
        for (int i = nSize - 1; i >= 0; i--) {
            ClassroomReview review = reViews.get(i);
            // The cutoff is inclusive: a review stamped exactly at workDate is removed too.
            if (review.getClassDateStamp() <= timeStamp) {
                bDirty = true;
                // A Lesson is rebuilt from the review's own fields so getReviewPath can name that
                // review's folder.
                Lesson lesson = new Lesson();
                lesson.setUserCode(review.getTeacherCode());
                lesson.setClassDate(new Date(review.getClassDateStamp()));
                lesson.setLessonSection(review.getLessonSection());

                String strPath = getReviewPath(context, lesson);
                IOUtility.cleanFolder(strPath);
                IOUtility.deleteFolder(strPath);

                reViews.remove(i);
            }
        }

        // The file is rewritten only when something was removed.
        if (bDirty) {
            String strFileName = ComFunction.getStorageDirectory(context, ".allrun_active_lesson") + "classroom_review.dat";
            byte[] bData = reViews.jsonCompose().getBytes();
            ComFunction.byteSaveToFile(strFileName, bData);
        }
    }

    public static String getReviewPath(Context context, Lesson lesson) {
        String strPath = null;

        // 仅对有课堂日期的记录生成路径
        if (lesson == null || lesson.getClassDate() == null) {
            return strPath;
        }

        // The folder name joins user code, compact date and section; user T01 with section 2 gives
        // T01_<yyyyMMdd>_2 under .history.
        String strClassDate = DateUtility.format(lesson.getClassDate(), "yyyyMMdd");
        String strClassId = String.format("%s_%s_%s", lesson.getUserCode(), strClassDate, lesson.getLessonSection());
        strPath = ComFunction.getStorageDirectory(context, ".allrun_active_lesson") + ".history" + File.separator + strClassId + File.separator;

        // The folder is created on demand before the path is returned.
        File file = new File(strPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return strPath;
    }

    /**
     * Renders the decor view into its drawing cache and crops the status bar off the top; returns
     * null when no cache bitmap is produced.
     */
    public static Bitmap getScreenSnap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap result = null;
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            // 获取状态栏高度
            Rect statusBarFrame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarFrame);

            // The visible frame's top edge is taken as the status bar height.
            int statusBarHeight = statusBarFrame.top;

            // 获取屏幕长和高
            int width = AsApp.ScreenSize.x;
            // The crop uses AsApp.ScreenSize, not the cache's own size: a 1080 x 1920 screen with
            // a 72 px bar yields 1080 x 1848 starting at row 72.
            int height = AsApp.ScreenSize.y - statusBarHeight;

            // 去掉状态栏
            result = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height);
            view.destroyDrawingCache();
        }
        return result;
    }

}
