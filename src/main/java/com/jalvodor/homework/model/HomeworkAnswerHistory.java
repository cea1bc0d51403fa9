/*
 * Keeps a student's homework download records, question download records and answer records in
 * memory, marks their download and upload progress, and writes the whole state to a file as JSON.
 * Homework and question lookups move two cursor fields to the entry they find, and
 * setHomeworkDownFinished then works on whichever homework history the cursor was left on, so the
 * order of calls matters. Homework state is guarded by one lock, question and answer state by a
 * second, and file writing by a third. An answer is stored twice: once in the answer cache and
 * once in the pending-upload list, and upload results are written back into both copies.
 */
package com.jalvodor.homework.model;

import android.graphics.Point;

import com.jalvodor.active.graffiti.GraffitiData;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.common.DateUtility;
import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 学生作业、答题的下载、显示记录。
 */
public class HomeworkAnswerHistory extends Datum implements Serializable
{
	/**
	 * Identifies the serialized form of this class; changing it makes instances serialized earlier
	 * unreadable by Java serialization.
	 */
	private static final long serialVersionUID = 7300528205640990857L;
	
	
	/**
	 * These key strings are used by both jsonLoad and jsonSave, so renaming any of them stops
	 * files written earlier from loading that section.
	 */
	private final String KEY_HOMEWORK_HISTORIES = "homework_histories";
	/** 作业下载历史记录。*/
	private HomeworkHistories m_HomeworkHistories;
	/**
	 * Cursor into m_HomeworkHistories for the class code and date last asked about; it is null
	 * until isDownHomeworkInfoFinished or getNoDownloadHomework finds a match, and it stays on its
	 * old entry when a later search fails.
	 */
	private HomeworkHistory m_HomeworkHistory;
	private final String KEY_QUESTION_HISTORIES = "question_histories";
	/** 题目下载历史记录。*/
	private QuestionHistories m_QuestionHistories;
	/**
	 * Cursor into m_QuestionHistories for the task id last looked up by getNoDownloadQuestion or
	 * getDownloadQuestionInfo; setQuestionDownFinished scans the list itself and does not move it.
	 */
	private QuestionHistory m_QuestionHistory;
	private final String KEY_ANSWER_QUESTION = "answer_question";
	/** 上次显示的答题记录。*/
	private AnswerQuestion m_AnswerQuestion;
	private final String KEY_UPLOAD_ANSWER_QUESTIONS = "upload_answer_questions";
	/** 要上传的答题的暂存数据。*/
	private AnswerQuestions m_UploadAnswerQuestions;
	private final String KEY_ANSWER_QUESTIONS = "answer_questions";
	/** 答题缓存记录。*/
	private AnswerQuestions m_AnswerQuestions;
	
	
	/**
	 * Positions in the cursor's Homeworks that getNoDownloadHomework has already handed out. This
	 * class only ever adds to the list, so a returned index is skipped by later calls even while
	 * its download is unfinished. The entries are plain positions and are not tied to a class or a
	 * date.
	 */
	private ArrayList<Integer> m_DownloadingIndexList = new ArrayList<Integer>();
	/** 从文件读数据，写文件的原子锁。*/
	private ReadWriteLock m_LockSaveCache = new ReentrantReadWriteLock(false);
	/** 文件中作业数据同步锁。*/
	private ReadWriteLock m_LockHomework = new ReentrantReadWriteLock(false);
	/** 文件中题目数据同步锁。*/
	private ReadWriteLock m_LockQuestion = new ReentrantReadWriteLock(false);

	/**
	 * 构造一个新的对象
	 */
	public HomeworkAnswerHistory()
	{
		// Both cursors start null and the downloading list starts empty, so lookups on a new
		// object return their not-found values.
		m_HomeworkHistories = new HomeworkHistories();
		m_QuestionHistories = new QuestionHistories();
		m_AnswerQuestion = new AnswerQuestion();
		m_UploadAnswerQuestions = new AnswerQuestions();
		m_AnswerQuestions = new AnswerQuestions();
	};
	
	/**
	 * 构造一个新的对象，含初始数据。
	 * @param reference			指定对象的引用
	 */
	public HomeworkAnswerHistory(HomeworkAnswerHistory reference)
	{
		// A null reference gives the same empty state as the default constructor. Otherwise each
		// of the five records is cloned from the reference. The cursors, the downloading index
		// list and the locks are not copied, so the new object starts with null cursors and its
		// own locks.
		m_HomeworkHistories = ((reference == null) ? new HomeworkHistories() : (HomeworkHistories) reference.getHomeworkHistories().clone());
		m_QuestionHistories = ((reference == null) ? new QuestionHistories() : (QuestionHistories) reference.getQuestionHistories().clone());
		m_AnswerQuestion = ((reference == null) ? new AnswerQuestion() : (AnswerQuestion) reference.getAnswerQuestion().clone());
		m_UploadAnswerQuestions = ((reference == null) ? new AnswerQuestions() : (AnswerQuestions) reference.getUploadAnswerQuestions().clone());
		m_AnswerQuestions = ((reference == null) ? new AnswerQuestions() : (AnswerQuestions) reference.getAnswerQuestions().clone());
	}
	
