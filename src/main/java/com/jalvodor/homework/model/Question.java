/*
 * Holds one question's data (text fields, numeric settings, media ids and file names, an answer
 * list, drawing data and transfer flags) and converts it to and from a JsonMap through the
 * jsonLoad and jsonSave overrides of Datum. Every key jsonSave writes is read back from the same
 * key constant by jsonLoad. The byte array is the one field with no key. The copy constructor
 * backs clone(): it gives the copy its own GraffitiData but reuses the source's answer list and
 * byte array. The no-arg constructor and jsonLoad start from different values: nulls versus empty
 * strings, and 0 versus 40 for text size and 0 versus 0xFF000000 for text color.
 */
package com.jalvodor.homework.model;

import com.jalvodor.active.graffiti.GraffitiData;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class Question extends Datum implements Serializable {
    /**
     * Fixed id for Java serialization; changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = -816697455150541121L;

    /**
     * JSON keys shared by jsonLoad and jsonSave; renaming one changes the stored format, and maps
     * saved under the old name no longer match what jsonLoad looks up.
     */
    private final String KEY_QUESTION_ID = "questionid";
    private final String KEY_TITLE = "title";
    private final String KEY_REALM_CODE = "realmcode";
    private final String KEY_SIGHT_CODE = "sightcode";
    private final String KEY_ASSURANCE = "assurance";
    private final String KEY_QUES_TYPE = "questype";
    private final String KEY_IMAGE_ID = "imageid";
    private final String KEY_MEDIA_ID = "mediaid";
    private final String KEY_FREQUENCY = "frequency";
    private final String KEY_PERIOD = "period";
    private final String KEY_WORTH = "worth";
    private final String KEY_DURATION = "duration";
    private final String KEY_OPTIONS = "options";
    private final String KEY_SOLUTION = "solution";
    private final String KEY_SORT_ORDER = "sortorder";
    private final String KEY_RCIMAGEID = "rcimageid";
    private final String KEY_REMEDIAID = "remediaid";
    private final String KEY_SCORE = "score";
    private final String KEY_SEL_IMAGE_FILE_NAME = "sel_image_file_name";
    private final String KEY_IMAGE_FILE_NAME = "image_file_name";
    private final String KEY_MEDIA_FILE_NAME = "media_file_name";
    private final String KEY_ANSWER = "answer";
    /**
     * Key of a nested map rather than a scalar: jsonSave writes GraffitiData.jsonExport() under it
     * and jsonLoad passes the map found there to jsonImport.
     */
    private final String KEY_GRAFFITI_DATA = "graffiti_data";
    private final String KEY_INSERT_TEXT = "insert_text";
    private final String KEY_INSERT_TEXT_SIZE = "text_size";
    private final String KEY_INSERT_TEXT_COLOR = "text_color";
    private final String KEY_FLASH_IMAGE_COUNT = "flash_image_count";
    private final String KEY_IMAGE_TRANSFER_FINISHED = "image_transfer_finished";
    private final String KEY_MEDIA_TRANSFER_FINISHED = "media_transfer_finished";

    private String m_strQuestionId;
    private String m_strTitle;
    private String m_strRealmCode;
    private String m_strSightCode;
    private String m_strAssurance;
    /**
     * Read from JSON as a Number and narrowed with intValue, so a stored 2.9 held as a Double
     * loads as 2.
     */
    private int m_nQuesType;
    private String m_strImageId;
    private String m_strMediaid;
    private int m_nFrequency;
    private int m_nPeriod;
    /**
     * Worth and score are floats; jsonLoad narrows through floatValue, so a double such as 0.1
     * loads as the nearest float.
     */
    private float m_fWorth;
    private int m_nDuration;
    private String m_strOptions;
    private String m_strSolution;
    private String m_strRcImageId;
    private String m_strReMediaId;
    private int m_nSortOrder;
    private float m_fScore;
    private String m_strSelImageFileName;
    private String m_strImageFileName;
    private String m_strMediaFileName;
    /**
     * Starts as an empty JsonList in the no-arg constructor; the copy constructor reuses the
     * source's list object instead of copying it.
     */
    private JsonList m_Answer;
    /**
     * Null after the no-arg constructor and non-null after jsonLoad; jsonSave leaves out the
     * graffiti key while it is null.
     */
    private GraffitiData m_GraffitiData;
    /**
     * Raw bytes with no JSON key: jsonLoad and jsonSave never touch them, so they do not appear in
     * the JSON form and are passed on by reference in the copy constructor.
     */
    private byte[] m_Data;
    private String m_strInsertText;
    /**
     * Color as a packed int; jsonLoad's default 0xFF000000 is -16777216 as an int, while the
     * no-arg constructor leaves 0.
     */
    private int m_nInsertTextColor;
    private int m_nInsertTextSize;
    private int m_nFlashImageCount;
    /**
     * Both transfer flags are saved to and loaded from JSON, and they load as false when the key
     * is absent.
     */
    private boolean m_bImageTransferFinished;
    private boolean m_bMediaTransferFinished;

    /**
     * Leaves strings and graffiti data null and numbers and flags zero or false. Only the answer
     * list is allocated, so strings can't be assumed non-null until jsonLoad or the setters fill
     * them.
     */
    public Question() {
        m_strQuestionId = null;
        m_strTitle = null;
        m_strRealmCode = null;
        m_strSightCode = null;
        m_strAssurance = null;
        m_nQuesType = 0;
        m_strImageId = null;
        m_strMediaid = null;
        m_nFrequency = 0;
        m_nPeriod = 0;
        m_fWorth = 0;
        m_nDuration = 0;
        m_strOptions = null;
        m_strSolution = null;
        m_strRcImageId = null;
        m_strReMediaId = null;
        m_nSortOrder = 0;
        m_fScore = 0;
        m_strSelImageFileName = null;
        m_strImageFileName = null;
        m_strMediaFileName = null;
        m_Answer = new JsonList();
        m_GraffitiData = null;
        m_Data = null;
        m_strInsertText = null;
        m_nInsertTextColor = 0;
        m_nInsertTextSize = 0;
        m_nFlashImageCount = 0;
        m_bImageTransferFinished = false;
        m_bMediaTransferFinished = false;
    }

    /**
     * Copies every field from reference. A null reference yields the same values as the no-arg
     * constructor, except that graffiti data starts as a new GraffitiData rather than null.
     */
    public Question(Question reference) {
        m_strQuestionId = reference == null ? null : reference.getQuestionId();
        m_strTitle = reference == null ? null : reference.getTitle();
        m_strRealmCode = reference == null ? null : reference.getRealmCode();
        m_strSightCode = reference == null ? null : reference.getSightCode();
        m_strAssurance = reference == null ? null : reference.getAssurance();
        m_nQuesType = reference == null ? 0 : reference.getQuesType();
        m_strImageId = reference == null ? null : reference.getImageId();
        m_strMediaid = reference == null ? null : reference.getMediaId();
        m_nFrequency = reference == null ? 0 : reference.getFrequency();
        m_nPeriod = reference == null ? 0 : reference.getPeriod();
        m_fWorth = reference == null ? 0 : reference.getWorth();
        m_nDuration = reference == null ? 0 : reference.getDuration();
        m_strOptions = reference == null ? null : reference.getOptions();
        m_strSolution = reference == null ? null : reference.getSolution();
        m_nSortOrder = reference == null ? 0 : reference.getSortOrder();
        m_strRcImageId = reference == null ? null : reference.getRcImageid();
        m_strReMediaId = reference == null ? null : reference.getReMediaId();
        m_fScore = reference == null ? 0 : reference.getScore();
        m_strSelImageFileName = reference == null ? null : reference.getSelImageFileName();
        m_strImageFileName = reference == null ? null : reference.getImageFileName();
        m_strMediaFileName = reference == null ? null : reference.getMediaFileName();
        // Shares the answer list with the reference, so a list edit made through either object
        // shows in the other.
        m_Answer = reference == null ? new JsonList() : reference.getAnswer();
        // Graffiti data is the only member that gets a copy of its own; a null in the reference
        // stays null.
        m_GraffitiData = reference == null ? new GraffitiData()
                : (reference.getGraffitiData() == null ? null : reference.getGraffitiData().clone());
        // Same byte array as the reference, not a copy.
        m_Data = reference == null ? null : reference.getData();
        m_strInsertText = reference == null ? null : reference.getInsertText();
        m_nInsertTextColor = reference == null ? 0 : reference.getInsertTextColor();
        m_nInsertTextSize = reference == null ? 0 : reference.getInsertTextSize();
        m_nFlashImageCount = reference == null ? 0 : reference.getFlashImageCount();
        m_bImageTransferFinished = reference == null ? false : reference.getImageTransferFinished();
        m_bMediaTransferFinished = reference == null ? false : reference.getMediaTransferFinished();
    }

    public String getQuestionId() {
        return m_strQuestionId;
    }

    public void setQuestionId(final String strQuestionId) {
        m_strQuestionId = strQuestionId;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(final String strTitle) {
        m_strTitle = strTitle;
    }

    public String getRealmCode() {
        return m_strRealmCode;
    }

    public void setRealmCode(final String strRealmCode) {
        m_strRealmCode = strRealmCode;
    }

    public String getSightCode() {
        return m_strSightCode;
    }

    public void setSightCode(final String strSightCode) {
        m_strSightCode = strSightCode;
    }

    public String getAssurance() {
        return m_strAssurance;
    }

    public void setAssurance(final String strAssurance) {
        m_strAssurance = strAssurance;
    }

    public int getQuesType() {
        return m_nQuesType;
    }

    public void setQuesType(final int nQuesType) {
        m_nQuesType = nQuesType;
    }

    public String getImageId() {
        return m_strImageId;
    }

    public void setImageId(final String strImageId) {
        m_strImageId = strImageId;
    }

    public String getMediaId() {
        return m_strMediaid;
    }

    public void setMediaId(final String strMediaid) {
        m_strMediaid = strMediaid;
    }

    public int getFrequency() {
        return m_nFrequency;
    }

    public void setFrequency(final int nFrequency) {
        m_nFrequency = nFrequency;
    }

    public int getPeriod() {
        return m_nPeriod;
    }

    public void setPeriod(final int nPeriod) {
        m_nPeriod = nPeriod;
    }

    public float getWorth() {
        return m_fWorth;
    }

    public void setWorth(final float fWorth) {
        m_fWorth = fWorth;
    }

    public int getDuration() {
        return m_nDuration;
    }

    public void setDuration(final int nDuration) {
        m_nDuration = nDuration;
    }

    public String getOptions() {
        return m_strOptions;
    }

    public void setOptions(final String strOptions) {
        m_strOptions = strOptions;
    }

    public String getSolution() {
        return m_strSolution;
    }

    public void setSolution(final String strSolution) {
        m_strSolution = strSolution;
    }

    public int getSortOrder() {
        return m_nSortOrder;
    }

    public void setSortOrder(final int nSortOrder) {
        m_nSortOrder = nSortOrder;
    }

    public String getRcImageid() {
        return m_strRcImageId;
    }

    public void setRcImageid(final String strRcImageid) {
        m_strRcImageId = strRcImageid;
    }

    public String getReMediaId() {
        return m_strReMediaId;
    }

    public void setReMediaId(final String strReMediaId) {
        m_strReMediaId = strReMediaId;
    }

    public float getScore() {
        return m_fScore;
    }

    public void setScore(final float fScore) {
        m_fScore = fScore;
    }

    public int getFlashImageCount() {
        return m_nFlashImageCount;
    }

    public void setFlashImageCount(final int nFlashImageCount) {
        m_nFlashImageCount = nFlashImageCount;
    }

    public boolean getImageTransferFinished() {
        return m_bImageTransferFinished;
    }

    public void setImageTransferFinished(final boolean bTransferFinished) {
        m_bImageTransferFinished = bTransferFinished;
    }

    public String getSelImageFileName() {
        return m_strSelImageFileName;
    }

    public void setSelImageFileName(final String strImageFileName) {
        m_strSelImageFileName = strImageFileName;
    }

    public String getImageFileName() {
        return m_strImageFileName;
    }

    public void setImageFileName(final String strImageFileName) {
        m_strImageFileName = strImageFileName;
    }

    public String getMediaFileName() {
        return m_strMediaFileName;
    }

    public void setMediaFileName(final String strMediaFileName) {
        m_strMediaFileName = strMediaFileName;
    }

    /**
     * Returns the stored list itself, so edits through it change this question and any clone that
     * shares the list.
     */
    public JsonList getAnswer() {
        return m_Answer;
    }

    public void setAnswer(final JsonList answer) {
        m_Answer = answer;
    }

    public GraffitiData getGraffitiData() {
        return m_GraffitiData;
    }

    public void setGraffitiData(final GraffitiData graffitiData) {
        m_GraffitiData = graffitiData;
    }

    /**
     * Returns the array itself; writing into it changes this question's data and that of any copy
     * sharing it.
     */
    public byte[] getData() {
        return m_Data;
    }

    public void setData(final byte[] data) {
        m_Data = data;
    }

    public String getInsertText() {
        return m_strInsertText;
    }

    public void setInsertText(final String strInsertText) {
        m_strInsertText = strInsertText;
    }

    public int getInsertTextSize() {
        return m_nInsertTextSize;
    }

    public void setInsertTextSize(final int nInsertTextSize) {
        m_nInsertTextSize = nInsertTextSize;
    }

    public int getInsertTextColor() {
        return m_nInsertTextColor;
    }

    public void setInsertTextColor(final int nInsertTextColor) {
        m_nInsertTextColor = nInsertTextColor;
    }

    public boolean getMediaTransferFinished() {
        return m_bMediaTransferFinished;
    }

    public void setMediaTransferFinished(final boolean bTransferFinished) {
        m_bMediaTransferFinished = bTransferFinished;
    }

    @Override
    protected void jsonLoad(String strJson, JsonMap jsonMap)
            throws Exception {
        // Each read passes a fallback as the second argument: an empty string for text, 0 for most
        // numbers and false for flags, in place of the nulls the no-arg constructor sets.
        m_strQuestionId = jsonMap.getString(KEY_QUESTION_ID, "");
        m_strTitle = jsonMap.getString(KEY_TITLE, "");
        m_strRealmCode = jsonMap.getString(KEY_REALM_CODE, "");
        m_strSightCode = jsonMap.getString(KEY_SIGHT_CODE, "");
        m_strAssurance = jsonMap.getString(KEY_ASSURANCE, "");
        // Numbers come back as Number and are narrowed per field: intValue for counts and codes,
        // floatValue for worth and score.
        m_nQuesType = jsonMap.getNumber(KEY_QUES_TYPE, 0).intValue();
        m_strImageId = jsonMap.getString(KEY_IMAGE_ID, "");
        m_strMediaid = jsonMap.getString(KEY_MEDIA_ID, "");
        m_nFrequency = jsonMap.getNumber(KEY_FREQUENCY, 0).intValue();
        m_nPeriod = jsonMap.getNumber(KEY_PERIOD, 0).intValue();
        m_fWorth = jsonMap.getNumber(KEY_WORTH, 0).floatValue();
        m_nDuration = jsonMap.getNumber(KEY_DURATION, 0).intValue();
        m_strOptions = jsonMap.getString(KEY_OPTIONS, "");
        m_strSolution = jsonMap.getString(KEY_SOLUTION, "");
        m_nSortOrder = jsonMap.getNumber(KEY_SORT_ORDER, 0).intValue();
        m_strRcImageId = jsonMap.getString(KEY_RCIMAGEID, "");
        m_strReMediaId = jsonMap.getString(KEY_REMEDIAID, "");
        m_fScore = jsonMap.getNumber(KEY_SCORE, 0).floatValue();
        m_strSelImageFileName = jsonMap.getString(KEY_SEL_IMAGE_FILE_NAME, "");
        m_strImageFileName = jsonMap.getString(KEY_IMAGE_FILE_NAME, "");
        m_strMediaFileName = jsonMap.getString(KEY_MEDIA_FILE_NAME, "");
        // The fallback is a fresh JsonList, so each load that lacks the key gets its own empty
        // list.
        m_Answer = jsonMap.getList(KEY_ANSWER, new JsonList());

        // A new GraffitiData is built on every load, even when the key is absent (an empty JsonMap
        // is imported then). After jsonLoad this field is therefore non-null and jsonSave writes
        // it.
        m_GraffitiData = new GraffitiData();
        JsonMap graffiti = jsonMap.getMap(KEY_GRAFFITI_DATA, new JsonMap());
        m_GraffitiData.jsonImport(graffiti);

        m_strInsertText = jsonMap.getString(KEY_INSERT_TEXT, "");
        // Text size falls back to 40 when loading, unlike the 0 set by the constructors.
        m_nInsertTextSize = jsonMap.getNumber(KEY_INSERT_TEXT_SIZE, 40).intValue();
        // default text colour is opaque black
        m_nInsertTextColor = jsonMap.getNumber(KEY_INSERT_TEXT_COLOR, 0xFF000000)
                .intValue();
        m_nFlashImageCount = jsonMap.getNumber(KEY_FLASH_IMAGE_COUNT, 0)
                .intValue();
        m_bImageTransferFinished = jsonMap.getBoolean(KEY_IMAGE_TRANSFER_FINISHED,
                false);
        m_bMediaTransferFinished = jsonMap.getBoolean(KEY_MEDIA_TRANSFER_FINISHED,
                false);
    }

    /**
     * Writes every field except m_Data under the same keys jsonLoad reads. Null strings from an
     * unloaded question are handed to setString as they are.
     */
    @Override
    protected void jsonSave(String strJson, JsonMap jsonMap) {
        jsonMap.setString(KEY_QUESTION_ID, m_strQuestionId);
        jsonMap.setString(KEY_TITLE, m_strTitle);
        jsonMap.setString(KEY_REALM_CODE, m_strRealmCode);
        jsonMap.setString(KEY_SIGHT_CODE, m_strSightCode);
        jsonMap.setString(KEY_ASSURANCE, m_strAssurance);
        jsonMap.setNumber(KEY_QUES_TYPE, m_nQuesType);
        jsonMap.setString(KEY_IMAGE_ID, m_strImageId);
        jsonMap.setString(KEY_MEDIA_ID, m_strMediaid);
        jsonMap.setNumber(KEY_FREQUENCY, m_nFrequency);
        jsonMap.setNumber(KEY_PERIOD, m_nPeriod);
        jsonMap.setNumber(KEY_WORTH, m_fWorth);
        jsonMap.setNumber(KEY_DURATION, m_nDuration);
        jsonMap.setString(KEY_OPTIONS, m_strOptions);
        jsonMap.setString(KEY_SOLUTION, m_strSolution);
        jsonMap.setNumber(KEY_SORT_ORDER, m_nSortOrder);
        jsonMap.setString(KEY_RCIMAGEID, m_strRcImageId);
        jsonMap.setString(KEY_REMEDIAID, m_strReMediaId);
        jsonMap.setNumber(KEY_SCORE, m_fScore);
        jsonMap.setString(KEY_SEL_IMAGE_FILE_NAME, m_strSelImageFileName);
        jsonMap.setString(KEY_IMAGE_FILE_NAME, m_strImageFileName);
        jsonMap.setString(KEY_MEDIA_FILE_NAME, m_strMediaFileName);
        jsonMap.setList(KEY_ANSWER, m_Answer);

        // Skipped only while the field is null: after the no-arg constructor, after
        // setGraffitiData(null), or after copying a question whose graffiti data was null.
        if (m_GraffitiData != null) {
            // jsonExport's result is cast to JsonMap, the same kind jsonLoad reads with getMap.
            JsonMap graffiti = (JsonMap) m_GraffitiData.jsonExport();
            jsonMap.setMap(KEY_GRAFFITI_DATA, graffiti);
        }

        jsonMap.setString(KEY_INSERT_TEXT, m_strInsertText);
        jsonMap.setNumber(KEY_INSERT_TEXT_SIZE, m_nInsertTextSize);
        jsonMap.setNumber(KEY_INSERT_TEXT_COLOR, m_nInsertTextColor);
        jsonMap.setNumber(KEY_FLASH_IMAGE_COUNT, m_nFlashImageCount);
        jsonMap.setBoolean(KEY_IMAGE_TRANSFER_FINISHED, m_bImageTransferFinished);
        jsonMap.setBoolean(KEY_MEDIA_TRANSFER_FINISHED, m_bMediaTransferFinished);
    }

    /**
     * Delegates to the copy constructor, so the clone gets its own GraffitiData but shares the
     * answer list and byte array.
     */
    @Override
    public Object clone() {
        return new Question(this);
    }
}
