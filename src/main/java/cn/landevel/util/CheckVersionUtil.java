/*
 * Checks a remote endpoint for a newer app version and, if the user agrees, downloads, verifies
 * and installs it. checkVersion sends a GET request on a background EasyThread and parses the JSON
 * reply into the version, url and message fields. On the result callback it compares that version
 * with the installed version name and shows a confirm dialog. Its OK button calls downloadApk,
 * which runs a BizDataAsyncTask to save the archive to external storage and check its package name
 * and signatures against the running app before installing. ApkDownloadCallback posts progress
 * notifications while the file downloads.
 */
package cn.landevel.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.jalvodor.android.utils.DeviceUtil;
import cn.jalvodor.android.utils.HttpUtil;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.config.AppConfig;
import cn.landevel.task.BizDataAsyncTask;

import com.jalvodor.active.thread.EasyThread;
import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.dialog.ConfirmCancelDialog;
import com.jalvodor.net.WebHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 版本更新检测工具类
 */
public class CheckVersionUtil {
	/**
	 * Used for resources, dialogs, the package manager and the notification service.
	 */
	private Context m_Context;
	/**
	 * These three stay null until a check parses successfully; they are written by doBackground
	 * and read later by onExecuteResult and by the dialog's OK handler.
	 */
	private String m_strVersion = null;
	private String m_strMessage = null;
	private String m_strDownloadUrl;
	/**
	 * Holds the most recent download task; each OK click replaces it with a new one.
	 */
	private BizDataAsyncTask<File> apkDownloadTask;

	public CheckVersionUtil(Context context) {
		m_Context = context;
	}

	/**
	 * 检查版本信息(是否需要更新)
	 */
	public void checkVersion(final boolean silent) {
		// EasyThread's constructor starts the thread; the fields below are only filled once
		// doBackground runs.
		EasyThread<Object> easyThread = new EasyThread<Object>() {

			// Returns null on success or the caught exception; any non-null result makes
			// onExecuteResult do nothing, so failures show no toast even when silent is false.
			@Override
			protected Object doBackground() {
				WebHttpClient client = new WebHttpClient("application/json",
						"UTF-8");
				client.setHttpMethod("GET");
				try {
					// Errors from setting the address or executing the request are returned as the
					// result, not thrown.
					client.setAddress(AppConfig.VERSION_DETECTION_URL);
					client.execute();
				} catch (Exception e) {
					return e;
				}

				String strRet = client.getResponseString();

				try {
					// getString throws when a key is missing, so a reply without all three keys
					// counts as failure; fields assigned before the missing key keep their new
					// values.
					JSONObject jsonObject = new JSONObject(strRet);
					m_strVersion = jsonObject.getString("version");
					m_strDownloadUrl = jsonObject.getString("url");
					m_strMessage = jsonObject.getString("message");
				} catch (Exception e) {
					return e;
				}

				return null;
			}

			// Receives doBackground's return value; only null goes on to the comparison.
			protected void onExecuteResult(Object result) {
				if (result == null) {
					// 版本信息判断
					String sCurrentVersion = DeviceUtil
							.getVesionName(m_Context);
					// Plain string inequality, not an ordering: installed "2.0" and server "1.9"
					// still differ, so the dialog is shown.
					if (!sCurrentVersion.equals(m_strVersion)) {
						String sYes = m_Context
								.getString(R.string.common_button_yes);
						String sNo = m_Context
								.getString(R.string.common_button_no);
						ConfirmCancelDialog confirmDialog = new ConfirmCancelDialog(
								m_Context) {
							@Override
							protected void onOkClick() {
								// Reads the url field at click time, so it uses the value from the
								// latest successful check.
								downloadApk(m_strDownloadUrl);
							}

							@Override
							protected void onCancelClick() {
							}
						};
						confirmDialog.show(m_strMessage, "提示", sYes, sNo);
					} else {
						// silent only hides the up-to-date toast; a differing version always shows
						// the dialog.
						if (!silent)
							ToastUtil.showShortToast(m_Context,
									R.string.already_new_version);
					}
				}
			}
		};
	}
	
