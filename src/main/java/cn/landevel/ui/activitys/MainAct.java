package cn.landevel.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;
import cn.landevel.api.biz.DailyTalkBiz;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.local.AppLocalCache;
import cn.landevel.model.BaseMessage;
import cn.landevel.model.MenuInfo;
import cn.landevel.model.User;
import cn.landevel.poll.MessageCountPollThread;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.task.EasyLocalTask;
import cn.landevel.ui.base.BaseReceiverAct;
import cn.landevel.ui.menu.QuickSlidingMenu;
import cn.landevel.util.PromptOkCancel;
import cn.landevel.util.ToastUtil;
import cn.landevel.util.image.ImageHolder;

import com.jalvodor.active.activity.ClassroomReviewActivity;
import com.jalvodor.active.activity.LoginActivity;
import com.jalvodor.active.cache.KvPreferencer;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.IKvRepertory;
import com.jalvodor.homework.activity.LoginHomeworkActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：用户名和每日一语，我的课堂、课堂回顾、作业和各门户入口，未读消息数，
 * 侧滑菜单（设置、帮助与反馈、注销）
 */
public class MainAct extends BaseReceiverAct implements View.OnClickListener {

	private QuickSlidingMenu m_Menu;
	private ImageView m_ImgMainIcon;
	private TextView m_TvUserName;
	private TextView m_TvDailyTalk;
	private TextView m_TvClassCircleUnread;
	private TextView m_TvHomeworkUnread;
	private BizDataAsyncTask<String> m_DailyTalkTask;
	/**
	 * Starting at 0 makes the first back press always show the exit hint.
	 */
	private long m_lExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		/* 加入到activity列表，方便退出清空处理 */
		App.addActivity(this);

		m_ImgMainIcon = (ImageView) findViewById(R.id.img_main_icon);
		m_TvUserName = (TextView) findViewById(R.id.tv_user_name);
		m_TvDailyTalk = (TextView) findViewById(R.id.tv_daily_talk);
		m_TvClassCircleUnread = (TextView) findViewById(R.id.tv_classcircle_unread);
		m_TvHomeworkUnread = (TextView) findViewById(R.id.tv_homework_unread);
		// Both badges start hidden until a count-changed broadcast arrives.
		showUnread(m_TvClassCircleUnread, 0);
		showUnread(m_TvHomeworkUnread, 0);