	/**
	 * 返回所有作业记录。
	 * @return				所有作业记录。
	 */
	public HomeworkHistories getHomeworkHistories()
	{
		return m_HomeworkHistories;
	}
	/**
	 * 设置所有作业记录。
	 */
	public void setHomeworkHistories(HomeworkHistories homeworkHistories)
	{
		m_HomeworkHistories = homeworkHistories;
	}
	/**
	 * 返回当前班级，当前日期，当前学生的作业记录。
	 * @return				当前班级，当前日期，当前学生的作业记录。
	 */
	public HomeworkHistory getHomeworkHistory()
	{
		return m_HomeworkHistory;
	}
	/**
	 * 返回所有题目记录。
	 */
	public QuestionHistories getQuestionHistories()
	{
		return m_QuestionHistories;
	}
	/**
	 * 设置所有题目记录。
	 */
	public void setQuestionHistories(QuestionHistories questionHistories)
	{
		m_QuestionHistories = questionHistories;
	}
	/**
	 * 返回当前的答题记录。
	 * @return				当前的答题记录。
	 */
	public AnswerQuestion getAnswerQuestion()
	{
		return m_AnswerQuestion;
	}
	/**
	 * 设置当前的答题记录。
	 */
	public void setAnswerQuestion(AnswerQuestion answerQuestion)
	{
		m_AnswerQuestion = answerQuestion;			
	}
	
	/**
	 * Returns the held list itself, so changes made by the caller land directly in the pending
	 * uploads.
	 */
	public AnswerQuestions getUploadAnswerQuestions()
	{
		return m_UploadAnswerQuestions;
	}
	public void setUploadAnswerQuestions(AnswerQuestions uploadAnswerQuestions)
	{
		m_UploadAnswerQuestions = uploadAnswerQuestions;
	}
	public AnswerQuestions getAnswerQuestions()
	{
		return m_AnswerQuestions;
	}
	public void setAnswerQuestions(AnswerQuestions answerQuestions)
	{
		m_AnswerQuestions = answerQuestions;
	}
	
	
	/**
	 * 返回文件中作业数据的**写锁**。
	 */
	public ReadWriteLock getLockHomework()
	{
		// Returns the whole ReadWriteLock; the methods of this class take only its write lock, so
		// a caller must use the write lock to be excluded from them.
		return m_LockHomework;
	}
	/**
	 * 返回文件中题目数据的**写锁**。
	 */
	public ReadWriteLock getLockQuestion()
	{
		return m_LockQuestion;
	}

	
	/**
	 * 判断指定班级、日期的作业是否下载完成。
	 * @param strClassCode				指定班级的ClassCode
	 * @param strTaskDate				指定日期，yyyy.MM.dd
	 * @return							下载完成：true，否则：false。
	 */
	public boolean isDownHomeworkInfoFinished(String strClassCode, String strTaskDate)
	{
		// Null arguments return false before the lock is taken, so this path has nothing to
		// unlock.
		if(strClassCode == null || strTaskDate == null)
		{
			return false;
		}
		// The cursor is re-pointed by a linear scan only when it names another class or date; the
		// first history whose class code and date both match wins.
		m_LockHomework.writeLock().lock();
		//判断当前指向
		if(m_HomeworkHistory == null || (!strClassCode.equals(m_HomeworkHistory.getClassCode())) || (!strTaskDate.equals(m_HomeworkHistory.getTaskDate())))
		{
			//重新指向当前
			int nCount = m_HomeworkHistories.size();
			for(int i = 0; i < nCount; i++)
			{
				HomeworkHistory homeworkHistory = m_HomeworkHistories.get(i);
				if(strClassCode.equals(homeworkHistory.getClassCode()) && strTaskDate.equals(homeworkHistory.getTaskDate()))
				{
					m_HomeworkHistory = homeworkHistory;
					break;
				}
			}
		}
		// This second test is what detects "not found", because a failed scan leaves the cursor on
		// its previous entry.
		if(m_HomeworkHistory == null || (!strClassCode.equals(m_HomeworkHistory.getClassCode())) || (!strTaskDate.equals(m_HomeworkHistory.getTaskDate())))
		{
			m_LockHomework.writeLock().unlock();
			return false;
		}
		//返回是否下载完成的标志
		m_LockHomework.writeLock().unlock();
		return m_HomeworkHistory.getInfoDownFinished();
	}
	
	/**
	 * 返回指定日期的作业信息，无详细信息。
	 * @param nTaskDate					指定日期，单位为秒
	 * @return							Homeworks对象，无信息时返回null.
	 */
	public Homeworks getHomeworks(long nTaskDate)
	{
		// Zero or a negative value means no date, and the result is null.
		if(nTaskDate <= 0)
		{
			return null;
		}
		// The task date arrives in seconds, so it is multiplied by 1000 to give milliseconds for
		// Date; for example, 1500 becomes Date(1500000). The result is then formatted to the
		// yyyy.MM.dd form stored in each history.
		String strTaskDate = DateUtility.format(new Date(nTaskDate * 1000), "yyyy.MM.dd");
		Homeworks homeworks = null;
		int nCount = m_HomeworkHistories.size();
		// Matches on the date alone and ignores the class code, so when several classes share a
		// date the first history in the list supplies the result; the cursor is neither read nor
		// changed.
		for(int i = 0; i < nCount; i++)
		{
			HomeworkHistory homeworkHistory = m_HomeworkHistories.get(i);
			if(strTaskDate.equals(homeworkHistory.getTaskDate()))
			{
				homeworks = homeworkHistory.getHomeworks();
				break;
			}
		}
		return homeworks;
	}
	