	/**
	 * 下载apk文件并安装
	 * @param newApkUrl
	 */
	private void downloadApk(final String newApkUrl){
		// Success installs the downloaded file; an exception and a business failure both show the
		// same toast.
		apkDownloadTask = new BizDataAsyncTask<File>() {

			@Override
			protected void onExecuteSucceeded(File result) {
				ComFunction.installApk(m_Context, result.getAbsolutePath());
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				ToastUtil.showShortToast(m_Context, R.string.msg_new_version_detect_exception);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				ToastUtil.showShortToast(m_Context, R.string.msg_new_version_detect_exception);
			}

			@Override
			protected File doExecute() throws ZYException, BizFailure {
				//下载apk文件到指定目录(edumobilestudent文件夹下)
				File destFolder = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "landevel");
				// mkdirs also creates missing parent folders; if it fails, the download below
				// fails and is reported as a ZYException.
				if(!destFolder.exists()){
					destFolder.mkdirs();
				}
				// The same path is used for every download.
				File newAppFile = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "landevel", "LandeVel.apk");
				try {
					// A fresh callback per download, so its progress and first-post state start
					// over each time.
					HttpUtil.downloadFile(newApkUrl, newAppFile, new ApkDownloadCallback());
				} catch (IOException e) {
					throw new ZYException("download apk failure");
				}
				// An archive whose package name or signatures differ from the installed app is
				// deleted and reported as a failure, so installApk only receives a matching file.
				if (!isSignedLikeInstalledApp(newAppFile)) {
					newAppFile.delete();
					throw new ZYException("download apk failure");
				}
				return newAppFile;
			}
		};
		apkDownloadTask.execute();
	}

	/**
	 * 校验apk的包名和签名是否与当前应用一致
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		// Any exception, such as an unparsable archive, yields false.
		try {
			PackageManager pm = m_Context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(
					m_Context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires at least one signature in the archive; Arrays.equals compares the two
			// signature arrays element by element and in order.
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& installed.packageName.equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Rebuilds the notification on every progress call but posts it only on the first call and
	 * whenever the whole percentage rises; id 0 makes each post replace the previous one.
	 */
	private class ApkDownloadCallback implements HttpUtil.IDownloadCallback{
		private NotificationManager updateNotificationManager = null;
		private Notification updateNotification = null;
		private Intent updateIntent = null;
		private PendingIntent updatePendingIntent = null;
		/**
		 * Last whole percentage that was posted.
		 */
		private int m_nProgress = 0;
		/**
		 * True until the first notification has been posted.
		 */
		private boolean m_bFrist = true;


		@Override
		public void onProgress(long currentSize, long totalSize) {
			
			updateNotificationManager = (NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE);
			updateNotification = new Notification();
			updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateIntent
					.setType("application/vnd.android.package-archive");
			updatePendingIntent = PendingIntent.getActivity(m_Context, 0,
					updateIntent, 0);
			if(Build.VERSION.SDK_INT <= 11)
				updateNotification.contentIntent = updatePendingIntent;
			updateNotification.icon = R.drawable.ic_icon;
			updateNotification.tickerText = "开始下载";
			// Example: 512 of 2048 bytes gives 512 * 100 / 2048 = 25, shown as "25%".
			if (currentSize != totalSize) {
				updateNotification.setLatestEventInfo(m_Context, "正在下载",
						currentSize * 100 / totalSize + "%", null);

			} else {
				// On completion the notification cancels itself when tapped and carries the
				// pending intent.
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotification.setLatestEventInfo(m_Context, "下载完成",
						100 + "%", updatePendingIntent);
			}
			if (m_bFrist) {
				m_bFrist = false;
				updateNotificationManager.notify(0, updateNotification);
			} else {
				// Example: last posted 25, now 2060 of 8000 bytes gives 25, so nothing is posted;
				// at 2080 it gives 26 and is posted.
				if ((int) (currentSize * 100 / totalSize) > (m_nProgress)) {
					m_nProgress = (int) (currentSize * 100 / totalSize);
					updateNotificationManager.notify(0, updateNotification);
				}

			}
		
			
		}
		
	}
}
