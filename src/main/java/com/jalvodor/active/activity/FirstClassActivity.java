/*
 * Serves as the app's home screen. On creation it sizes the preview and button panels from the
 * screen height and shows the version. It then loads the stored classroom review JSON into the
 * shared AsApp.Classroom.ClassroomReviewInfos, deletes reviews older than a cutoff, and checks a
 * remote version descriptor in the background. If the remote version differs from the local one, a
 * confirmation dialog offers the update; accepting it downloads the package, saves it, and
 * installs it only when its signatures match the running app. Click handlers open the other
 * screens.
 */
package com.jalvodor.active.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvodor.active.baseclass.BaseReceiveActivity;
import com.jalvodor.active.classes.R;
import com.jalvodor.active.model.ClassroomReviews;
import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.AppFunction;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.actives.AsApp;
import com.jalvodor.data.JsonMap;
import com.jalvodor.data.JsonResolver;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.homework.activity.LoginHomeworkActivity;
import com.jalvodor.net.WebHttpClient;

import java.util.Arrays;
import java.util.Date;

public class FirstClassActivity extends BaseReceiveActivity
{
	private LinearLayout m_llImageButton;
	private FrameLayout m_flPreviewImage;

	/**
	 * These three fields are written by the background step of checkVersion and read later by its
	 * result callback and the dialog. They stay null until a check succeeds.
	 */
	private String m_strVersion = null;
	private String m_strDownloadUrl;
	private String m_strMessage = null;

