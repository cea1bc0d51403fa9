/*
 * Static helpers that query and update the homework answer cache in
 * AsApp.Homework.HomeworkAnswerCache, which holds answered question sets (getAnswerQuestions) and
 * question histories (getQuestionHistories), each matched by task id. The read methods scan these
 * lists in order to sum question durations, collect realms or report a status. Where both lists
 * apply, bPosted chooses the answer list over the history list. setSheetInfo, clearSheetRealmCode
 * and setSheetFinished change history entries in place, writing the statuses 1 and 2 that
 * getSheetPosted, getNoPostedSheet and isPostedSheet test. A null id gives 0, false, null or an
 * empty list without searching.
 */
package com.jalvodor.active.utils;

import com.jalvodor.actives.AsApp;
import com.jalvodor.homework.model.AnswerQuestion;
import com.jalvodor.homework.model.AnswerQuestions;
import com.jalvodor.homework.model.Question;
import com.jalvodor.homework.model.QuestionHistories;
import com.jalvodor.homework.model.QuestionHistory;
import com.jalvodor.homework.model.Questions;
import com.jalvodor.homework.model.Realms;
import com.jalvodor.homework.model.Realmses;

public class HomeworkFunction
{
	/**
	 * Sums getDuration over every question of every matching entry; there is no break, so two
	 * cached entries for the same task both count. Example: durations 30 and 45 give 75, and an
	 * unknown id gives 0.
	 */
	public static int getLimitTime(String strTaskId, boolean bPosted)
	{
		int nLimitTime = 0;
		
		if(strTaskId != null) {
			if(bPosted) {
				AnswerQuestions answerquestions = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestions();
				int count = answerquestions.size();
				for(int i=0; i<count; i++) {
					AnswerQuestion answerquestion = answerquestions.get(i);
					if(strTaskId.equals(answerquestion.getTaskId())) {
						Questions questions = answerquestion.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							nLimitTime += question.getDuration();
						}
					}
				}
			} else {
				QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
				int count = questionhistories.size();
				for(int i=0; i<count; i++) {
					QuestionHistory questionhistory = questionhistories.get(i);
					if(strTaskId.equals(questionhistory.getTaskId())) {
						Questions questions = questionhistory.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							nLimitTime += question.getDuration();
						}
					}
				}
			}
		}
		return nLimitTime;
	}
	
	/**
	 * Same sum as the overload above, but a question counts only when its realm code equals
	 * strRealmCode. Example: 30 in realm A and 45 in realm B give 30 for A.
	 */
	public static int getLimitTime(String strTaskId, String strRealmCode, boolean bPosted)
	{
		int nLimitTime = 0;
		
		if((strTaskId != null) && (strRealmCode != null)) {
			if(bPosted) {
				AnswerQuestions answerquestions = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestions();
				int count = answerquestions.size();
				for(int i=0; i<count; i++) {
					AnswerQuestion answerquestion = answerquestions.get(i);
					if(strTaskId.equals(answerquestion.getTaskId())) {
						Questions questions = answerquestion.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							if(strRealmCode.equals(question.getRealmCode())) {
								nLimitTime += question.getDuration();
							}
						}
					}
				}
			} else {
				QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
				int count = questionhistories.size();
				for(int i=0; i<count; i++) {
					QuestionHistory questionhistory = questionhistories.get(i);
					if(strTaskId.equals(questionhistory.getTaskId())) {
						Questions questions = questionhistory.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							if(strRealmCode.equals(question.getRealmCode())) {
								nLimitTime += question.getDuration();
							}
						}
					}
				}
			}
		}
		return nLimitTime;
	}
	
	/**
	 * Returns a new Realmses holding the RealmsesInfo entries whose codes occur among the task's
	 * questions, in the order each code first appears.
	 */
	public static Realmses getRealmses(String strTaskId, boolean bPosted)
	{
		Realmses filterrealmses = new Realmses();
		if(strTaskId != null) {
			if(bPosted) {
				Realmses realmses = AsApp.Homework.RealmsesInfo;
				AnswerQuestions answerquestions = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestions();
				int count = answerquestions.size();
				for(int i=0; i<count; i++) {
					AnswerQuestion answerquestion = answerquestions.get(i);
					if(strTaskId.equals(answerquestion.getTaskId())) {
						Questions questions = answerquestion.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							String strRealmCode = question.getRealmCode();
							// The first lookup skips codes absent from RealmsesInfo, and the
							// second keeps each code at most once, so questions in realms A, B, A
							// yield A, B.
							Realms realms1 = realmses.existRealmCode(strRealmCode);
							if(realms1 != null) {
								Realms realms2 = filterrealmses.existRealmCode(strRealmCode);
								if(realms2 == null) {
									filterrealmses.add(realms1);
								}
							}
						}
					}
				}
			} else {
				Realmses realmses = AsApp.Homework.RealmsesInfo;
				QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
				int count = questionhistories.size();
				for(int i=0; i<count; i++) {
					QuestionHistory questionhistory = questionhistories.get(i);
					if(strTaskId.equals(questionhistory.getTaskId())) {
						Questions questions = questionhistory.getQuestions();
						int size = questions.size();
						for(int j=0; j<size; j++) {
							Question question = questions.get(j);
							String strRealmCode = question.getRealmCode();
							Realms realms1 = realmses.existRealmCode(strRealmCode);
							if(realms1 != null) {
								Realms realms2 = filterrealmses.existRealmCode(strRealmCode);
								if(realms2 == null) {
									filterrealmses.add(realms1);
								}
							}
						}
					}
				}
			}
		}
		
		return filterrealmses;
	}
	
	/**
	 * Returns the task id of the first history entry that belongs to another task and has status
	 * 1, the value setSheetInfo writes, or null if there is none.
	 */
	public static String getSheetPosted(String strTaskId)
	{
		if(strTaskId != null) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				String taskid = questionhistory.getTaskId();
				if((strTaskId.equals(taskid) == false)
				   && (questionhistory.getAnswerStatus() == 1)) {
					return taskid;
				}
			}
		}
		return null;
	}
	
	/**
	 * Among the entries of this task, returns the first non-empty realm code with status 1 that
	 * differs from strRealmCode; a code equal to strRealmCode gives null.
	 */
	public static String getNoPostedSheet(String strTaskId, String strRealmCode)
	{
		if((strTaskId != null) && (strRealmCode != null)) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
				String realmcode = questionhistory.getRealmCode();
					if((questionhistory.getAnswerStatus() == 1)
					   && (realmcode != null)
					   && (realmcode.length() > 0)
					   && (strRealmCode.equals(realmcode) == false)) {
						return realmcode;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Because of the break, only the first entry for the task decides the result: true only when
	 * its status is 2, the value setSheetFinished writes.
	 */
	public static boolean isPostedSheet(String strTaskId)
	{
		boolean bFlag = false;
		
		if(strTaskId != null) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
					if(questionhistory.getAnswerStatus() == 2) {
						bFlag = true;
					} else {
						bFlag = false;
					}
					break;
				}
			}
		}
		return bFlag;
	}
	
	/**
	 * Reads the answer cache, not the histories: true when the task's AnswerQuestion has any
	 * question in strRealmCode.
	 */
	public static boolean isPostedSheet(String strTaskId, String strRealmCode)
	{
		boolean bFlag = false;
		
		if((strTaskId != null) && (strRealmCode != null)) {
			AnswerQuestion answerquestion = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(strTaskId);
			if(answerquestion != null) {
				Questions questions = answerquestion.getQuestions();
				int count = questions.size();
				for(int i=0; i<count; i++) {
					Question question = questions.get(i);
					if(strRealmCode.equals(question.getRealmCode())) {
						bFlag = true;
						break;
					}
				}
			}
		}
		return bFlag;
	}
	
	/**
	 * Sets the realm code and status 1 on the cached entry itself, then returns a clone of it, so
	 * later changes to that object do not touch the cache; null when nothing matches.
	 */
	public static QuestionHistory setSheetInfo(String strTaskId, String strRealmCode)
	{
		QuestionHistory history = null;
		
		if((strTaskId != null) && (strRealmCode != null)) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
					questionhistory.setRealmCode(strRealmCode);
					questionhistory.setAnswerStatus(1);
					history = (QuestionHistory)questionhistory.clone();
					break;
				}
			}
		}
		return history;
	}
	
	/**
	 * Compares the question count of the task's first history entry with the size of its
	 * AnswerQuestion. Example: 10 and 10 give true, 10 and 9 give false.
	 */
	public static boolean isSheetFinished(String strTaskId)
	{
		boolean bFlag = false;
		
		if(strTaskId != null) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int nQuestionCount = 0;
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
					Questions questions = questionhistory.getQuestions();
					nQuestionCount = questions.size();
					break;
					
				}
			}
			
			// A count of 0 means no history entry or an empty one, and either case stays false.
			if(nQuestionCount != 0) {
				AnswerQuestion answerquestion = AsApp.Homework.HomeworkAnswerCache.getAnswerQuestion(strTaskId);
				if(answerquestion != null) {
					Questions questions = answerquestion.getQuestions();
					int nAnswerCount = questions.size();
					if(nQuestionCount == nAnswerCount) {
						bFlag = true;
					} else {
						bFlag = false;
					}
				}
			}
		}
		return bFlag;
	}
	
	/**
	 * Clears only the realm code and leaves the status, so status checks are unchanged.
	 */
	public static void clearSheetRealmCode(String strTaskId)
	{
		if(strTaskId != null) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
					questionhistory.setRealmCode(null);
					break;
				}
			}
		}
	}
	
	/**
	 * Unlike the other writers, this has no break, so every entry of the task gets status 2.
	 */
	public static void setSheetFinished(String strTaskId)
	{
		if(strTaskId != null) {
			QuestionHistories questionhistories = AsApp.Homework.HomeworkAnswerCache.getQuestionHistories();
			int count = questionhistories.size();
			for(int i=0; i<count; i++) {
				QuestionHistory questionhistory = questionhistories.get(i);
				if(strTaskId.equals(questionhistory.getTaskId())) {
					questionhistory.setAnswerStatus(2);
				}
			}
		}
	}
}
