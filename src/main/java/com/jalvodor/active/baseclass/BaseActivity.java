/*
 * Decides what the back key does from the activity's runtime class, and adds analytics and
 * connection cleanup on top of BaseClassActivity. Back is left unhandled on the listed classroom
 * and practice screens. On the three entry screens it takes a second press within two seconds, and
 * only FirstClassActivity then ends the process. On any other class it finishes the screen. exit
 * first closes both narrate connections when the screen is InteractClassroomActivity, and resume
 * and pause are reported to Umeng's MobclickAgent.
 */
package com.jalvodor.active.baseclass;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jalvodor.active.activity.AnswerWriteActivity;
import com.jalvodor.active.activity.AnswerWriteResultActivity;
import com.jalvodor.active.activity.AskLockScreenActivity;
import com.jalvodor.active.activity.AskQuestionActivity;
import com.jalvodor.active.activity.BarrageQuestionActivity;
import com.jalvodor.active.activity.BatchAnswerActivity;
import com.jalvodor.active.activity.DataInformationActivity;
import com.jalvodor.active.activity.DiscussDraftViewActivity;
import com.jalvodor.active.activity.FirstClassActivity;
import com.jalvodor.active.activity.GrabAnswerActivity;
import com.jalvodor.active.activity.GroupChooseActivity;
import com.jalvodor.active.activity.GroupDiscussActivity;
import com.jalvodor.active.activity.GroupDiscussMemberActivity;
import com.jalvodor.active.activity.InteractClassroomActivity;
import com.jalvodor.active.activity.JudgeQuestionActivity;
import com.jalvodor.active.activity.LockScreenActivity;
import com.jalvodor.active.activity.MultiSelectQuestionActivity;
import com.jalvodor.active.activity.PracticeActivity;
import com.jalvodor.active.activity.PracticeMemoryActivity;
import com.jalvodor.active.activity.PracticeMentalArithmeticActivity;
import com.jalvodor.active.activity.PracticeSchulteActivity;
import com.jalvodor.active.activity.PracticeSchulteChineseActivity;
import com.jalvodor.active.activity.RepeatQuestionActivity;
import com.jalvodor.active.activity.ResourceListActivity;
import com.jalvodor.active.activity.SingleSelectQuestionActivity;
import com.jalvodor.active.activity.SubjectiveQuestionActivity;
import com.jalvodor.active.activity.VoteActivity;
import com.jalvodor.active.schulte.BlindfoldedActivity;
import com.jalvodor.active.schulte.IntoChaosActivity;
import com.jalvodor.active.schulte.MainActivity;
import com.jalvodor.active.schulte.ReverseActivity;
import com.jalvodor.active.schulte.TroubleActivity;
import com.jalvodor.homework.activity.HomeworkActivity;
import com.jalvodor.homework.activity.HomeworkAnswerActivity;
import com.jalvodor.socket.connect.NarrateMainConnect;
import com.jalvodor.socket.connect.NarrateTeacherConnect;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends BaseClassActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Class<?> actCls = getClass();
		// Only the first key-down of a back press is handled here; repeats and other keys go
		// straight to the super call at the end.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (actCls == InteractClassroomActivity.class
					|| actCls == AskQuestionActivity.class
					|| actCls == GroupDiscussActivity.class
					|| actCls == GroupDiscussMemberActivity.class
					|| actCls == DiscussDraftViewActivity.class
					|| actCls == JudgeQuestionActivity.class
					|| actCls == MultiSelectQuestionActivity.class
					|| actCls == SingleSelectQuestionActivity.class
					|| actCls == SubjectiveQuestionActivity.class
					|| actCls == PracticeActivity.class
					|| actCls == PracticeMentalArithmeticActivity.class
					|| actCls == RepeatQuestionActivity.class
					|| actCls == BarrageQuestionActivity.class
					|| actCls == LockScreenActivity.class
					|| actCls == AskLockScreenActivity.class
					|| actCls == PracticeSchulteActivity.class
					|| actCls == MainActivity.class
					|| actCls == TroubleActivity.class
					|| actCls == BlindfoldedActivity.class
					|| actCls == IntoChaosActivity.class
					|| actCls == ReverseActivity.class
					|| actCls == PracticeMemoryActivity.class
					|| actCls == ResourceListActivity.class
					|| actCls == AnswerWriteActivity.class
					|| actCls == AnswerWriteResultActivity.class
					|| actCls == PracticeSchulteChineseActivity.class
					|| actCls == VoteActivity.class
					|| actCls == BatchAnswerActivity.class
					|| actCls == DataInformationActivity.class
					|| actCls == GroupChooseActivity.class
					|| actCls == GrabAnswerActivity.class) {
				// Returning here skips super.onKeyDown, so the back key does not reach the
				// platform's handling on these screens.
				return false;
			} else if (actCls == FirstClassActivity.class
					|| actCls == HomeworkActivity.class
					|| actCls == HomeworkAnswerActivity.class) {
				// exitPrompt is false on the first press, which only shows the hint, so the screen
				// stays open until a second press within two seconds.
				boolean bResult = exitPrompt();
				if (!bResult) {
					return false;
				}
				boolean bExitApp = false;
				if (actCls == FirstClassActivity.class) {
					bExitApp = true;
				}
				exit(bExitApp);
			} else {
				// After exit runs, control still falls through to super.onKeyDown below.
				exit(false);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void exit(boolean bExitApp) {
		Class<?> actCls = getClass();
		// Only leaving the classroom screen stops both the main and teacher connections, along
		// with their checks; other screens leave them running.
		boolean bDisConnectNarrate = actCls == InteractClassroomActivity.class;
		if (bDisConnectNarrate) {
			NarrateMainConnect.disconnect();
			NarrateMainConnect.stopCheck();
			NarrateTeacherConnect.disconnect();
			NarrateTeacherConnect.stopCheck();
		}
		super.exit(bExitApp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
