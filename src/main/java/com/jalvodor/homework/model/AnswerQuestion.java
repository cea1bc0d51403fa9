/*
 * Holds one student's homework record for correction: start time in ms, the upload flag, the
 * question list, task, subject, class, material and chapter codes, the task date, sheet ids,
 * assigner, replier, time spent in seconds and the corrected flag. jsonLoad and jsonSave map it to
 * and from a JSON map under the KEY_ names, and they read and write the same 15 keys. clone() goes
 * through the copy constructor, which copies every field and clones the question list rather than
 * sharing it.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

/**
 * 学生作业试题类
 *
 */
public class AnswerQuestion extends Datum implements Serializable
{
    /**
     * Keeping this value fixed lets Java serialization read objects written earlier after
     * compatible field changes. Changing it makes instances that were already serialized
     * unreadable.
     */
    private static final long serialVersionUID = -6902315904063669540L;

    /**
     * These names are shared by jsonLoad and jsonSave, so renaming one stops stored JSON from
     * loading that field.
     */
    private final String KEY_START_TIME = "start_time";
    private final String KEY_UPLOAD_FINISHED = "upload_finished";
    private final String KEY_QUESTION = "question";
    private final String KEY_TASKID = "taskid";
    private final String KEY_SUBJECT_CODE = "subjectcode";
    private final String KEY_CLASS_CODE = "classcode";
    private final String KEY_TASK_DATE = "taskdate";
    private final String KEY_MATERIAL_CODE = "materialcode";
    private final String KEY_CHAPTER_CODE = "chaptercode";
    private final String KEY_SHEET_ID = "sheet_id";
    private final String KEY_ASSIGNER = "assigner";
    private final String KEY_ELAPSPAN = "elapspan";
    private final String KEY_REPLIER = "replier";
    private final String KEY_RESHEETID = "resheetid";
    private final String KEY_IS_CORRECTED = "iscorrected";

    //批改开始时间(单位：ms)
    private long m_nStartTime = 0;

    //是否上传完成(true：是，false：否)
    private boolean m_bUploadFinished = false;

    //试题列表
    private Questions m_Questions = new Questions();

    //任务ID
    private String m_strTaskId = null;

    //科目
    private String m_strSubjectCode = null;

    //班级CODE
    private String m_strClassCode = null;

    //任务日期起
    private long m_nTaskDate = 0;

    //版本代码
    private String m_strMaterialCode = null;

    //章节代码
    private String m_strChapterCode = null;

    //批改单号
    private String m_strSheetId = null;

    //批改人
    private String m_strAssigner = null;

    //用时(批改用时单位秒)
    private int m_nElapSpan = 0;

    //答题人
    private String m_strReplier = null;

    //答卷ID
    private String m_strReSheetId = null;

    //是否已批改
    private boolean m_bIsCorrected= false;

    /**
     * 构造函数
     */
    public AnswerQuestion()
    {

    }

    /**
     * 构造函数
     */
    public AnswerQuestion(AnswerQuestion reference)
    {
        //批改开始时间(单位：ms)
        m_nStartTime = (reference == null) ? 0 : reference.getStartTime();

        //是否上传完成(true：是，false：否)
        m_bUploadFinished = (reference == null) ? false : reference.getUploadFinished();

        //试题列表
        m_Questions = (reference == null) ? null : (Questions)reference.getQuestions().clone();
        
        //任务ID
        m_strTaskId = (reference == null) ? null : reference.getTaskId();

        //科目
        m_strSubjectCode = (reference == null) ? null : reference.getSubjectCode();

        //班级
        m_strClassCode = (reference == null) ? null : reference.getClassCode();

        //任务日期起
        m_nTaskDate = (reference == null) ? 0 : reference.getTaskDate();

        //版本代码
        m_strMaterialCode = (reference == null) ? null : reference.getMaterialCode();

        //章节代码
        m_strChapterCode = (reference == null) ? null : reference.getChapterCode();

        //批改单号
        m_strSheetId = (reference == null) ? null : reference.getSheetId();

        //批改人
        m_strAssigner = (reference == null) ? null : reference.getAssigner();

        //用时(批改用时单位秒)
        m_nElapSpan = (reference == null) ? 0 : reference.getElapSpan();

        //答题人
        m_strReplier = (reference == null) ? null : reference.getReplier();

        //答卷ID
        m_strReSheetId = (reference == null) ? null : reference.getReSheetId();

        //是否已批改
        m_bIsCorrected= (reference == null) ? false: reference.getIsCorrected();
    }

