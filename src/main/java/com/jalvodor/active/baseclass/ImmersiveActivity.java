/*
 * Keeps the status and navigation bars hidden on every screen that extends it and decides per
 * screen class what the back key does. onCreate posts a runnable that applies the system-UI flags,
 * and a listener on the decor view posts it again on each visibility change, so the bars are
 * hidden again after they reappear. onKeyDown sorts the current class into three groups: screens
 * where back is ignored, entry screens that ask before exiting, and all others, which exit at
 * once.
 */
package com.jalvodor.active.baseclass;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.jalvodor.active.activity.AnswerWriteActivity;
import com.jalvodor.active.activity.AnswerWriteResultActivity;
import com.jalvodor.active.activity.AskLockScreenActivity;
import com.jalvodor.active.activity.AskQuestionActivity;
import com.jalvodor.active.activity.BarrageQuestionActivity;
import com.jalvodor.active.activity.DiscussDraftViewActivity;
import com.jalvodor.active.activity.FirstClassActivity;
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
import com.jalvodor.homework.activity.HomeworkActivity;
import com.jalvodor.homework.activity.HomeworkAnswerActivity;

/*
 * 沉浸式菜单
 */
public class ImmersiveActivity extends BaseClassActivity {

    /**
     * Static, so all instances share it; each onCreate replaces it with a new Handler, and every
     * listener posts through the one made last.
     */
    private static Handler m_HandlerImmersive;
    Runnable runnableImmersive = new Runnable() {

        @Override
        public void run() {
            int flag = 0;
            // API 19 and later use sticky immersive mode, with layout flags that lay content out
            // as if the bars were hidden. Older versions can only hide the navigation bar, which
            // the system shows again on the next touch; the listener then hides it again.
            if (Build.VERSION.SDK_INT >= 19) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersiveMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void immersiveMenu() {
        m_HandlerImmersive = new Handler();
        // Posted rather than run directly, so the flags are applied after onCreate has returned.
        m_HandlerImmersive.post(runnableImmersive);

        View viewImmersive = getWindow().getDecorView();
        viewImmersive.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                m_HandlerImmersive.post(runnableImmersive);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Classes are compared with ==, so a subclass of a listed screen falls to the final else
        // branch and exits.
        Class<?> aClass = this.getClass();

        boolean bProceed=false;
        // Only the first event of a back press is handled here; other keys and auto-repeats go
        // straight to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // For these screens it returns false without calling super.onKeyDown, so the
            // superclass's back handling never runs.
            if (aClass == AskQuestionActivity.class             ||
                    aClass == GroupDiscussActivity.class        ||
                    aClass == GroupDiscussMemberActivity.class  ||
                    aClass == DiscussDraftViewActivity.class    ||
                    aClass == JudgeQuestionActivity.class       ||
                    aClass == MultiSelectQuestionActivity.class ||
                    aClass == SingleSelectQuestionActivity.class||
                    aClass == SubjectiveQuestionActivity.class  ||
                    aClass == PracticeActivity.class            ||
                    aClass == PracticeMentalArithmeticActivity.class ||
                    aClass == RepeatQuestionActivity.class  ||
                    aClass == BarrageQuestionActivity.class ||
                    aClass == LockScreenActivity.class ||
                    aClass == AskLockScreenActivity.class ||
                    aClass == PracticeSchulteActivity.class ||
                    aClass == PracticeMemoryActivity.class ||
                    aClass == ResourceListActivity.class ||
                    aClass == AnswerWriteActivity.class  ||
                    aClass == AnswerWriteResultActivity.class  ||
                    aClass==PracticeSchulteChineseActivity.class ||
                    aClass==VoteActivity.class) {
                // back key is ignored on these screens
                return bProceed;
            } else if (aClass == FirstClassActivity.class
                    || aClass == InteractClassroomActivity.class
                    || aClass == HomeworkActivity.class
                    || aClass == HomeworkAnswerActivity.class) {

                // When exitPrompt returns false, the key is dropped before reaching super.
                // Otherwise exit runs, with logout only for FirstClassActivity, and the event
                // still goes on to super.onKeyDown.
                if (!exitPrompt())
                    return bProceed;

                boolean bLogout = (aClass == FirstClassActivity.class);
                exit(bLogout);
            } else {
                exit(false);
            }
        }

        bProceed = super.onKeyDown(keyCode, event);
        return bProceed;
    }

    protected void exit(boolean aLogout)
    {
        super.exit(aLogout);
    }

}