	// 生命周期 //


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_class);

		init();
	}


	// 初始化 //


	private void init()
	{
		// The flag comes from the base class. When it is false, every view field stays null and
		// none of the loading or version checks run.
		if(!m_bInitSuccessed)
		{
			return;
		}

		m_flPreviewImage = (FrameLayout) findViewById(R.id.flPreviewImage);
		m_llImageButton = (LinearLayout) findViewById(R.id.llImageButton);

		// 获得高度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int nHeight = dm.heightPixels;
		// For a 1920 px tall screen, the preview gets 960 px and the button row 768 px. The cast
		// then truncates any fraction.
		float fHeightImage = (float) (nHeight / 2.0);
		float fHeightLayout = (float) (nHeight / 2.5);
		ViewGroup.LayoutParams lpImage = m_flPreviewImage.getLayoutParams();
		lpImage.height = (int) fHeightImage;
		m_flPreviewImage.setLayoutParams(lpImage);
		ViewGroup.LayoutParams lpLayout = m_llImageButton.getLayoutParams();
		lpLayout.height = (int) fHeightLayout;
		m_llImageButton.setLayoutParams(lpLayout);

		// 获取版本号
		String strVer = getString(R.string.common_version);
		// The resource string is a format pattern, and the local version text fills its
		// placeholder.
		strVer = String.format(strVer, ComFunction.getVesion(this));
		((TextView) findViewById(R.id.textViewVersion)).setText(strVer);

		// 加载回顾数据
		loadClassroomReviews();

		// 删除过期的回顾数据
		removeClassroomReview();


		// 检查新版本
		checkVersion();
	}

	// 加载回顾数据
	private void loadClassroomReviews()
	{
		ClassroomReviews reviews = new ClassroomReviews();
		// The shared holder is assigned before parsing, so it is a non-null object even when the
		// file is missing or unreadable.
		AsApp.Classroom.ClassroomReviewInfos = reviews;

		String strFileName;
		byte[] data;
		String strJson;
		String info;

		// 加载JSON数据
		strFileName = ComFunction.getStorageDirectory(this, ".allrun_active_lesson")
				+ "classroom_review.dat";

		data = ComFunction.loadFromFile(strFileName);
		if(data != null)
		{
			try
			{
				// This decodes the file bytes with the platform default charset.
				strJson = new String(data);
				reviews.jsonDecompose(strJson);
			}
			catch(Exception e)
			{
				info = getString(R.string.common_parse_failed);
				ComFunction.showError(this, info, e.getMessage());
			}
		}
	}

	// 删除过期的回顾数据
	private void removeClassroomReview()
	{
		long nTimeStamp = new Date().getTime();
		long dec = 10368000000L;	// 10368000000 毫秒 = 120 天
		nTimeStamp = nTimeStamp - dec;
		Date delDate = new Date(nTimeStamp);
		try {
			// A failure here is only reported. Initialization continues, so the version check
			// still runs.
			AppFunction.removeClassroomReview(getApplicationContext(), delDate);
		} catch (Exception e) {

			String info = getString(R.string.classroomreview_data_delete_failed);
			ComFunction.showError(this, info, e.getMessage());
		}
	}

	// 检查版本
	private void checkVersion()
	{
		// doBackground returns null on success and otherwise the exception. onExecuteResult treats
		// any non-null value as failure.
		new EasyThread<Object>(){

			@Override
			protected Object doBackground()
			{
				Exception e;

				WebHttpClient http = new WebHttpClient("application/json", "UTF-8");
				http.setHttpMethod("GET");
				try
				{
					// Setting the system property overrides the default descriptor address.
					String url = System.getProperty("activeclass.version.url", "http://www.vendor.example/activeclass/version.html");
					http.setAddress(url);
					http.execute();
				}
				catch (Exception e1)
				{
					return e1;
				}
				String json = http.getResponseString();

				JsonMap map = JsonResolver.decodeJsonMap(json);
				try
				{
					m_strVersion = map.getString("version");
					m_strDownloadUrl = map.getString("downloadurl");
					m_strMessage = map.getString("message");
					e = null;
				}
				catch (Exception e1)
				{
					e = e1;
				}

				return e;
			}

			@Override
			protected void onExecuteResult(Object t)
			{
				// On any network or parse error the user gets no prompt and no message.
				if(t != null)return;

				// This is a plain string inequality, not an ordering. A remote "1.1.9" against a
				// local "1.2.0" still shows the prompt.
				if(!ComFunction.getVesion(FirstClassActivity.this).equals(m_strVersion))
				{
					String buttonYes = getString(R.string.common_button_yes);
					String buttonNo = getString(R.string.common_button_no);
					new ConfirmCancelDialog(FirstClassActivity.this)
					{
						@Override
						protected void onOkClick()
						{
							downloadSetupFile(m_strDownloadUrl);
						}

						@Override
						protected void onCancelClick(){}
					}.show(m_strMessage, buttonYes, buttonNo);
				}
			}
		};
	}

	// 下载更新文件
	private void downloadSetupFile(final String strUrl)
	{
		new EasyThread<Object>(){

			@Override
			protected Object doBackground()
			{
				Exception e;

				WebHttpClient http = new WebHttpClient("application/octet-stream");
				http.setHttpMethod("GET");
				try
				{
					http.setAddress(strUrl);
					http.execute();
				}
				catch (Exception e1)
				{
					return e1;
				}

				// Only HTTP 200 writes the file. Any other code becomes a download-failed
				// exception that is shown to the user.
				int n = http.getResponseCode();
				if(n == 200)
				{
					String strFileName = ComFunction.getStorageDirectory(getApplicationContext(),
							".allrun_active_lesson") + "allrun.active.class.apk";
					byte[] data = http.getResponseContent();
					try
					{
						ComFunction.byteSaveToFile(strFileName, data);
					}
					catch (Exception e1)
					{
						return e1;
					}

					// 安装新版本
					if(!isSignedLikeSelf(strFileName))
					{
						return new Exception(getString(R.string.main_down_failed));
					}
					ComFunction.installApk(getApplicationContext(), strFileName);
					e = null;
				}
				else
				{
					e = new Exception(getString(R.string.main_down_failed));
				}

				return e;
			}

			@Override
			protected void onExecuteResult(Object t)
			{
				if(t != null)
				{
					String info = getString(R.string.main_down_failed);
					String error = ((Exception)t).toString();
					ComFunction.showError(FirstClassActivity.this, info, error);
				}
			}
		};
	}

	// 校验安装包签名与当前应用一致
	private boolean isSignedLikeSelf(String strFileName)
	{
		PackageManager pm = getPackageManager();
		// If the archive cannot be parsed or has no signatures, the result is false before the
		// app's own info is read.
		PackageInfo archive = pm.getPackageArchiveInfo(strFileName, PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		try
		{
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element in order, so both the number and the order
			// of signatures must match.
			return self.signatures != null && Arrays.equals(self.signatures, archive.signatures);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}


	// 事件 //


	public void onActiveClassroomClick(View v)
	{
		// Request code 1 is passed, but onActivityResult does not check it. Any OK result carrying
		// data shows its "info" extra.
		startActivityForResult(new Intent(this, LoginActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A message box appears only for RESULT_OK with a non-null intent. Other results are
		// ignored silently.
		if(resultCode == LoginActivity.RESULT_OK && data != null)
			ComFunction.MsgBox(this, data.getStringExtra("info"));
	}

	public void onClassReviewClick(View v)
	{
		Intent intent = new Intent(this, ClassroomReviewActivity.class);
		startActivity(intent);
	}

	public void onHomeworkClick(View v)
	{
		Intent intent = new Intent(getApplication(), LoginHomeworkActivity.class);
		startActivity(intent);
	}

	public void onAbilityTrainingClick(View v)
	{
	    // The activity is started from the application context rather than this activity.
	    Intent intent = new Intent(getApplicationContext(),OutwardBoundActivity.class);
	    startActivity(intent);
	}

	public void onParty3InteractionClick(View v)
	{
		String strUrl = "http://d.vendor.example/hdktfind/index.htm";
		// The page opens in an external browser instead of inside the app.
		ComFunction.openUrlByExplorer(this, strUrl);
	}

}