    /**
     * 批改开始时间getter
     */
    public long getStartTime()
    {
        // The value is in milliseconds, while getElapSpan is in seconds.
        return m_nStartTime;
    }

    /**
     * 批改开始时间setter
     */
    public void setStartTime(long nStartTime)
    {
        m_nStartTime = nStartTime;
    }

    /**
     * 是否上传完成getter
     */
    public boolean getUploadFinished()
    {
        return m_bUploadFinished;
    }

    /**
     * 是否上传完成setter
     */
    public void setUploadFinished(boolean bUploadFinished)
    {
        m_bUploadFinished = bUploadFinished;
    }

    /**
     * 试题列表getter
     */
    public Questions getQuestions()
    {
        // Returns the live list rather than a copy, so changes made through it alter this record.
        return m_Questions;
    }

    /**
     * 试题列表setter
     */
    public void setQuestions(Questions questions)
    {
        // The list must not be null, because jsonLoad, jsonSave and clone all call methods on it.
        m_Questions = questions;
    }

    /**
     * 任务IDgetter
     */
    public String getTaskId()
    {
        return m_strTaskId;
    }

    /**
     * 任务IDsetter
     */
    public void setTaskId(String strTaskId)
    {
        m_strTaskId = strTaskId;
    }

    /**
     * 科目getter
     */
    public String getSubjectCode()
    {
        return m_strSubjectCode;
    }

    /**
     * 科目setter
     */
    public void setSubjectCode(String strSubjectCode)
    {
        m_strSubjectCode = strSubjectCode;
    }

    /**
     * 班级getter
     */
    public String getClassCode()
    {
        return m_strClassCode;
    }

    /**
     * 班级setter
     */
    public void setClassCode(String strClassCode)
    {
        m_strClassCode = strClassCode;
    }

    /**
     * 任务日期起getter
     */
    public long getTaskDate()
    {
        return m_nTaskDate;
    }

    /**
     * 任务日期起setter
     */
    public void setTaskDate(long nTaskDate)
    {
        m_nTaskDate = nTaskDate;
    }

    /**
     * 版本代码getter
     */
    public String getMaterialCode()
    {
        return m_strMaterialCode;
    }

    /**
     * 版本代码setter
     */
    public void setMaterialCode(String strMaterialCode)
    {
        m_strMaterialCode = strMaterialCode;
    }

    /**
     * 章节代码getter
     */
    public String getChapterCode()
    {
        return m_strChapterCode;
    }

    /**
     * 章节代码setter
     */
    public void setChapterCode(String strChapterCode)
    {
        m_strChapterCode = strChapterCode;
    }

    /**
     * 批改单号getter
     */
    public String getSheetId()
    {
        return m_strSheetId;
    }

    /**
     * 批改单号setter
     */
    public void setSheetId(String strSheetId)
    {
        m_strSheetId = strSheetId;
    }

    /**
     * 批改人getter
     */
    public String getAssigner()
    {
        return m_strAssigner;
    }

    /**
     * 批改人setter
     */
    public void setAssigner(String strAssigner)
    {
        m_strAssigner = strAssigner;
    }

    /**
     * 用时(批改用时单位秒)getter
     */
    public int getElapSpan()
    {
        // The time spent is in whole seconds. jsonLoad narrows the stored number with intValue,
        // which drops any fraction.
        return m_nElapSpan;
    }

    /**
     * 用时(批改用时单位秒)setter
     */
    public void setElapSpan(int nElapSpan)
    {
        m_nElapSpan = nElapSpan;
    }

    /**
     * 答题人getter
     */
    public String getReplier()
    {
        return m_strReplier;
    }

    /**
     * 答题人setter
     */
    public void setReplier(String strReplier)
    {
        m_strReplier = strReplier;
    }

    /**
     * 答卷IDgetter
     */
    public String getReSheetId()
    {
        return m_strReSheetId;
    }

    /**
     * 答卷IDsetter
     */
    public void setReSheetId(String strReSheetId)
    {
        m_strReSheetId = strReSheetId;
    }

    /**
     * 是否已批改getter
     */
    public boolean getIsCorrected()
    {
        return m_bIsCorrected;
    }

