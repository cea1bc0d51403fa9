/*
 * Client for the homework server that builds JSON request bodies, POSTs them to fixed service
 * paths and decodes the replies into model lists. Login posts without a token. Every other call
 * sends the token that was read when the client was built. Any status other than 200 becomes an
 * exception whose message is the last response's code and body. Most list calls return null when
 * the reply does not decode to a JsonMap; otherwise they import its "list" entry.
 */
package com.jalvodor.http.utils;

import com.jalvodor.actives.AsApp;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.AnswerSheets;
import com.jalvodor.homework.model.HomeworkIdentity;
import com.jalvodor.homework.model.Homeworks;
import com.jalvodor.homework.model.Question;
import com.jalvodor.homework.model.Questions;
import com.jalvodor.homework.model.Realmses;
import com.jalvodor.homework.model.ReplyInfo;
import com.jalvodor.homework.model.ReplyInfos;
import com.jalvodor.homework.model.Subjects;

/**
 * 访问服务端
 * 
 */
public class HttpApi extends HttpBase {
    /**
     * Read once in the constructor; a later login does not update an existing instance.
     */
    private String m_strToken; //令牌 

    public HttpApi() {
        super(AsApp.Homework.Server);
        // With no identity the token stays null, and HttpBase then sends no Authorization header.
        if (AsApp.Homework.Identity != null) {
            m_strToken = AsApp.Homework.Identity.getToken();
        }
    }

    /**
     * 登录认证
     *
     * @param strUsercode 用户名
     * @param strPassword 密码
     * @return 返回用户用户身份信息
     * @throws Exception
     */
    public HomeworkIdentity authent(String strUsercode, String strPassword) throws Exception {
        // Null credentials are sent as empty strings.
        strUsercode = strUsercode == null ? "" : strUsercode;
        strPassword = strPassword == null ? "" : strPassword;

        JsonMap jsonRequest = new JsonMap(); //请求
        jsonRequest.setString("usercode", strUsercode);
        jsonRequest.setString("password", strPassword);
        jsonRequest.setString("usertype", "S");
        String strRequest = JsonResolver.encode(jsonRequest);

        String strUrl = "service/user/authorize.aspx";
        // Uses the token-less post, since the identity and its token come from this reply.
        HttpResponse response = this.post(strUrl, strRequest);
        if (response.getResponseCode() != 200) {
            // getException reads the most recent response, so it must be called straight after the
            // failing post, as is done here.
            throw this.getException();
        }

        HomeworkIdentity identity = new HomeworkIdentity();
        // The whole response body is decoded into the identity, not a "list" entry.
        identity.jsonDecompose(response.getResponseString());

        return identity;
    }