	/**
	 * 返回指定班级、指定日期下没来得及下载的作业列表方法。
	 * 不用传数组索引了，作业的下载用从m_HomeworkHistory获取的，前面是先判断是哪个班哪天的。
	 * 
	 * @param strClassCode				指定班级ClassCode
	 * @param strTaskDate				指定日期
	 * @return							没下载的作业在作业列表里面的索引，都下载完返回-1.
	 */
	public int getNoDownloadHomework(String strClassCode, String strTaskDate)
	{
		if(strClassCode == null || strTaskDate == null)
		{
			return -1;
		}
		// The cursor is pointed at the class and date exactly as in isDownHomeworkInfoFinished
		// before the homework list is examined.
		int nIndex = -1;
		m_LockHomework.writeLock().lock();
		//判断当前指向
		if(m_HomeworkHistory == null || (!strClassCode.equals(m_HomeworkHistory.getClassCode())) || (!strTaskDate.equals(m_HomeworkHistory.getTaskDate())))
		{
			//重新指向当前
			int nCount = m_HomeworkHistories.size();
			for(int i = 0; i < nCount; i++)
			{
				HomeworkHistory homeworkHistory = m_HomeworkHistories.get(i);
				if(strClassCode.equals(homeworkHistory.getClassCode()) && strTaskDate.equals(homeworkHistory.getTaskDate()))
				{
					m_HomeworkHistory = homeworkHistory;
					break;
				}
			}
		}
		if(m_HomeworkHistory == null || (!strClassCode.equals(m_HomeworkHistory.getClassCode())) || (!strTaskDate.equals(m_HomeworkHistory.getTaskDate())))
		{
			m_LockHomework.writeLock().unlock();
			return -1;
		}
		//找到没下载的作业
		Homeworks homeworks = m_HomeworkHistory.getHomeworks();
		int nCount = homeworks.size();
		for(int i = 0; i < nCount; i++)
		{
			Homework homework = (Homework)homeworks.get(i);
			// A homework qualifies when its download flag is false and its index has not been
			// handed out before. The index is recorded under the lock, so the next caller gets a
			// different one. Example: flags false, false, true with a list of [0] returns 1 and
			// the list becomes [0, 1]; the next call returns -1.
			if(!homework.getDownloadFinished() && m_DownloadingIndexList.indexOf(i) == -1)
			{
				nIndex = i;
				m_DownloadingIndexList.add(i);
				break;
			}
		}
		m_LockHomework.writeLock().unlock();
		return nIndex;
	}
	