    /**
     * 是否已批改setter
     */
    public void setIsCorrected(boolean bIsCorrected)
    {
        m_bIsCorrected = bIsCorrected;
    }

    /**
     * Any missing key falls back to 0, false or "". After a load, string fields therefore hold ""
     * where a fresh object holds null. The questions are imported into the existing list instance
     * rather than a new one.
     */
    @Override
    protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception
    {
        // 批改开始时间(单位：ms)
        m_nStartTime = jsonMap.getNumber(KEY_START_TIME, 0).longValue();
        // 是否上传完成(true：是，false：否)
        m_bUploadFinished = jsonMap.getBoolean(KEY_UPLOAD_FINISHED, false);
        // 试题列表
        m_Questions.jsonImport(jsonMap.getList(KEY_QUESTION));
        // 任务ID
        m_strTaskId = jsonMap.getString(KEY_TASKID, "");
        // 科目
        m_strSubjectCode = jsonMap.getString(KEY_SUBJECT_CODE, "");
        // 班级
        m_strClassCode = jsonMap.getString(KEY_CLASS_CODE, "");
        // 任务日期起
        m_nTaskDate = jsonMap.getNumber(KEY_TASK_DATE, 0).longValue();
        // 版本代码
        m_strMaterialCode = jsonMap.getString(KEY_MATERIAL_CODE, "");
        // 章节代码
        m_strChapterCode = jsonMap.getString(KEY_CHAPTER_CODE, "");
        // 批改单号
        m_strSheetId = jsonMap.getString(KEY_SHEET_ID, "");
        // 批改人
        m_strAssigner = jsonMap.getString(KEY_ASSIGNER, "");
        // 用时(批改用时单位秒)
        m_nElapSpan = jsonMap.getNumber(KEY_ELAPSPAN, 0).intValue();
        // 答题人
        m_strReplier = jsonMap.getString(KEY_REPLIER, "");
        // 答卷ID
        m_strReSheetId = jsonMap.getString(KEY_RESHEETID, "");
        // 是否已批改
        m_bIsCorrected= jsonMap.getBoolean(KEY_IS_CORRECTED, false);
    }

    /**
     * All 15 keys are written every time, including string fields that are still null. The
     * question list is exported and cast to JsonList before it is stored.
     */
    @Override
    protected void jsonSave(String strJson, JsonMap jsonMap)
    {
        // 批改开始时间(单位：ms)
        jsonMap.setNumber(KEY_START_TIME, m_nStartTime);
        // 是否上传完成(true：是，false：否)
        jsonMap.setBoolean(KEY_UPLOAD_FINISHED, m_bUploadFinished);
        // 试题列表
        jsonMap.setList(KEY_QUESTION, (JsonList)m_Questions.jsonExport());
        // 任务ID
        jsonMap.setString(KEY_TASKID, m_strTaskId);
        // 科目
        jsonMap.setString(KEY_SUBJECT_CODE, m_strSubjectCode);
        // 班级
        jsonMap.setString(KEY_CLASS_CODE, m_strClassCode);
        // 任务日期起
        jsonMap.setNumber(KEY_TASK_DATE, m_nTaskDate);
        // 版本代码
        jsonMap.setString(KEY_MATERIAL_CODE, m_strMaterialCode);
        // 章节代码
        jsonMap.setString(KEY_CHAPTER_CODE, m_strChapterCode);
        // 批改单号
        jsonMap.setString(KEY_SHEET_ID, m_strSheetId);
        // 批改人
        jsonMap.setString(KEY_ASSIGNER, m_strAssigner);
        // 用时(批改用时单位秒)
        jsonMap.setNumber(KEY_ELAPSPAN, m_nElapSpan);
        // 答题人
        jsonMap.setString(KEY_REPLIER, m_strReplier);
        // 答卷ID
        jsonMap.setString(KEY_RESHEETID, m_strReSheetId);
        // 是否已批改
        jsonMap.setBoolean(KEY_IS_CORRECTED, m_bIsCorrected);
    }

    /**
     * Deliberately avoids Object.clone, so the copy gets its own cloned question list. Strings,
     * being immutable, are shared.
     */
    public Object clone()
    {
        // The copy constructor copies each field from this object, so any field added later must
        // also be added there.
        return new AnswerQuestion(this);
    }
}
