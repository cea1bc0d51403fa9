/*
 * Registers one broadcast receiver per activity instance when it is created and removes it when
 * the activity is destroyed, so a subclass hears app broadcasts only while it exists. Every
 * matching intent is forwarded to onCallback, which is empty here, so a subclass that does not
 * override it ignores them. The filter lists named landevel actions, actions built as "broadcast"
 * plus a number, and the screen off, screen on and unlock system actions. Separately, onFeedback
 * closes the activity for the logout, organisation creation and token exception actions.
 */
package cn.landevel.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * 含有Receiver的Act的基类
 */
public abstract class BaseReceiverAct extends BaseAct {
	/**
	 * Null until onCreate runs initReceiver; onDestroy relies on that to skip unregistering when
	 * registration never happened.
	 */
	protected BroadcastReceiver m_Receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate so the base class setup comes first; broadcasts are delivered
		// on the main thread, so none can arrive before onCreate returns.
		initReceiver();
	}

	private void initReceiver() {
		m_Receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The qualified this reaches the enclosing activity, so an overriding onCallback
				// in the concrete subclass receives the intent unchanged.
				BaseReceiverAct.this.onCallback(intent);
			}
		};

		// An incoming action matches only if it equals one of the added strings exactly; adding
		// the same action twice would not change matching.
		IntentFilter filter = new IntentFilter();

		filter.addAction("landevel.action.create.org.ok");
		filter.addAction("landevel.action.apply.org.ok");
		filter.addAction("landevel.action.choose.area.ok");
		filter.addAction("landevel.action.subscribe.one.serving");
		filter.addAction("landevel.action.unsubscribe.one.serving");
		filter.addAction("landevel.action.plmessage.has.changed");
		filter.addAction("landevel.action.apply.group");
		filter.addAction("landevel.action.exit.group");
		filter.addAction("landevel.action.logout");
		filter.addAction("landevel.action.create.common.weibo.ok");
		filter.addAction("landevel.action.account.password.not.correct");
		filter.addAction("landevel.action.new.message.count.changed");//未查阅消息数量变更
		filter.addAction("landevel.action.sending.group.weibo");// 正在发送群微博
		filter.addAction("landevel.action.create.group.weibo.ok");//创建群微博成功
		filter.addAction("landevel.action.create.group.weibo.ng");//创建群微博失败
		filter.addAction("landevel.action.reset.password.ok");// 重设密码成功
		filter.addAction("landevel.action.apply.org.without.approve.ok");//直接申请机构成功
		filter.addAction("landevel.action.token.exception");//token异常
		filter.addAction("landevel.action.update_current_user");//更新用户自己的信息
		filter.addAction("landevel.action.auth.sina.ok");//新浪授权成功
		filter.addAction("landevel.action.exit.some.org");//退出其他机构成功
		filter.addAction("landevel.action.new.message.count.update");//未读消息数量更新
		//成绩反馈新消息
		filter.addAction("landevel.action.add.ctresult");
		filter.addAction("landevel.action.update.ctresult");
		filter.addAction("landevel.action.remove.ctresult");
		//作业
		filter.addAction("landevel.action.create.common.homework.ok");
		filter.addAction("landevel.action.create.common.homework.ng");
		filter.addAction("landevel.action.sending.common.homework");
		
		filter.addAction("landevel.action.create.common.answer.ok");
		filter.addAction("landevel.action.sending.common.answer");
		filter.addAction("landevel.action.create.common.answer.ng");
		
		filter.addAction("landevel.action.create.common.care.ok");
		filter.addAction("landevel.action.create.common.care.ng");
		filter.addAction("landevel.action.sending.common.care");
		
		filter.addAction("landevel.action.create.common.showedu.ok");
		filter.addAction("landevel.action.create.common.showedu.ng");
		filter.addAction("landevel.action.sending.common.showedu");
		
		filter.addAction("landevel.action.create.common.showedureply.ok");
		filter.addAction("landevel.action.create.common.showedureply.ng");
		filter.addAction("landevel.action.sending.common.showedureply");
		
		filter.addAction("landevel.action.refresh.habitsignin.sending");
		filter.addAction("landevel.action.refresh.habitsignin.sendok");
		filter.addAction("landevel.action.refresh.habitsignin.sendng");
		
		filter.addAction("landevel.action.select.area.ok");
		filter.addAction("landevel.action.wx.pay.ok");// 微信支付成功
		filter.addAction("landevel.action.wx.pay.fal");// 微信支付失败
		filter.addAction("landevel.action.wx.pay.user");// 微信支付用户取消
		filter.addAction("landevel.action.register.ok.set.phonenumber");//注册成功，设置电话号码
		
		// 以"broadcast"加编号命名的广播
		String prefix = "broadcast";
		// Concatenation yields plain strings such as "broadcast258", and a sender must use that
		// exact action text to reach this receiver.
		filter.addAction(prefix + 258);
		filter.addAction(prefix + 264);
		filter.addAction(prefix + 265);
		filter.addAction(prefix + 266);
		filter.addAction(prefix + 54);
		filter.addAction(prefix + 514);
		filter.addAction(prefix + 515);
		filter.addAction(prefix + 563);
		filter.addAction(prefix + 516);
		filter.addAction(prefix + 517);
		filter.addAction(prefix + 518);
		filter.addAction(prefix + 521);
		filter.addAction(prefix + 522);
		filter.addAction(prefix + 528);
		filter.addAction(prefix + 529);
		filter.addAction(prefix + 533);
		filter.addAction(prefix + 535);
		filter.addAction(prefix + 536);
		filter.addAction(prefix + 537);
		filter.addAction(prefix + 539);
		filter.addAction(prefix + 542);
		filter.addAction(prefix + 543);
		filter.addAction(prefix + 541);
		filter.addAction(prefix + 545);
		filter.addAction(prefix + 546);
		filter.addAction(prefix + 547);
		filter.addAction(prefix + 548);
		filter.addAction(prefix + 550);
		filter.addAction(prefix + 551);
		filter.addAction(prefix + 556);
		filter.addAction(prefix + 558);
		filter.addAction(prefix + 561);
		filter.addAction(prefix + 769);
		filter.addAction(prefix + 771);
		filter.addAction(prefix + 770);
		filter.addAction(prefix + 800);
		filter.addAction(prefix + 802);
		filter.addAction(prefix + 801);
		filter.addAction(prefix + 1);
		filter.addAction(prefix + 2);
		
		// System screen events are included, so onCallback also runs when the screen turns off,
		// turns on or is unlocked.
		filter.addAction(Intent.ACTION_SCREEN_OFF); // 屏幕灭屏
		filter.addAction(Intent.ACTION_SCREEN_ON); // 屏幕亮屏
		filter.addAction(Intent.ACTION_USER_PRESENT); // 解锁
		
		filter.addAction(prefix + 579);
		filter.addAction(prefix + 576);
		filter.addAction(prefix + 577);
		filter.addAction(prefix + 3);
		
		// From API 33 the RECEIVER_NOT_EXPORTED flag limits delivery to this app; the older
		// overload takes a required sender permission and a null handler, which means delivery on
		// the main thread.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(m_Receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Below API 33 the app's signature permission keeps other apps' broadcasts out.
			registerReceiver(m_Receiver, filter, getPackageName() + ".permission.BROADCAST", null);
		}
	}

	/**
	 * Only logout, organisation creation success and token exception end the activity; any other
	 * action passes through with no effect here.
	 */
	@Override
	protected void onFeedback(Intent oIntent) {
		String action = oIntent.getAction();
		if (action.equals("landevel.action.logout")||action.equals("landevel.action.create.org.ok")
				||action.equals("landevel.action.token.exception")) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Guards the case where onCreate never reached registration, since unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (m_Receiver != null) {
			unregisterReceiver(m_Receiver);
		}
	}

	/**
	 * Receives every broadcast that passes the filter, on the main thread; it does nothing, so a
	 * subclass that wants these events must override it.
	 */
	protected void onCallback(Intent oIntent) {
		;
	}
}
