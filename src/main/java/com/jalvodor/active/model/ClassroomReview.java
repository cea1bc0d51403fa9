/*
 * Describes one class session for review: teacher code, classroom name, lesson section, the class
 * date both as a millisecond stamp and as a display string, and a ReviewQuestions list. It loads
 * from and saves to a JsonMap under fixed keys; only the stamp is stored, and on load the display
 * string is rebuilt from it with CLASS_DATE_FORMAT. Every field starts null or 0 except the
 * question list, which starts as an empty ReviewQuestions.
 */
package com.jalvodor.active.model;

import com.jalvodor.common.DateUtility;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.Date;

public class ClassroomReview extends Datum implements Serializable {

    private static final long serialVersionUID = 2654649416582454293L;

    public static final String CLASS_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * jsonLoad and jsonSave must use the same key names; renaming one stops maps written under the
     * old name from loading that field.
     */
    private final String KEY_TEACHER_CODE = "TeacherCode";
    private final String KEY_CLASS_DATE_STAMP = "ClassDateStamp";
    private final String KEY_CLASSROOM_NAME = "ClassroomName";
    private final String kEY_LESSON_SECTION = "LessonSection";
    private final String KEY_REVIEW_QUESTIONS = "ReviewQuestions";

    private String m_strTeacherCode = null;
    private String m_strClassDate = null;
    private long m_nClassDate = 0;
    private String m_strClassroomName = null;
    private String m_strLessonSection = null;
    /**
     * Starts non-null so jsonLoad can import into it and a later copy can clone it without a null
     * check.
     */
    private ReviewQuestions m_ReviewQuestions = new ReviewQuestions();

    public ClassroomReview() {
    }

    /**
     * Copies the reference's ReviewQuestions, so a clone and its source do not share the question
     * list.
     */
    public ClassroomReview(ClassroomReview reference) {

        m_strTeacherCode = (reference == null ? null : reference.getTeacherCode());
        m_strClassDate = (reference == null ? null : reference.getClassDate());
        m_nClassDate = (reference == null ? 0 : reference.getClassDateStamp());
        m_strClassroomName = (reference == null ? null : reference.getClassroomName());
        m_strLessonSection = (reference == null ? null : reference.getLessonSection());
        // A non-null reference must hold non-null ReviewQuestions, because clone is called on it
        // without a check.
        m_ReviewQuestions = (reference == null ? new ReviewQuestions() : (ReviewQuestions) reference.getReviewQuestions().clone());

    }

    /**
     * {@link #m_strTeacherCode}の取得。
     *
     * @return {@link #m_strTeacherCode}。
     */
    public String getTeacherCode() {
        return m_strTeacherCode;
    }

    /**
     * {@link #m_strTeacherCode}の設定。
     *
     * @param strTeacherCode セットする {@link #m_strTeacherCode}。
     */
    public void setTeacherCode(String strTeacherCode) {
        m_strTeacherCode = strTeacherCode;
    }

    /**
     * {@link #m_strClassDate}の取得。
     *
     * @return {@link #m_strClassDate}。
     */
    public String getClassDate() {
        return m_strClassDate;
    }

    /**
     * {@link #m_strClassDate}の設定。
     *
     * @param strClassDate セットする {@link #m_strClassDate}。
     */
    public void setClassDate(String strClassDate) {
        // Only the display string changes here: the stamp keeps its value, jsonSave writes no
        // display string, and jsonLoad replaces it with one formatted from the stamp.
        m_strClassDate = strClassDate;
    }

    /**
     * {@link #m_nClassDate}の取得。
     *
     * @return {@link #m_nClassDate}。
     */
    public long getClassDateStamp() {
        return m_nClassDate;
    }

    /**
     * {@link #m_nClassDate}の設定。
     *
     * @param nClassDate セットする {@link #m_nClassDate}。
     */
    public void setClassDateStamp(long nClassDate) {
        // Changes the stamp alone; getClassDate keeps its old text until the next jsonLoad
        // reformats it.
        m_nClassDate = nClassDate;
    }

    /**
     * {@link #m_strClassroomName}の取得。
     *
     * @return {@link #m_strClassroomName}。
     */
    public String getClassroomName() {
        return m_strClassroomName;
    }

    /**
     * {@link #m_strClassroomName}の設定。
     *
     * @param strClassroomName セットする {@link #m_strClassroomName}。
     */
    public void setClassroomName(String strClassroomName) {
        m_strClassroomName = strClassroomName;
    }

    /**
     * {@link #m_strLessonSection}の取得。
     *
     * @return {@link #m_strLessonSection}。
     */
    public String getLessonSection() {
        return m_strLessonSection;
    }

    /**
     * {@link #m_strLessonSection}の設定。
     *
     * @param strLessonSection セットする {@link #m_strLessonSection}。
     */
    public void setLessonSection(String strLessonSection) {
        m_strLessonSection = strLessonSection;
    }

    /**
     * {@link #m_ReviewQuestions}の取得。
     *
     * @return {@link #m_ReviewQuestions}。
     */
    public ReviewQuestions getReviewQuestions() {
        return m_ReviewQuestions;
    }

    /**
     * {@link #m_ReviewQuestions}の設定。
     *
     * @param ReviewQuestions セットする {@link #m_ReviewQuestions}。
     */
    public void setReviewQuestions(ReviewQuestions ReviewQuestions) {
        m_ReviewQuestions = ReviewQuestions;
    }

    @Override
    protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {

        m_strTeacherCode = jsonMap.getString(KEY_TEACHER_CODE);
        // A missing stamp key falls back to Integer 0, widened to a long, so the stamp is 0 and
        // the display string is the format of new Date(0). The stamp is taken as milliseconds, the
        // unit java.util.Date uses.
        m_nClassDate = jsonMap.getNumber(KEY_CLASS_DATE_STAMP, Integer.valueOf(0)).longValue();
        m_strClassDate = DateUtility.format(new Date(m_nClassDate), CLASS_DATE_FORMAT);
        m_strClassroomName = jsonMap.getString(KEY_CLASSROOM_NAME);
        m_strLessonSection = jsonMap.getString(kEY_LESSON_SECTION);
        // Imports into the existing ReviewQuestions instance.
        m_ReviewQuestions.jsonImport(jsonMap.getList(KEY_REVIEW_QUESTIONS));

    }

    @Override
    protected void jsonSave(String strJson, JsonMap jsonMap) {

        jsonMap.setString(KEY_TEACHER_CODE, m_strTeacherCode);
        // Only the stamp is saved; m_strClassDate is rederived from it on load.
        jsonMap.setNumber(KEY_CLASS_DATE_STAMP, m_nClassDate);
        jsonMap.setString(KEY_CLASSROOM_NAME, m_strClassroomName);
        jsonMap.setString(kEY_LESSON_SECTION, m_strLessonSection);
        // The export result is cast to JsonList, so jsonExport must return that type here or the
        // save throws ClassCastException.
        jsonMap.setList(KEY_REVIEW_QUESTIONS, (JsonList) m_ReviewQuestions.jsonExport());

    }

    /**
     * The clone gets its own ReviewQuestions from the copy constructor, while the strings are
     * shared, which is harmless as String is immutable.
     */
    @Override
    public Object clone() {

        return new ClassroomReview(this);
    }
}
