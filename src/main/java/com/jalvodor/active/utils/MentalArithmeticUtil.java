/*
 * Builds mental arithmetic questions from a MentalArithmeticConfig. GetQuestionList draws an
 * answer and splits it into "a op b" with getComputerStr. It may split one operand again, then
 * blanks one number with "__" and keeps that number as the answer. getSeekNumber and
 * replaceSeekNumber find numbers by their position, counting from 0, and every random pick goes
 * through getNumber.
 */
package com.jalvodor.active.utils;

import com.jalvodor.active.model.MentalArithmeticConfig;
import com.jalvodor.active.model.MentalArithmeticInfo;

import java.util.ArrayList;
import java.util.Random;

public class MentalArithmeticUtil
{
	/**
	 * Returns a random value from min to max - 1. Example: for min 2 and max 6, nextInt(4) gives
	 * 0..3, and + 2 gives 2..5. When the range holds at most one value, min is returned unchanged.
	 */
	private static int getNumber(int min, int max)
	{
		if (min < max - 1)
		{
			Random random = new Random();
			min = random.nextInt(max - min) + min;
		}
		return min;
	}

	/**
	 * Picks one character of flag as the operator, e.g. "+-" gives "+" or "-"; an empty flag gives
	 * "".
	 */
	private static String getSymbol(String flag)
	{
		if (flag.length() <= 0)
		{
			return "";
		}
		Random random = new Random();
		int n = random.nextInt(flag.length());
		return String.valueOf(flag.charAt(n));
	}

