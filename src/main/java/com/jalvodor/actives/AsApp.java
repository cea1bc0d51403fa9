package com.jalvodor.actives;

import android.content.pm.ActivityInfo;
import android.graphics.Point;

import com.jalvodor.active.model.ClassroomReview;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.model.EduIdentity;
import com.jalvodor.active.model.EduSpecification;
import com.jalvodor.active.model.Lesson;
import com.jalvodor.active.model.Lessons;
import com.jalvodor.homework.model.HomeworkAnswerHistory;
import com.jalvodor.homework.model.HomeworkIdentity;
import com.jalvodor.homework.model.Realmses;
import com.jalvodor.homework.model.Subjects;

/**
 * 应用全局状态：屏幕尺寸、清单中的页面、互动课堂与作业的当前数据
 */
public class AsApp {

    /**
     * 屏幕尺寸，由 Display.getSize 填写
     */
    public static Point ScreenSize = new Point();

    /**
     * 是否打开了互动课堂页面
     */
    public static boolean IsOpenInteractClassroom = false;

    /**
     * 清单中声明的页面
     */
    private static ActivityInfo[] m_Activities;

    /**
     * 设置清单中声明的页面
     *
     * @param activities PackageInfo.activities
     */
    public static void setActivities(ActivityInfo[] activities) {
        // The array is kept as given. Until this is called, inActivities always returns false.
        m_Activities = activities;
    }

    /**
     * 判断页面类名是否在清单中声明
     *
     * @param className 页面类的完整名称
     * @return 已声明返回 true
     */
    public static boolean inActivities(String className) {
        // Compares the exact, case-sensitive full class name with ActivityInfo.name.
        if (m_Activities == null || className == null)
            return false;
        for (ActivityInfo info : m_Activities) {
            if (className.equals(info.name))
                return true;
        }
        return false;
    }

    /**
     * 互动课堂
     */
    public static class Classroom {
        /**
         * 主控端地址与端口
         */
        public static String Server;
        public static int Port;

        /**
         * 登录的用户与规格
         */
        public static EduIdentity Identity;
        public static EduSpecification Specification;

        /**
         * 当前课堂与课堂列表
         */
        public static Lesson LessonInfo;
        public static Lessons LessonInfos;

        /**
         * 当前课堂回顾与回顾列表
         */
        public static ClassroomReview ClassroomReviewInfo;
        /**
         * Starts as an empty list, unlike LessonInfos, which stays null until it is set.
         */
        public static ClassroomReviews ClassroomReviewInfos = new ClassroomReviews();

        /**
         * 分组讨论：讨论键、所在组、组长
         */
        public static String GroupKey;
        /**
         * -1 until a group index is assigned.
         */
        public static int GroupIndex = -1;
        public static String GroupLeaderCode = "";
        public static String GroupLeaderName = "";

        /**
         * 当前用户是否为组长
         */
        public static boolean isLeader() {
            // False when no identity is set. Otherwise the user code must equal the leader code
            // exactly.
            return Identity != null && GroupLeaderCode != null && GroupLeaderCode.equals(Identity.getUserCode());
        }
    }

    /**
     * 作业
     */
    public static class Homework {
        /**
         * 当前使用的服务器，以及学校、家庭服务器
         */
        public static String Server;
        public static String SchoolServer;
        public static String FamilyServer;

        public static HomeworkIdentity Identity;

        public static HomeworkAnswerHistory HomeworkAnswerCache;

        public static Subjects SubjectsInfo;

        public static Realmses RealmsesInfo;
    }

}