		// Every id here must exist in activity_main, as the listener is set without a null check,
		// and each needs a case in onClick.
		int[] clickIds = { R.id.img_main_icon, R.id.rl_my_class, R.id.tv_class_review, R.id.rl_homework,
				R.id.tv_class_space, R.id.tv_discovery_king, R.id.tv_course, R.id.rl_class_circle,
				R.id.tv_magic_school, R.id.tv_goodhabit };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(this);
		}

		initMenu();
		fillHeader();
		loadDailyTalk();
		loadClassroomReviews();

		// 未读消息数只对在家登录的用户有效
		if (!AppLocalCache.getIsSchool()) {
			// Polling started here is stopped in logout and onDestroy.
			MessageCountPollThread.getInstance().startPolling();
		}
	}

	private void initMenu() {
		m_Menu = new QuickSlidingMenu(this);
		m_Menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		m_Menu.setOnMenuItemClickListener(new QuickSlidingMenu.onMenuItemClickListener() {

			@Override
			public void onUserIconClick() {
				openMyDetailInfo();
			}

			@Override
			public void onMenuItemClick(View v, int pos) {
				m_Menu.showContent();
				// Positions follow the order of the items added to infos below; reordering one
				// means reordering the other.
				switch (pos) {
				case 0:
					openMySpace();
					break;
				case 1:
					ActivityUtil.startActivity(MainAct.this, new Intent(MainAct.this, SettingAct.class));
					break;
				case 2:
					openWeb(WebAct.WEB_FEED_BACK, AppConfig.WEB_FEED_BACK_URL);
					break;
				case 3:
					confirmLogout();
					break;
				}
			}
		});

		List<MenuInfo> infos = new ArrayList<MenuInfo>();
		infos.add(new MenuInfo(R.drawable.main_class_space, getString(R.string.space)));
		infos.add(new MenuInfo(R.drawable.menu_setting, getString(R.string.setting)));
		// The help item's label is the same title passed to the feedback web page.
		infos.add(new MenuInfo(R.drawable.menu_help, WebAct.WEB_FEED_BACK));
		infos.add(new MenuInfo(R.drawable.menu_logout, getString(R.string.logout)));
		m_Menu.setDatas(infos);
	}

	/**
	 * 头部和菜单中的用户名、头像：在校为课堂账号的姓名，在家为当前用户
	 */
	private void fillHeader() {
		boolean isSchool = AppLocalCache.getIsSchool();
		// At school the user stays null, so the avatar code below is skipped.
		User user = isSchool ? null : App.getCurrentUser();
		String name;
		if (isSchool) {
			// "muser" holds the classroom account; logout blanks its usercode and password in the
			// same store.
			IKvRepertory storage = new KvPreferencer(getApplicationContext(), "muser");
			name = storage.readString("name", "");
		} else {
			name = (user == null) ? "" : user.getUserName();
		}
		m_TvUserName.setText(name);
		m_Menu.getNameView().setText(name);

		// Without a face URL the avatar views keep what they already show.
		if (user != null && !StringUtil.isEmpty(user.getFace())) {
			ImageHolder.setAvatar(m_ImgMainIcon, user.getFace());
			ImageHolder.setAvatar(m_Menu.getIconView(), user.getFace());
		}
	}

	private void loadDailyTalk() {
		// Kept in a field so onDestroy can cancel it.
		m_DailyTalkTask = new BizDataAsyncTask<String>() {
			@Override
			protected String doExecute() throws ZYException, BizFailure {
				return DailyTalkBiz.getDailyTalk();
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				m_TvDailyTalk.setText(result);
			}

			// 取不到每日一语时不提示，保留原文字
			@Override
			protected void onExecuteException(ZYException exception) {
			}

			// All failures are ignored here, token failures included, so this task never clears
			// the session or opens the login screen.
			@Override
			protected void onExecuteFailure(BizFailure failure) {
			}
		};
		m_DailyTalkTask.execute();
	}

	/**
	 * 加载课堂回顾数据，课堂回顾列表和我的课堂都要用到
	 */
	private void loadClassroomReviews() {
		// The shared object is replaced before the file is read, so a missing file leaves it empty
		// rather than holding an earlier load.
		ClassroomReviews reviews = new ClassroomReviews();
		AsApp.Classroom.ClassroomReviewInfos = reviews;

		String strFileName = ComFunction.getStorageDirectory(this, ".allrun_active_lesson") + "classroom_review.dat";
		byte[] data = ComFunction.loadFromFile(strFileName);
		if (data != null) {
			try {
				// Decoded with the platform default charset.
				reviews.jsonDecompose(new String(data));
			} catch (Exception e) {
				ComFunction.showError(this, getString(R.string.common_parse_failed), e.getMessage());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_main_icon:
			openMyDetailInfo();
			break;
		case R.id.rl_my_class:
			// onActivityResult does not check this request code; any result with RESULT_OK and
			// data shows its info text.
			ActivityUtil.startActivityForResult(this, new Intent(this, LoginActivity.class), 1);
			break;
		case R.id.tv_class_review:
			ActivityUtil.startActivity(this, new Intent(this, ClassroomReviewActivity.class));
			break;
		case R.id.rl_homework:
			ActivityUtil.startActivity(this, new Intent(this, LoginHomeworkActivity.class));
			break;
		case R.id.tv_class_space:
			openWeb(WebAct.WEB_CLASS_SPACE, AppConfig.WEB_CLASS_SPACE_URL);
			break;
		case R.id.tv_discovery_king:
			openWeb(WebAct.WEB_DISCOVERY_KINGDOM, AppConfig.WEB_DISCOVERY_KINGDOM_URL);
			break;
		case R.id.tv_course:
			openWeb(WebAct.WEB_COURSE_ESSENCE, AppConfig.WEB_COURSE_ESSENCE_URL);
			break;
		case R.id.rl_class_circle:
			openWeb(WebAct.WEB_CLASS_CIRCLE, AppConfig.WEB_CLASS_CIRCLE_URL);
			break;
		case R.id.tv_magic_school:
			openWeb(WebAct.WEB_GAME, AppConfig.WEB_GAME_URL);
			break;
		case R.id.tv_goodhabit:
			openWeb(WebAct.WEB_HABIT, AppConfig.WEB_HABIT_URL);
			break;
		default:
			break;
		}
	}

	private void openWeb(String title, String url) {
		Intent intent = new Intent(this, WebAct.class);
		intent.putExtra(WebAct.WEB_TITLE, title);
		intent.putExtra(WebAct.WEB_URL, url);
		ActivityUtil.startActivity(this, intent);
	}

	/**
	 * 在家登录的用户；在校或未登录时提示并返回null
	 */
	private User homeUser() {
		User user = App.getCurrentUser();
		// At school a logged-in user is still refused.
		if (user == null || AppLocalCache.getIsSchool()) {
			ToastUtil.showShortToast(this, R.string.feed_never_login_in_home);
			return null;
		}
		return user;
	}

	/**
	 * 个人信息只对在家登录的用户开放
	 */
	private void openMyDetailInfo() {
		User user = homeUser();
		if (user == null) {
			return;
		}
		Intent intent = new Intent(this, MyDetailInfoAct.class);
		intent.putExtra(MyDetailInfoAct.KEY_USER_ID, user.getId());
		ActivityUtil.startActivity(this, intent);
	}

	/**
	 * 我的空间同样只对在家登录的用户开放
	 */
	private void openMySpace() {
		if (homeUser() != null) {
			ActivityUtil.startActivity(this, new Intent(this, SpaceAct.class));
		}
	}

	private void confirmLogout() {
		new PromptOkCancel(this) {
			@Override
			protected void onOk() {
				logout();
			}
		}.show(R.string.prompt, R.string.confirm_logout);
	}

	/**
	 * 注销：清除会话和课堂账号密码，通知其他界面关闭，回到登录界面
	 */
	private void logout() {
		new EasyLocalTask<Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Session and credential clearing run off the main thread; the UI steps follow in
				// onPostExecute.
				getAppSession().clearAuthInfo();
				IKvRepertory storage = new KvPreferencer(getApplicationContext(), "muser");
				storage.writeString("usercode", "");
				storage.writeString("password", "");
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Polling stops before the logout broadcast, which every BaseAct receives, and the
				// login screen starts before this activity finishes.
				MessageCountPollThread.getInstance().stopPolling();
				sendBroadcast(new Intent("landevel.action.logout"));
				ActivityUtil.startActivity(MainAct.this, new Intent(MainAct.this, LoginAct.class), false);
				finish();
			}
		}.execute();
	}

	/**
	 * 课堂登录多次失败后带回的提示
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == LoginActivity.RESULT_OK && data != null) {
			ComFunction.MsgBox(this, data.getStringExtra("info"));
		}
	}

	@Override
	protected void onCallback(Intent intent) {
		super.onCallback(intent);
		String action = intent.getAction();
		if ("landevel.action.update_current_user".equals(action)) {
			fillHeader();
		} else if ("landevel.action.new.message.count.changed".equals(action)) {
			// Extras are keyed by String.valueOf of the message type; a missing key counts as 0
			// and hides the badge.
			showUnread(m_TvClassCircleUnread, intent.getIntExtra(String.valueOf(BaseMessage.Type.SCHOOLCIRCLE), 0));
			showUnread(m_TvHomeworkUnread, intent.getIntExtra(String.valueOf(BaseMessage.Type.HOMEWORK), 0));
		}
	}

	private void showUnread(TextView tvUnread, int count) {
		tvUnread.setText(String.valueOf(count));
		tvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 两秒内连按两次返回键退出
	 */
	@Override
	public void onBackPressed() {
		// Example: a press at 10,000 ms sets the mark; a press at 11,500 ms is 1,500 ms later and
		// exits, one at 12,500 ms only repeats the hint.
		if (System.currentTimeMillis() - m_lExitTime > 2000) {
			ToastUtil.showShortToast(this, R.string.click_again_to_exit);
			m_lExitTime = System.currentTimeMillis();
		} else {
			App.exit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (m_DailyTalkTask != null) {
			// A cancelled task skips onPostExecute, so the destroyed view's text is not set.
			m_DailyTalkTask.cancel(true);
		}
		MessageCountPollThread.getInstance().stopPolling();
	}
}