	// 提取要替换的部分（不包括运算符号）
	private static String getSeekNumber(String question, int seek)
	{
		// Returns the seek-th non-empty token, from 0, after brackets, operators and '=' become
		// spaces, or "" if there are fewer. Example: "12+(9-2)=19", seek 3, gives "19".
		String back = question;
		back = back.replace("(", " ");
		back = back.replace(")", " ");

		back = back.replace("+", " ");
		back = back.replace("-", " ");
		back = back.replace("*", " ");
		back = back.replace("/", " ");
		back = back.replace("=", " ");
		String[] list = back.split(" ");
		int nSeekCount = -1;// 记录查找到的位数
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].toString().trim().length() > 0)
			{
				nSeekCount++;
				if (nSeekCount == seek)
				{
					return list[i].toString().trim();
				}
			}
		}

		return "";
	}

	// 替换题目中要替换的部分
	private static String replaceSeekNumber(String question, int seek,
			String replacestr)
	{
		// A number is a run of digits, '.' and '%'; all of the seek-th run is dropped and
		// replacestr is written once. Example: "12+7=19", seek 1, "__" gives "12+__=19".
		boolean bIsAdd = false;
		boolean bIsRelace = false;
		String strRet = "";

		int nCount = -1;
		for (int i = 0; i < question.length(); i++)
		{
			char c = question.charAt(i);
			if ((c >= '0' && c <= '9') || c == '.' || c == '%') // 数字
			{
				if (!bIsAdd)
				{
					nCount++;
					bIsAdd = true;
				}

				if (nCount == seek)
				{
					if (!bIsRelace)
					{
						strRet += replacestr;
						bIsRelace = true;
					}
				}
				else
				{
					strRet += c;
				}
			}
			else
			// 非数字
			{
				bIsAdd = false;
				strRet += c;
			}
		}
		return strRet;
	}

	/********************************************************************************************************************************
	<!----------------小学口算start----------------------->
	*********************************************************************************************************************************/
	// 从低位起随机抬高若干位数字，得到一个较大的数
	private static int getGreaterNumber(int number, int max)
	{
		// nLength is never below the digit count, so each digit is replaced by a random value from
		// itself to below its cap, and a non-negative number only grows. The cap is 9, or max's
		// leading digit at the position equal to max's length. Example: 23 with max 50 gives units
		// 3..8 and tens 2..4.
		String strNumber = String.valueOf(number);
		String strMax = String.valueOf(max);
		String strRet = "";
		int nLength = getNumber(strNumber.length(), String.valueOf(max)
				.length());// 获取要替换的位数

		int nGetLength = 0;

		for (int i = strNumber.length() - 1; i >= 0; i--)
		{
			if (nGetLength == nLength)// 替换的位数是不是已经等于了预计替换的位数
			{
				break;
			}
			if ((strNumber.charAt(i) >= '0' && strNumber.charAt(i) <= '9'))
			{
				int nMaxNumber = 9;
				if (nGetLength + 1 == strMax.length())
				{
					nMaxNumber = Integer.valueOf(String.valueOf(strMax
							.charAt(0)));
				}
				int nSeekNumber = getNumber(
						Integer.valueOf(String.valueOf(strNumber.charAt(i))),
						nMaxNumber);
				strRet = String.valueOf(nSeekNumber) + strRet;
			}
			else
			{
				strRet = strNumber.charAt(i) + strRet;
			}
			nGetLength++;
		}
		return Integer.valueOf(strRet);
	}

	// 从低位起随机降低若干位数字，得到一个较小的数
	private static int getLessNumber(int number, int min)
	{
		// Only the lowest nLength digits are kept, each lowered to 0..itself, and higher digits
		// are dropped. Example: 347 with nLength 2 gives units 0..7 and tens 0..4, e.g. 32.
		String strNumber = String.valueOf(number);
		String strRet = "";
		int nLength = getNumber(String.valueOf(min).length(),
				String.valueOf(number).length() + 1);
		int nGetLength = 0;

		for (int i = strNumber.length() - 1; i >= 0; i--)
		{
			if (nGetLength == nLength)// 替换的位数是不是已经等于了预计替换的位数
			{
				break;
			}

			if (strNumber.charAt(i) >= '0' && strNumber.charAt(i) <= '9')
			{
				int nSeekNumber = getNumber(
						0,
						Integer.valueOf(String.valueOf(strNumber.charAt(i))) + 1);
				strRet = String.valueOf(nSeekNumber) + strRet;
			}
			else
			{
				strRet = String.valueOf(strNumber.charAt(i)) + strRet;
			}
			nGetLength++;
		}
		return Integer.parseInt(strRet);
	}

	// 按运算符把答案拆成 nA 符号 nB 的算式
	private static String getComputerStr(int Answer, String Symbol,
			boolean IsJinweiTuiwei, int min, int max)
	{
		// nA op nB always evaluates to Answer: for +, nA ≤ Answer and nB is the rest; for -, nA ≥
		// Answer and nB is the difference. The carry flag switches to digit-wise picks.
		int nA = 0;
		int nB = 0;
		if (Symbol.equals("+"))
		{
			if (IsJinweiTuiwei)
			{
				nA = getLessNumber(Answer, min);
			}
			else
			{
				nA = getNumber(0, Answer + 1);
			}
			nB = Answer - nA;
		}
		if (Symbol.equals("-"))
		{
			if (IsJinweiTuiwei)
			{
				nA = getGreaterNumber(Answer, max);
			}
			else
			{
				nA = getNumber(Answer, max);
			}
			nB = nA - Answer;
		}
		if (Symbol.equals("*"))
		{
			if (Answer != 0)
			{
				nA = getNumber(1, Answer);
				// nA is drawn again until it divides Answer, and 1 always does. Example: 12 may
				// give "4*3".
				while (Answer % nA != 0)
				{
					nA = getNumber(1, Answer);
				}
				nB = Answer / nA;
			}
			else
			// 0可以被所有数整除
			{
				nA = 0;
				nB = getNumber(min, max);
			}
		}
		if (Symbol.equals("/"))
		{
			if (Answer != 0)
			{
				nA = getNumber(Answer, max);
				// Drawing nA from multiples of Answer makes nA / nB equal Answer. Example: Answer
				// 4 and max 20 may give "12/3".
				while (nA % Answer != 0)
				{
					nA = getNumber(Answer, max);
				}
				nB = nA / Answer;
			}
			else
			// %0的没有意义
			{
				nA = 0;
				// The divisor stays at least 1, so 0 divided by it is defined.
				nB = getNumber(Math.max(min, 1), max);
			}
		}
		return String.valueOf(nA) + Symbol + String.valueOf(nB);
	}

	/********************************************************************************************************************************
	<!----------------小学口算end----------------------->
	*********************************************************************************************************************************/

	public static ArrayList<MentalArithmeticInfo> GetQuestionList(
			MentalArithmeticConfig configs)
	{
		ArrayList<MentalArithmeticInfo> list = new ArrayList<MentalArithmeticInfo>();
		int nRetry = 0;
		for (int i = 0; i < configs.getQuestionCount(); i++)
		{
			MentalArithmeticInfo item = new MentalArithmeticInfo();
			item.setIndex(i);
			String strFinalAnswer = "";
			String strFinalQuestion = "";
			int nAnswer = getNumber(configs.getMin(), configs.getMax()); // 在指定的范围内取答案
			String strSymbol = getSymbol(configs.getOperations()); // 取符号
			String strReplace = getComputerStr(nAnswer, strSymbol,
					configs.getIsCarryAbdication(), configs.getMin(),
					configs.getMax()); // 开始拆题
			// The default equals the operand count, which is the position after '=', so the result
			// is blanked. With fill enabled, an operand at 0..count-1 is blanked instead.
			int nFillSeek = configs.getComputCount(); // 要填写的地方
			
			if (configs.getIsFill()){
				nFillSeek = getNumber(0, configs.getComputCount()); // 如果允许填写位数，随机要填写部分
			}

			String strTwoNumberQuestion = strReplace + "=" + String.valueOf(nAnswer); //整合成一个完整的题
			
			
			// Only counts 2 and 3 are handled; any other count leaves question and answer empty.
			if(configs.getComputCount() == 2){ // 两个运算数
				strFinalAnswer = getSeekNumber(strTwoNumberQuestion, nFillSeek);
				strFinalQuestion = replaceSeekNumber(strTwoNumberQuestion, nFillSeek, "__");
			}
			
			if (configs.getComputCount() == 3)// 三个运算数
			{
				int nBracketSeek;
				if(configs.getIsBracket()){ //开启括号时
					// Operand 0 or 1 is split again and put back in brackets. Example: splitting 7
					// in "12+7=19" gives "12+(9-2)=19".
					nBracketSeek = getNumber(0, configs.getComputCount() - 1); // 添加括号的哪部分
					int nSeekAnswer = Integer.valueOf(getSeekNumber(strTwoNumberQuestion, nBracketSeek));
					
					String strSeekSymbol = getSymbol(configs.getOperations()); // 再取一个符号出来
	
					String strSeekReplace = getComputerStr(nSeekAnswer,
							strSeekSymbol, configs.getIsCarryAbdication(),
							configs.getMin(), configs.getMax()); 

					strFinalQuestion = replaceSeekNumber(strTwoNumberQuestion, nBracketSeek, "("+strSeekReplace+")");
				}else{
					nBracketSeek = 0; //不加括号时拆分首个数
					
					int nSeekAnswer = Integer.valueOf(getSeekNumber(strTwoNumberQuestion, nBracketSeek)); // 获取要填写之前部分的结果
					String strSeekSymbol = configs.getOperations();
					// Without brackets, the leftmost split keeps its value only if its operator
					// binds at least as tightly as the outer one. Hence, when the outer operator
					// is * or /, + and - are removed; otherwise 3+4 for 7 in "7*2" would read
					// 3+4*2.
					if(strTwoNumberQuestion.contains("*") || strTwoNumberQuestion.contains("/")){
						strSeekSymbol = configs.getOperations().replace("+", "").replace("-", "");
					}
					
					strSeekSymbol = getSymbol(strSeekSymbol);
					String strSeekReplace = getComputerStr(nSeekAnswer,
							strSeekSymbol, configs.getIsCarryAbdication(),
							configs.getMin(), configs.getMax());
					
					strFinalQuestion = replaceSeekNumber(strTwoNumberQuestion, nBracketSeek, strSeekReplace);
				}
			
				//最后的答案获取与替换
				strFinalAnswer = getSeekNumber(strFinalQuestion, nFillSeek); // 获取填写的答案
				strFinalQuestion = replaceSeekNumber(strFinalQuestion, nFillSeek, "__"); // 替换要填的地方
			}
			

			item.setAnswerType(0);
			// × and ÷ replace the operators only for display, after the answer has been taken out.
			item.setQuestion(strFinalQuestion
					.replace("*", "×").replace("/", "÷"));
			item.setAnswer(strFinalAnswer);

			// 检查有没有题目重复，如果有重复就重新出题。
			boolean bIsHave = false;
			for (int j = 0; j < list.size(); j++)
			{
				// A repeated question or answer causes i-- below, so this index is generated
				// again, at most 100 times before the repeat is kept.
				if (list.get(j).getAnswer().equals(item.getAnswer())
						|| list.get(j).getQuestion().equals(item.getQuestion()))
				{
					bIsHave = true;
					break;
				}
			}

			// ++nRetry runs only when a repeat is found, because && skips it otherwise.
			if (bIsHave && ++nRetry < 100)
			{
				i--;
			}
			else
			{
				// The counter is reset on each kept item, so every index gets its own retry
				// budget.
				nRetry = 0;
				list.add(item); // 加入题目列表集合中
			}
		}
		return list;
	}
}