	/**
	 * 返回指定作业下没来得及下载的**题目**图片和音频资源索引。
	 * @param strTaskId					要检查的作业的TaskId 
	 * @return							没下载完的题目在题目列表里面的索引，都下载完返回-1.
	 */
	public int getNoDownloadQuestion(String strTaskId)
	{
		if(strTaskId == null)
		{
			return -1;
		}
		int nIndex = -1;
		// The question cursor is matched and re-pointed by task id in the same way the homework
		// cursor is matched by class and date.
		m_LockQuestion.writeLock().lock();
		//判断当前指向
		if(m_QuestionHistory == null || (!strTaskId.equals(m_QuestionHistory.getTaskId())))
		{
			//重新指向当前
			int nCount = m_QuestionHistories.size();
			for(int i = 0; i < nCount; i++)
			{
				QuestionHistory questionHistory = m_QuestionHistories.get(i);
				if(strTaskId.equals(questionHistory.getTaskId()))
				{
					m_QuestionHistory = questionHistory;
					break;
				}
			}
		}
		if(m_QuestionHistory == null || (!strTaskId.equals(m_QuestionHistory.getTaskId())))
		{
			m_LockQuestion.writeLock().unlock();
			return -1;
		}
		//找到下载有异常的题
		Questions questions = m_QuestionHistory.getQuestions();
		int nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = questions.get(i);
			// Returns the first question with either transfer flag false, whether or not that
			// question has an image or media id at all.
			if(!question.getImageTransferFinished() || !question.getMediaTransferFinished())
			{
				nIndex = i;
				break;
			}
		}
		m_LockQuestion.writeLock().unlock();
		return nIndex;
	}
	/**
	 * 返回指定作业下要下载的**题目**图片、音频资源的个数，已下载个数。
	 * @param strTaskId					要检查的作业的TaskId 
	 * @return							Point的(x, y)，x：已下载个数，y：总个数，以上信息有一项没取到返回null
	 */
	public Point getDownloadQuestionInfo(String strTaskId)
	{
		if(strTaskId == null)
		{
			return null;
		}
		Point point = null;
		m_LockQuestion.writeLock().lock();
		//判断当前指向
		if(m_QuestionHistory == null || (!strTaskId.equals(m_QuestionHistory.getTaskId())))
		{
			//重新指向当前
			int nCount = m_QuestionHistories.size();
			for(int i = 0; i < nCount; i++)
			{
				QuestionHistory questionHistory = m_QuestionHistories.get(i);
				if(strTaskId.equals(questionHistory.getTaskId()))
				{
					m_QuestionHistory = questionHistory;
					break;
				}
			}
		}
		if(m_QuestionHistory == null || (!strTaskId.equals(m_QuestionHistory.getTaskId())))
		{
			m_LockQuestion.writeLock().unlock();
			return point;
		}
		// The Point is created only after the task is found, so callers get null rather than (0,
		// 0) for an unknown task.
		point = new Point();
		Questions questions = m_QuestionHistory.getQuestions();
		int nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = questions.get(i);
			String strImageFile = question.getImageId();
			String strMediaFile = question.getMediaId();
			// Taken together, the four branches count a question as downloaded when every
			// attachment it has is finished: no ids at all, image only and done, media only and
			// done, or both present and both done. Example: three questions, one with no ids, one
			// with a finished image, and one with a finished image but unfinished media, give x =
			// 2 and y = 3.
			if((strImageFile == null || strImageFile.length() == 0) && (strMediaFile == null || strMediaFile.length() == 0))
			{
				point.x++;
			}else if((strImageFile != null && strImageFile.length() > 0) && 
					question.getImageTransferFinished() &&
					(strMediaFile == null || strMediaFile.length() == 0))
			{
				point.x++;
			}else if((strMediaFile != null && strMediaFile.length() > 0) && 
					question.getMediaTransferFinished() &&
					(strImageFile == null || strImageFile.length() == 0))
			{
				point.x++;
			}else if((strImageFile != null && strImageFile.length() > 0) && 
					question.getImageTransferFinished() && 
					(strMediaFile != null && strMediaFile.length() > 0) &&
					question.getMediaTransferFinished())
			{
				point.x++;
			}
		}
		// y counts every question, including those with no attachments.
		point.y = nCount;
		m_LockQuestion.writeLock().unlock();
		return point;
	}
	
	/**
	 * 将指定作业的信息标志位设置为下载完毕。
	 * @param strTaskId					要设置的作业的TaskId
	 */
	public void setHomeworkDownFinished(String strTaskId)
	{
		if(strTaskId == null)
		{
			return;
		}
		m_LockHomework.writeLock().lock();
		// Searches only the homeworks under the cursor, so isDownHomeworkInfoFinished or
		// getNoDownloadHomework must already have pointed it at the right class and date. Only the
		// first homework with the task id is marked, and its index stays in
		// m_DownloadingIndexList.
		Homeworks homeworks = m_HomeworkHistory.getHomeworks();
		int nCount = homeworks.size();
		for(int i = 0; i < nCount; i++)
		{
			Homework homework = homeworks.get(i);
			if(strTaskId.equals(homework.getTaskId()))
			{
				homework.setDownloadFinished(true);
				break;
			}
		}
		m_LockHomework.writeLock().unlock();
	}
	/**
	 * 设置指定作业下某个题目的图片的资源获取情况。
	 * @param strTaskId					要设置的作业的TaskId
	 * @param nAnnexType				要设置图片或音频：1-图，2-音
	 * @param strAnnexId				要设置的Id，图或音的任意一个。
	 * 
	 * @return							true：需要设置的题目全部下载完毕；false：需要设置的题目还有图片音频没有下完。
	 */
	public boolean setQuestionDownFinished(String strTaskId, int nAnnexType, String strAnnexId)
	{
		boolean bRet = false;
		if(strTaskId == null || strAnnexId == null)
		{
			return bRet;
		}
		
		m_LockQuestion.writeLock().lock();
		Questions questions = null;
		// Finds the task's question history by scanning the list, leaving the question cursor
		// where it was.
		int nCount = m_QuestionHistories.size();
		for(int i = 0; i < nCount; i++)
		{
			QuestionHistory questionHistory = m_QuestionHistories.get(i);
			if(strTaskId.equals(questionHistory.getTaskId()))
			{
				questions = questionHistory.getQuestions();
				break;
			}
		}
		if(questions == null)
		{
			m_LockQuestion.writeLock().unlock();
			return bRet;
		}
		// Once the task is found, bRet starts true and is cleared by any question that has an
		// unfinished attachment.
		bRet = true;
		
		boolean bFlag = false;
		nCount = questions.size();
		// Only the first question whose image or media id matches is marked, and bRet reflects
		// every question of the task. Type values other than 1 are all treated as
		// audio.
		for(int i = 0; i < nCount; i++)
		{
			Question question = questions.get(i);
			if(nAnnexType == 1)
			{
				if(!bFlag && strAnnexId.equals(question.getImageId()))
				{
					question.setImageTransferFinished(true);
					bFlag = true;
				}
			}else
			{
				if(!bFlag && strAnnexId.equals(question.getMediaId()))
				{
					question.setMediaTransferFinished(true);
					bFlag = true;
				}
			}
			// Before the match, every question is checked and the loop keeps going after bRet
			// turns false, so the annex can still be found further down the list. After the match,
			// questions are checked only while bRet is still true, and the first unfinished one
			// ends the loop. Example: question 0 has an unfinished image and question 1 holds the
			// media id; question 0 clears bRet, question 1 is marked, the rest are skipped, and
			// the result is false.
			if(!bFlag || bRet)
			{
				String strImageFile = question.getImageId();
				String strMediaFile = question.getMediaId();
				// Null ids become empty strings so that one length test covers both the absent and
				// the empty case.
				if(strImageFile == null) strImageFile = "";
				if(strMediaFile == null) strMediaFile = "";
				if(strImageFile.length() > 0)
				{
					if(!question.getImageTransferFinished())
					{
						bRet = false;
						if(bFlag)break;
					}
				}
				if(strMediaFile.length() > 0)
				{
					if(!question.getMediaTransferFinished())
					{
						bRet = false;
						if(bFlag)break;
					}
				}
			}
		}
		m_LockQuestion.writeLock().unlock();
		return bRet;
	}

	/**
	 * 	更新我的答案的分数信息。
	 * @param strReSheetId		要更新的RecordID
	 * @param strQuestionId		要更新的QuestionID
	 * @param fullscore			题目的总分
	 * @param score				题目的学生得分
	 */
	public void setAnswerInfo(String strReSheetId, String strQuestionId, float fullscore, float score)
	{
		if(strReSheetId == null || strQuestionId == null)
		{
			return ;
		}

		// Answer records are guarded by the question lock, the same one that getLockQuestion
		// returns.
		m_LockQuestion.writeLock().lock();
		Questions questions = null;
		int nCount = m_AnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			AnswerQuestion answerQuestion = m_AnswerQuestions.get(i);
			// The record is located by ReSheetId, so a record whose ReSheetId has never been set
			// is never matched, and the call then changes nothing.
			if(strReSheetId.equals(answerQuestion.getReSheetId()))
			{
				questions = answerQuestion.getQuestions();
				break;
			}
		}
		if(questions == null)
		{
			m_LockQuestion.writeLock().unlock();
			return;
		}
		
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = questions.get(i);
			if(strQuestionId.equals(question.getQuestionId()) )
			{
				// Only the first question with the id is updated; worth receives the full score
				// and score receives the student's score.
				question.setWorth(fullscore);
				question.setScore(score);
				break;
			}
		}
		m_LockQuestion.writeLock().unlock();
		return ;
		
	}

	/**
	 * 设置指定我的答案的某个题目的图片的资源获取情况。
	 * @param strReSheetId				要拿到哪份作业下的答案, 答案的ID
	 * @param strQuestionId				要设置的具体答案ID
	 * @param nAnnexType				要设置图片或音频：1-图，2-音
	 * @param strAnnexId				要设置的Id，图或音的任意一个。
	 * 
	 * @return							true：需要设置的题目全部下载完毕；false：需要设置的题目还有图片音频没有下完。
	 */
	public boolean setAnswerDownFinished(String strReSheetId, String strQuestionId, int nAnnexType, String strAnnexId)
	{
		boolean bRet = false;
		
		if(strReSheetId == null || strQuestionId == null)
		{
			return bRet;
		}

		m_LockQuestion.writeLock().lock();
		Questions questions = null;
		AnswerQuestion answerQuestion = null;
		int nCount = m_AnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			answerQuestion = m_AnswerQuestions.get(i);
			if(strReSheetId.equals(answerQuestion.getReSheetId()))
			{
				questions = answerQuestion.getQuestions();
				break;
			}
		}
		if(questions == null)
		{
			m_LockQuestion.writeLock().unlock();
			return bRet;
		}
		bRet = true;
		
		boolean bFlag = false;
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = questions.get(i);
			// Matching here is by question id, not by annex id as in setQuestionDownFinished. The
			// annex id is stored as the record's returned image or media id, and any type other
			// than 1 counts as audio.
			if(!bFlag && strQuestionId.equals(question.getQuestionId()))
			{
				if(nAnnexType == 1)
				{
					question.setRcImageid(strAnnexId);
					question.setImageTransferFinished(true);
					bFlag = true;
				}else
				{
					question.setReMediaId(strAnnexId);
					question.setMediaTransferFinished(true);
					bFlag = true;
				}
			}
			// Completeness is judged the same way as in setQuestionDownFinished, and it uses the
			// question's own image and media ids rather than the ids just stored.
			if(!bFlag || bRet)
			{
				String strImageFileName = question.getImageId();
				String strMediaFileName = question.getMediaId();
				if(strImageFileName == null) strImageFileName = "";
				if(strMediaFileName == null) strMediaFileName = "";
				if(strImageFileName.length() > 0)
				{
					if(!question.getImageTransferFinished())
					{
						bRet = false;
						if(bFlag)break;
					}
				}
				if(strMediaFileName.length() > 0)
				{
					if(!question.getMediaTransferFinished())
					{
						bRet = false;
						if(bFlag)break;
					}
				}
			}
		}
		// A matched question marks the whole answer record as corrected, whatever value bRet ends
		// with.
		if(bFlag)
			answerQuestion.setIsCorrected(true);

		m_LockQuestion.writeLock().unlock();
		return bRet;
	}
	
	/**
	 * 增加要上传的答题，缓存中没有就全信息增加，有就累加用时并追加题目。
	 * 
	 * @param answerQuestion			要增加的含新拍照片和录音的答题
	 */
	public void addUploadAnswerQuestion(AnswerQuestion answerQuestion)
	{
		if(answerQuestion == null)
		{
			return;
		}
		int nCount = 0;
		boolean bFlag = false;
		AnswerQuestion answerQuestionOld = null;
		nCount = m_UploadAnswerQuestions.size();
		
		for(int i = 0; i < nCount; i++)
		{
			answerQuestionOld = m_UploadAnswerQuestions.get(i);
			// Records are matched by task id, and the first one in the upload list wins.
			if(answerQuestionOld.getTaskId().equals(answerQuestion.getTaskId()))
			{
				bFlag = true;
				break;
			}
		}
		if(!bFlag)
		{
			// A new record is stored as a clone. Each of its questions gets its data set to null
			// and a fresh, empty GraffitiData, while the transfer flags are kept as given.
			answerQuestionOld = (AnswerQuestion) answerQuestion.clone();
			Questions questionsOld = answerQuestionOld.getQuestions();
			nCount = questionsOld.size();
			for(int i = 0; i < nCount; i++)
			{
				Question questionOld = (Question) questionsOld.get(i);
				questionOld.setData(null);
				questionOld.setGraffitiData(new GraffitiData());
			}
			m_UploadAnswerQuestions.add(answerQuestionOld);
			return;
		}

		// For an existing record, the elapsed spans are summed; for example, 30 stored plus 45 new
		// gives 75. Each incoming question is cloned, cleared the same way, and appended; a
		// repeated question id is appended again, not merged.
		int nElapSpan = answerQuestionOld.getElapSpan();
		nElapSpan += answerQuestion.getElapSpan();
		answerQuestionOld.setElapSpan(nElapSpan);
		Questions questionsOld = answerQuestionOld.getQuestions();
		Questions questions = answerQuestion.getQuestions();
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = (Question) questions.get(i);
			Question questionNew = (Question) question.clone();
			questionNew.setData(null);
			questionNew.setGraffitiData(new GraffitiData());
			questionsOld.add(questionNew);
		}		
	}
	
	/**
	 * 增加答题缓存记录，缓存中没有就全信息增加，有就累加用时并追加题目。
	 * 
	 * @param answerQuestion			要增加的答题
	 */
	public void addAnswerQuestion(AnswerQuestion answerQuestion)
	{
		if(answerQuestion == null)
		{
			return;
		}
		int nCount = 0;
		boolean bFlag = false;
		AnswerQuestion answerQuestionOld = null;
		nCount = m_AnswerQuestions.size();
		//检查是否有对应答题，有就修改，没有就拷贝一个新的
		for(int i = 0; i < nCount; i++)
		{
			//拿到每题
			answerQuestionOld = m_AnswerQuestions.get(i);
			if(answerQuestionOld.getTaskId().equals(answerQuestion.getTaskId()))
			{
				bFlag = true;
				break;
			}
		}
		//没有就把所有信息拷贝一份放进去，有在外面做付值
		if(!bFlag)
		{
			// Unlike addUploadAnswerQuestion, both transfer flags are reset to false here. Every
			// attachment of a cached answer therefore counts as not transferred until
			// setQuestionUploadFinished or setAnswerDownFinished sets it.
			answerQuestionOld = (AnswerQuestion) answerQuestion.clone();
			Questions questionsOld = answerQuestionOld.getQuestions();
			nCount = questionsOld.size();
			for(int i = 0; i < nCount; i++)
			{
				Question questionOld = (Question) questionsOld.get(i);
				questionOld.setData(null);
				questionOld.setGraffitiData(new GraffitiData());
				questionOld.setImageTransferFinished(false);
				questionOld.setMediaTransferFinished(false);
			}
			m_AnswerQuestions.add(answerQuestionOld);
			return;
		}

		//操作有对应的答题
		int nElapSpan = answerQuestionOld.getElapSpan();
		nElapSpan += answerQuestion.getElapSpan();
		answerQuestionOld.setElapSpan(nElapSpan);
		Questions questionsOld = answerQuestionOld.getQuestions();
		Questions questions = answerQuestion.getQuestions();
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			Question question = (Question) questions.get(i);
			Question questionNew = (Question) question.clone();
			questionNew.setData(null);
			questionNew.setGraffitiData(new GraffitiData());
			questionNew.setImageTransferFinished(false);
			questionNew.setMediaTransferFinished(false);
			questionsOld.add(questionNew);
		}
	}

	/**
	 * 设置指定作业下要上传的旧答题中的某个某一题的某个附件的已上传标志位。
	 * @param strTaskId					要设置在哪份作业下的答案, 答案的ID
	 * @param nAnnexType				要设置图片或音频：1-图，2-音
	 * @param strQuestionId				要设置的具体答案ID
	 * @param strFileId					要设置的已上传的附件服务器端ID
	 * 
	 */
	public void setQuestionUploadFinished(String strTaskId, int nAnnexType, String strQuestionId, String strFileId)
	{
		if(strTaskId == null || strQuestionId == null)
		{
			return;
		}
		m_LockQuestion.writeLock().lock();
		
		//找替换内容缓存
		Questions questions = null;
		// The cache is updated first. If the cache has no record for the task, the method returns
		// before looking at the upload list, so the pending copy stays unmarked.
		int nCount = m_AnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			AnswerQuestion answerQuestion = m_AnswerQuestions.get(i);
			if(strTaskId.equals(answerQuestion.getTaskId()))
			{
				questions = answerQuestion.getQuestions();
				break;
			}
		}
		if(questions == null)
		{
			m_LockQuestion.writeLock().unlock();
			return;
		}
		
		//找到要改的记录。
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			//拿到每题，比较题目ID
			Question question = questions.get(i);
			// In each list, only the first question with the id is changed. The server-side file
			// id goes into the returned image or media field, the matching flag is set, and any
			// type other than 1 counts as audio.
			if(nAnnexType == 1)
			{
				if(strQuestionId.equals(question.getQuestionId()))
				{
					question.setRcImageid(strFileId);
					question.setImageTransferFinished(true);
					break;
				}
			}else
			{
				if(strQuestionId.equals(question.getQuestionId()))
				{
					question.setReMediaId(strFileId);
					question.setMediaTransferFinished(true);
					break;
				}
			}
		}
		
		//在要上传的答题中找这个任务对应的记录
		questions = null;
		// The same question id is then marked in the pending-upload copy, so
		// checkSheetUploadStatus sees the result.
		nCount = m_UploadAnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			AnswerQuestion answerQuestion = m_UploadAnswerQuestions.get(i);
			if(strTaskId.equals(answerQuestion.getTaskId()))
			{
				questions = answerQuestion.getQuestions();
				break;
			}
		}
		
		//文件缓存中没有这个任务对应的上传答案，不用处理。
		if(questions == null)
		{
			m_LockQuestion.writeLock().unlock();
			return;
		}
		
		//找到要改的记录。
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			//拿到每题，比较题目ID
			Question question = questions.get(i);
			if(nAnnexType == 1)
			{
				if(strQuestionId.equals(question.getQuestionId()))
				{
					question.setRcImageid(strFileId);
					question.setImageTransferFinished(true);
					break;
				}
			}else
			{
				if(strQuestionId.equals(question.getQuestionId()))
				{
					question.setReMediaId(strFileId);
					question.setMediaTransferFinished(true);
					break;
				}
			}
		}
		m_LockQuestion.writeLock().unlock();
		return;
	}
	
	/**
	 * 检查指定答题中所有附件的是否上传成功，全部成功才返回true。
	 * 
	 * @param strTaskId				要检查是否已结束的作业的TaskId
	 * @return						附件全部上传成功：true；否则：false 
	 */
	public boolean checkSheetUploadStatus(String strTaskId)
	{
		if(strTaskId == null)
		{
			return false;
		}
		
		//找作业对应的上传答案记录
		Questions questions = null;
		AnswerQuestion answerQuestion = null;
		int nCount = m_UploadAnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			answerQuestion = m_UploadAnswerQuestions.get(i);
			if(strTaskId.equals(answerQuestion.getTaskId()))
			{
				questions = answerQuestion.getQuestions();
				// A record already latched as finished returns true at once, without its questions
				// being checked again.
				if(answerQuestion.getUploadFinished())
				{
					return true;
				}
				break;
			}
		}
		// A task with no pending-upload record counts as fully uploaded.
		if(questions == null)
		{
			return true;
		}
		boolean bRet = true;

		//检查每个附件的上传是否成功
		nCount = questions.size();
		for(int i = 0; i < nCount; i++)
		{
			//拿到每题
			Question question = questions.get(i);
			//检查图片上传结果
			String strImageFileName = question.getImageFileName();
			String strMediaFileName = question.getMediaFileName();
			// Attachments are detected here by file name, not by id. Each named file needs its
			// flag set, and the first missing flag ends the scan with false.
			if(strImageFileName != null && strImageFileName.length() > 0)
			{
				if(!question.getImageTransferFinished())
				{
					bRet = false;
					break;
				}
			}
			if(strMediaFileName != null && strMediaFileName.length() > 0)
			{
				if(!question.getMediaTransferFinished())
				{
					bRet = false;
					break;
				}
			}
		}
		// Success is latched on the record so that later calls return immediately.
		if(bRet)
			answerQuestion.setUploadFinished(true);
		return bRet;
	}
	
	/**
	 * 根据作业ID，设置答题的ReSheetId
	 * 
	 * @param strTaskId				要上传的作业的TaskId
	 * @param strReSheetId			上传结束后获取的RecordID
	 */
	public void setReSheetId(String strTaskId, String strReSheetId)
	{
		// The record is looked up in the answer cache, not in the pending-upload list, so only the
		// cached copy receives the ReSheetId that setAnswerInfo and setAnswerDownFinished later
		// search by.
		AnswerQuestion answerQuestion = getAnswerQuestion(strTaskId);
		if(answerQuestion != null)
		{
			answerQuestion.setReSheetId(strReSheetId);
		}
	}
	
	/**
	 * 根据作业ID，取出缓存的答题对象
	 * 
	 * @param strTaskId				作业的TaskId
	 * @return						指定作业的本地存储的答题对象，没找到返回null。
	 */
	public AnswerQuestion getAnswerQuestion(String strTaskId)
	{
		if(strTaskId == null)
		{
			return null;
		}
		// bFlag is needed because, after a loop with no match, answerQuestion still holds the last
		// element of the list.
		boolean bFlag = false;
		AnswerQuestion answerQuestion = null;
		int nCount = m_AnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			answerQuestion = m_AnswerQuestions.get(i);
			if(strTaskId.equals(answerQuestion.getTaskId()))
			{
				bFlag = true;
				break;
			}
		}
		if(!bFlag)
		{
			answerQuestion = null;
		}
		return answerQuestion;
	}
	
	/**
	 * 返回指定作业的答题记录副本，其中只保留指定RealmCode的题目。
	 * 
	 * @param strTaskId			要上传任务的TaskId
	 * @param strRealmCode		要保留的题目的RealmCode
	 * @return					只含指定RealmCode题目的答题记录，没找到返回null。
	 */
	public AnswerQuestion getAnswerQuestion(String strTaskId, String strRealmCode)
	{
		if(strTaskId == null || strRealmCode == null)
		{
			return null;
		}
		AnswerQuestion answerQuestion = null;
		AnswerQuestion answerQuestionNew = null;
		int nCount = m_AnswerQuestions.size();
		for(int i = 0; i < nCount; i++)
		{
			//拿到每题
			answerQuestion = m_AnswerQuestions.get(i);
			if(strTaskId.equals(answerQuestion.getTaskId()))
			{
				answerQuestionNew = (AnswerQuestion) answerQuestion.clone();
				Questions questions = answerQuestionNew.getQuestions();
				nCount = questions.size();
				// Questions are removed from the end backwards, so a removal never shifts an index
				// still to be visited. Example: with realm codes A, B, A and A kept, index 2
				// stays, index 1 is removed and index 0 stays.
				for(int j = nCount - 1; j >= 0; j--)
				{
					Question question = questions.get(j);
					if(!strRealmCode.equals(question.getRealmCode()))
					{
						questions.remove(j);
					}
				}
				// Reusing nCount for the inner size is harmless because this break ends the outer
				// loop immediately afterwards.
				break;
			}
		}
		return answerQuestionNew;
	}
	/**
	 * 保存当前状态到缓存文件，写文件的过程加文件操作锁，确定资源访问顺序。
	 * 
	 * @param strFileName				要存到的文件的全路径
	 * @throws Exception				
	 */
	public void saveToFile(String strFileName) throws Exception
	{
		// Only this method uses m_LockSaveCache, so it orders concurrent saves of this object; it
		// does not take the homework or question lock while composing the JSON.
		m_LockSaveCache.writeLock().lock();
		try
		{
			// String.getBytes() without an argument uses the platform default charset, so the file
			// must be decoded with that same charset when read back.
			byte[] bytes = jsonCompose().getBytes();
			ComFunction.byteSaveToFile(strFileName, bytes);
		}
		finally
		{
			m_LockSaveCache.writeLock().unlock();
		}
	}
	
	@Override
	protected void jsonLoad(String strTag, JsonMap json) throws Exception
	{
		// Each section is imported into the objects already held rather than replacing them. A
		// missing section falls back to an empty list or map, except question histories, which are
		// read with no default.
		m_HomeworkHistories.jsonImport(json.getList(KEY_HOMEWORK_HISTORIES, new JsonList()));
		m_QuestionHistories.jsonImport(json.getList(KEY_QUESTION_HISTORIES));
		m_AnswerQuestion.jsonImport(json.getMap(KEY_ANSWER_QUESTION, new JsonMap()));
		m_UploadAnswerQuestions.jsonImport(json.getList(KEY_UPLOAD_ANSWER_QUESTIONS, new JsonList()));
		m_AnswerQuestions.jsonImport(json.getList(KEY_ANSWER_QUESTIONS, new JsonList()));
	}

	@Override
	protected void jsonSave(String strTag, JsonMap json)
	{
		// Writes the five sections under the keys jsonLoad reads; the cursors, the downloading
		// index list and the locks are not saved.
		json.setList(KEY_HOMEWORK_HISTORIES, (JsonList) m_HomeworkHistories.jsonExport());
		json.setList(KEY_QUESTION_HISTORIES, (JsonList) m_QuestionHistories.jsonExport());
		json.setMap(KEY_ANSWER_QUESTION, (JsonMap) m_AnswerQuestion.jsonExport());
		json.setList(KEY_UPLOAD_ANSWER_QUESTIONS, (JsonList) m_UploadAnswerQuestions.jsonExport());
		json.setList(KEY_ANSWER_QUESTIONS, (JsonList) m_AnswerQuestions.jsonExport());
	}

	/**
	 * 复制当前对象全部数据。
	 * 
	 * @return 				克隆好的对象
	 */
	@Override
	public Object clone()
	{
		// Delegates to the copy constructor, so the clone has null cursors, an empty downloading
		// list and new locks.
		return new HomeworkAnswerHistory(this);
	}
	
}