    /**
     * 服务器获取年级科目
     *
     * @return
     * @throws Exception
     */
    public Subjects getSubjects() throws Exception {
        String strUrl = "service/base/subjects.aspx";
        // Sends an empty body; only the token identifies the caller.
        HttpResponse response = this.post(m_strToken, strUrl, "");
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }
        JsonMap gradeJson = JsonResolver.decodeJsonMap(response.getResponseString());
        // A null decode returns null instead of throwing, so callers must handle null.
        if (gradeJson == null) { //获取年级科目信息失败
            return null;
        }
        Subjects subjects = new Subjects();
        subjects.jsonImport(gradeJson.getList("list"));
        return subjects;
    }

    /**
     * 获取知识点
     *
     * @return
     * @throws Exception
     */
    public Realmses getRealmses() throws Exception {
        String strUrl = "service/base/realms.aspx";
        HttpResponse response = this.post(m_strToken, strUrl, "");
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }
        JsonMap gradeJson = JsonResolver.decodeJsonMap(response.getResponseString());
        if (gradeJson == null) { //获取知识点信息失败
            return null;
        }
        Realmses realmses = new Realmses();
        realmses.jsonImport(gradeJson.getList("list"));
        return realmses;
    }

    /**
     * 获取作业布置信息
     *
     * @param strClassCode 班级代码
     * @param dTaskDate    布置时间
     * @return
     * @throws Exception
     */
    public Homeworks getHomeworkInfo(String strClassCode, long dTaskDate) throws Exception {
        String strUrl = "service/answer/schedule.aspx";
        JsonMap jsonRequest = new JsonMap();
        jsonRequest.setString("classcode", strClassCode);
        // The date is sent as a plain number under "taskdate".
        jsonRequest.setNumber("taskdate", dTaskDate);
        String strRequest = JsonResolver.encode(jsonRequest);
        HttpResponse response = this.post(m_strToken, strUrl, strRequest);
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }
        JsonMap gradeJson = JsonResolver.decodeJsonMap(response.getResponseString());
        if (gradeJson == null) { //获取作业布置信息失败
            return null;
        }
        Homeworks homeworks = new Homeworks();
        homeworks.jsonImport(gradeJson.getList("list"));
        return homeworks;
    }

    /**
     * 获取作业题目
     *
     * @param strSheetId 作业id
     * @return
     * @throws Exception
     */
    public Questions getQuestions(String strSheetId) throws Exception {
        String strUrl = "service/base/questions.aspx";
        JsonMap jsonRequest = new JsonMap();
        // The sheet id is sent as given, without null-to-empty handling.
        jsonRequest.setString("sheetid", strSheetId);
        String strRequest = JsonResolver.encode(jsonRequest);
        HttpResponse response = this.post(m_strToken, strUrl, strRequest);
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }
        JsonMap gradeJson = JsonResolver.decodeJsonMap(response.getResponseString());
        if (gradeJson == null) {
            return null;
        }
        Questions questions = new Questions();
        questions.jsonImport(gradeJson.getList("list"));
        return questions;
    }

    /**
     * 上传答题情况
     *
     * @param answerQuestion 答题内容
     * @return
     * @throws Exception
     */
    public String replyHomework(AnswerQuestion answerQuestion) throws Exception {
        String strUrl = "service/answer/reply.aspx";
        // Each question is flattened into one JsonMap of its fields, and the maps are collected
        // into the "questions" list of the request.
        JsonList questionList = new JsonList();
        Questions questions = answerQuestion.getQuestions();
        int count = questions.size();
        for (int i = 0; i < count; i++) {
            JsonMap map = new JsonMap();
            Question question = questions.get(i);
            map.setString("questionid", question.getQuestionId());
            map.setString("title", question.getTitle());
            map.setString("realmcode", question.getRealmCode());
            map.setString("sightcode", question.getSightCode());
            map.setString("assurance", question.getAssurance());
            map.setNumber("questype", question.getQuesType());
            map.setString("imageid", question.getImageId());
            map.setString("mediaid", question.getMediaId());
            map.setNumber("frequency", question.getFrequency());
            map.setNumber("period", question.getPeriod());
            map.setNumber("worth", question.getWorth());
            map.setNumber("duration", question.getDuration());
            map.setString("options", question.getOptions());
            map.setString("solution", question.getSolution());
            map.setNumber("sortorder", question.getSortOrder());

            //批改题目信息
            map.setString("rcimageid", question.getRcImageid());
            map.setString("remediaid", question.getReMediaId());
            // The answer strings are joined with no separator. For example, an answer list ["A",
            // "C"] is sent as "AC".
            StringBuilder reupshot = new StringBuilder();
            JsonList answer = question.getAnswer();
            int size = answer.size();
            for (int j = 0; j < size; j++) {
                String str = answer.getString(j);
                reupshot.append(str);
            }
            map.setString("reupshot", reupshot.toString());

            questionList.addMap(map);
        }
        JsonMap jsonRequest = new JsonMap();
        // Sheet-level fields sit beside the question list in the same request map.
        jsonRequest.setString("taskid", answerQuestion.getTaskId());
        jsonRequest.setString("subjectcode", answerQuestion.getSubjectCode());
        jsonRequest.setString("classcode", answerQuestion.getClassCode());
        jsonRequest.setNumber("taskdate", answerQuestion.getTaskDate());
        jsonRequest.setString("materialcode", answerQuestion.getMaterialCode());
        jsonRequest.setString("chaptercode", answerQuestion.getChapterCode());
        jsonRequest.setString("sheetid", answerQuestion.getSheetId());
        jsonRequest.setString("assigner", answerQuestion.getAssigner());
        jsonRequest.setNumber("elapspan", answerQuestion.getElapSpan());
        jsonRequest.setString("replier", answerQuestion.getReplier());
        jsonRequest.setList("questions", questionList);
        String strRequest = JsonResolver.encode(jsonRequest);
        HttpResponse response = this.post(m_strToken, strUrl, strRequest);
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }
        // The reply map is read for "resheetid" without a null check, unlike the list calls.
        jsonRequest = JsonResolver.decodeJsonMap(response.getResponseString());
        String strResheetid = jsonRequest.getString("resheetid");
        return strResheetid;
    }

    /**
     * 批改情况
     *
     * @param resheetid 批改卷id
     * @param questype  题目类型
     * @return
     * @throws Exception
     */
    public AnswerSheets getAnswerSheet(String resheetid, int questype) throws Exception {
        // A null re-sheet id is sent as "".
        resheetid = resheetid == null ? "" : resheetid;
        JsonMap jsonRequest = new JsonMap();
        jsonRequest.setString("resheetid", resheetid);
        jsonRequest.setNumber("questype", questype);
        String strRequest = JsonResolver.encode(jsonRequest);

        String strUrl = "service/answer/reveal.aspx";
        HttpResponse response = this.post(m_strToken, strUrl, strRequest);
        if (response.getResponseCode() != 200) {
            throw this.getException();
        }

        jsonRequest = JsonResolver.decodeJsonMap(response.getResponseString());
        if (jsonRequest == null) { //获取批改信息失败
            return null;
        }
        AnswerSheets answerSheet = new AnswerSheets();
        answerSheet.jsonImport(jsonRequest.getList("list"));

        return answerSheet;
    }


    /**
     * 获取批改卷的批改信息
     *
     * @param replyInfos 待查询的批改卷
     * @return
     * @throws Exception
     */
    public ReplyInfos getReplayInfo(ReplyInfos replyInfos) throws Exception {
        ReplyInfos result = new ReplyInfos();
        // A null input returns an empty result and sends no request.
        if (replyInfos != null) {
            JsonList replylist = new JsonList();
            int size = replyInfos.size();
            for (int i = 0; i < size; i++) {
                ReplyInfo replyInfo = replyInfos.get(i);
                // Only the re-sheet ids are sent, as a plain string list under "list".
                replylist.addString(replyInfo.getReSheetId());
            }
            JsonMap map = new JsonMap();
            map.setList("list", replylist);
            String strRequest = JsonResolver.encode(map);
            String strUrl = "service/answer/corrected.aspx";
            HttpResponse response = this.post(m_strToken, strUrl, strRequest);
            if (response.getResponseCode() != 200) {
                throw this.getException();
            }

            JsonMap jsonRequest = JsonResolver.decodeJsonMap(response.getResponseString());
            // An undecodable reply leaves the result empty rather than returning null.
            if (jsonRequest != null) {
                result.jsonImport(jsonRequest.getList("list"));

            }
        }
        return result;
    }
}
