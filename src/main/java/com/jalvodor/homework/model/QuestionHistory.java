/*
 * Groups a sheet id, task id, realm code and answer status with their Questions, and maps them to
 * and from a JsonMap through Datum's jsonLoad and jsonSave. The questions are saved as a nested
 * list from Questions.jsonExport and read back by importing into the Questions object already
 * held. clone goes through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class QuestionHistory extends Datum implements Serializable {
    private static final long serialVersionUID = 4954153246548821397L;

    private final String KEY_SHEET_ID = "sheetid";
    private final String KEY_TASK_ID = "taskid";
    private final String KEY_REALM_CODE = "reaml_code";
    private final String KEY_ANSWER_STATUS = "answer_status";
    private final String KEY_QUESTIONS = "questions";

    private String m_strSheetId;
    private String m_strTaskId;
    private String m_strRealmCode;
    private int m_nAnswerStatus;
    /**
     * The no-arg constructor gives it its own Questions. jsonLoad imports into this object, so it
     * must be non-null when jsonLoad runs.
     */
    private Questions m_Questions;

    public QuestionHistory() {
        m_strSheetId = null;
        m_strTaskId = null;
        m_strRealmCode = null;
        m_nAnswerStatus = 0;
        m_Questions = new Questions();
    }

    /**
     * Copies the reference's Questions into a new Questions object, so a clone of a history and the
     * source do not share the question list.
     */
    public QuestionHistory(QuestionHistory reference) {
        // A null reference gives the same state as the no-arg constructor; a reference whose
        // Questions is null yields null here, not an empty Questions.
        m_strSheetId = reference == null ? null : reference.getSheetId();
        m_strTaskId = reference == null ? null : reference.getTaskId();
        m_strRealmCode = reference == null ? null : reference.getRealmCode();
        m_nAnswerStatus = reference == null ? 0 : reference.getAnswerStatus();
        m_Questions = reference == null ? new Questions()
                : reference.getQuestions() == null ? null : (Questions) reference.getQuestions().clone();
    }

    public String getSheetId() {
        return m_strSheetId;
    }

    public void setSheetId(final String strSheetId) {
        m_strSheetId = strSheetId;
    }

    public String getTaskId() {
        return m_strTaskId;
    }

    public void setTaskId(final String strTaskId) {
        m_strTaskId = strTaskId;
    }

    public String getRealmCode() {
        return m_strRealmCode;
    }

    public void setRealmCode(final String strRealmCode) {
        m_strRealmCode = strRealmCode;
    }

    public int getAnswerStatus() {
        return m_nAnswerStatus;
    }

    public void setAnswerStatus(final int nAnswerStatus) {
        m_nAnswerStatus = nAnswerStatus;
    }

    public Questions getQuestions() {
        return m_Questions;
    }

    public void setQuestions(final Questions questions) {
        m_Questions = questions;
    }

    @Override
    protected void jsonLoad(String strJson, JsonMap jsonMap)
            throws Exception {
        // Absent text keys load as empty strings and an absent status as 0, unlike the nulls of
        // the no-arg constructor.
        m_strSheetId = jsonMap.getString(KEY_SHEET_ID, "");
        m_strTaskId = jsonMap.getString(KEY_TASK_ID, "");
        m_strRealmCode = jsonMap.getString(KEY_REALM_CODE, "");
        m_nAnswerStatus = jsonMap.getNumber(KEY_ANSWER_STATUS, 0).intValue();
        // Imports into the existing Questions object rather than a new one; a cloned history holds
        // its own copy, so loading into it does not change the source.
        m_Questions.jsonImport(jsonMap.getList(KEY_QUESTIONS));
    }

    @Override
    protected void jsonSave(String strJson, JsonMap jsonMap) {
        jsonMap.setString(KEY_SHEET_ID, m_strSheetId);
        jsonMap.setString(KEY_TASK_ID, m_strTaskId);
        jsonMap.setString(KEY_REALM_CODE, m_strRealmCode);
        jsonMap.setNumber(KEY_ANSWER_STATUS, m_nAnswerStatus);
        // jsonExport's result is cast to JsonList, the same kind jsonLoad passes to jsonImport.
        jsonMap.setList(KEY_QUESTIONS, (JsonList) m_Questions.jsonExport());
    }

    @Override
    public Object clone() {
        return new QuestionHistory(this);
    }
}
