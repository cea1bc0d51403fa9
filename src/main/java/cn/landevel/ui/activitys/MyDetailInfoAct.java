/*
 * Loads a user's profile (name, sex, avatar) and lets the viewer change the sex and the avatar,
 * then save. onCreate reads the target id or name, and retrieveUserDetail fetches the user in the
 * background; the first successful load copies rawUser into modifiedUser and binds the views. Sex
 * edits go through MySexSettingAct with request 1005, and avatar edits go camera or gallery, then
 * crop, then a Qiniu upload and UserBiz.updateParentFace. Edits are written into rawUser, and
 * back() offers to save them. A successful save sets isupload and reloads, and that reload closes
 * the screen.
 */
package cn.landevel.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvodor.android.utils.ActivityUtil;
import cn.jalvodor.android.utils.Compress;
import cn.jalvodor.android.widget.WaitingView;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.jalvodor.java.utils.StringUtil;
import cn.landevel.R;
import cn.landevel.api.biz.QINiuBiz;
import cn.landevel.api.biz.UserBiz;
import cn.landevel.config.App;
import cn.landevel.config.AppConfig;
import cn.landevel.model.AttachPic;
import cn.landevel.model.User;
import cn.landevel.model.UserDetail;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.task.FileTransferProgressTask;
import cn.landevel.ui.base.BaseReceiverAct;
import cn.landevel.util.ImageAct;
import cn.landevel.util.PromptOkCancel;
import cn.landevel.util.SelectPictureUtil;
import cn.landevel.util.image.CropImageActivity;
import cn.landevel.util.image.ImageHolder;
import cn.landevel.util.image.ImageZoomUtil;

import com.jalvodor.common.StringUtility;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MyDetailInfoAct extends BaseReceiverAct implements View.OnClickListener {

	/**
	 * Intent extra with the target user's id; when it is absent the id stays -1 and the lookup
	 * falls back to the name under KEY_USER_NAME.
	 */
	public static final String KEY_USER_ID = "key_user_id";
	public static final String KEY_USER_NAME = "key_user_name";
	public static final String KEY_USER_INSTANCE = "key_user_instance";

	/**
	 * User as loaded from the server; sex and face edits are written into it, and it is the object
	 * saveMyInfo sends.
	 */
	private User rawUser;
	/**
	 * Copy of rawUser made after the first load; the sex comparison, the username check and the
	 * avatar viewer read it.
	 */
	private User modifiedUser;
	/**
	 * Non-null only while a load is running, which keeps retrieveUserDetail from starting a second
	 * one.
	 */
	private BizDataAsyncTask<UserDetail> detailTask;
	private BizDataAsyncTask<Void> saveTask;

	private ImageView ivAvatar;
	private TextView tvName;
	private TextView tvSex;
	private LinearLayout llAvatar;
	private LinearLayout llSex;
	private Button btnBack;
	private Button btnSave;
	private WaitingView waitingView;

	/**
	 * File the camera writes to; read again when request 4765 returns.
	 */
	private File curCameraImage;
	private boolean isSexChanged = false;// 性别是否改变
	private boolean isFaceChanged = false;
	private String token;
	/**
	 * Set after a successful save so that the reload that follows closes the screen instead of
	 * rebinding the views.
	 */
	private boolean isupload = false;
	private int userId;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_detail_info);
		Intent intent = getIntent();
		// -1 marks "no id given" and selects the name-based lookup in doExecute.
		userId = intent.getIntExtra(KEY_USER_ID, -1);
		userName = intent.getStringExtra(KEY_USER_NAME);

		retrieveUserDetail();
	}

	private void retrieveUserDetail() {
		if (detailTask == null) {
			detailTask = new BizDataAsyncTask<UserDetail>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected UserDetail doExecute() throws ZYException, BizFailure {
					UserDetail result;
					// Own profile uses the no-argument lookup, another user's id uses the id
					// lookup, and no id uses the name, e.g. id -1 with name "abc" calls
					// detail_new("abc").
					if (userId != -1) {
						if (isLoginUser()) {
							result = UserBiz.detail_new();
						} else {
							result = UserBiz.detail_new(userId);
						}
					} else {
						result = UserBiz.detail_new(userName);
					}

					rawUser = result.getUser();
					if (result != null && rawUser != null) {
						// Refreshing userId from the loaded user lets a name-based lookup still be
						// matched against the logged-in user below.
						userId = rawUser.getId();
						// For the logged-in user, the loaded object is filled with the session
						// user's default org and replaces the cached session user.
						if (isLoginUser()) {
							rawUser.loadData(getAppSession().getCurrentUser().getDefaultOrgId());
							getAppSession().updateCacheUser(rawUser);
						}
					}
					return result;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// Clearing the field lets later calls, such as the reload after saving, start
					// a new task.
					detailTask = null;
				}

				@Override
				protected void onExecuteSucceeded(UserDetail result) {
					if (isupload) {
						finishWithAnim();
					} else {
						modifiedUser = new User(rawUser);
						init();
						setOnClickListener();
					}

					// Sent after every successful load, including the reload after a save.
					Intent intent = new Intent("landevel.action.update_current_user");
					sendBroadcast(intent);
				}
			};
			detailTask.execute();
		}
	}

	// 是否是登录用户
	private boolean isLoginUser() {
		User loginUser = getAppSession().getCurrentUser();
		// Compares against the session's current user, so the result depends on userId having been
		// filled first.
		return userId == loginUser.getId();
	}

	private void init() {
		btnBack = (Button) findViewById(R.id.btn_back);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);

		llAvatar = (LinearLayout) findViewById(R.id.my_photo_ll);
		llSex = (LinearLayout) findViewById(R.id.my_sex_ll);
		ivAvatar = (ImageView) findViewById(R.id.iv_my_photo);
		tvName = (TextView) findViewById(R.id.tv_my_name);
		tvSex = (TextView) findViewById(R.id.tv_my_sex);
		btnSave = (Button) findViewById(R.id.btn_save);

		ivAvatar.setOnClickListener(this);
		View tvNameLine = (View) findViewById(R.id.tv_name_line);
		tvNameLine.setOnClickListener(this);

		tvName.setText(rawUser.getUserName());
		// Sex codes are 0 for women and 1 for man, and any other value shows blank;
		// onActivityResult and MySexSettingAct use the same codes.
		switch (rawUser.getSex()) {
		case 0:
			tvSex.setText(R.string.women);
			break;
		case 1:
			tvSex.setText(R.string.man);
			break;
		default:
			tvSex.setText("");
			break;
		}

		// With no face value the avatar keeps whatever the layout shows.
		if (!StringUtil.isEmpty(rawUser.getFace())) {
			ImageHolder.setAvatar(ivAvatar, rawUser.getFace());
		}
	}

	private void setOnClickListener() {
		btnBack.setOnClickListener(this);
		llAvatar.setOnClickListener(this);
		llSex.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	/**
	 * Back and save both route to back(), whose prompt decides whether anything is saved.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			back();
			break;
		case R.id.btn_save:
			back();
			break;
		case R.id.my_photo_ll:
		case R.id.tv_name_line:
			setAvatar();
			break;
		case R.id.iv_my_photo:
			if (modifiedUser != null) {
				Intent intent = new Intent(this, ImageAct.class);
				ArrayList<AttachPic> picList = new ArrayList<AttachPic>();
				// The viewer gets a one-item list holding only the current face value.
				picList.add(new AttachPic(null, null, modifiedUser.getFace()));
				intent.putParcelableArrayListExtra("pics", picList);
				ActivityUtil.startActivity(this, intent);
			}
			break;
		case R.id.my_name_ll:
		case R.id.my_sex_ll:
			Intent intent = new Intent(this, MySexSettingAct.class);
			intent.putExtra(MySexSettingAct.KEY_USER_SEX, modifiedUser.getSex());
			// Request code 1005 is handled in onActivityResult, where the chosen sex is read back.
			ActivityUtil.startActivityForResult(this, intent, 1005);
			break;
		}
	}

	private void setAvatar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(R.array.select_picture, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The indexes follow R.array.select_picture: 0 opens the camera and 1 the gallery.
				switch (which) {
				case 0:
					getImageFromCamare();
					break;
				case 1:
					getImageFromFilesystem();
					break;
				}
			}
		});
		builder.create().show();
	}

	private void getImageFromCamare() {
		try {
			// The returned file is kept for the 4765 result; any exception is ignored and leaves
			// curCameraImage as it was.
			curCameraImage = SelectPictureUtil.selectPicFromCamera(this);
		} catch (Exception e) {
		}
	}

	private void getImageFromFilesystem() {
		SelectPictureUtil.selectPicFromSdCard(this);
	}

	/**
	 * Runs after the storage upload succeeds and passes the same key to UserBiz.updateParentFace.
	 * The returned face value goes into rawUser, and the local file is shown as a compressed,
	 * clipped bitmap before it is deleted.
	 */
	private void uploadAvatar(final File file, final String key) {
		FileTransferProgressTask<String> task = new FileTransferProgressTask<String>(this, R.string.uploading,
				R.string.upload) {
			@Override
			protected String doExecute() throws ZYException {
				return UserBiz.updateParentFace(file, key);
			}

			@Override
			protected void onExecuteSucceeded(String result) {
				rawUser.setFace(result);
				ivAvatar.setImageBitmap(ImageZoomUtil.clipImage(Compress.compressPicToBitmap(file)));
				file.delete();
				waitingView.hide();
			}
		};
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 4765 is the camera and 4766 the gallery; both send the image path to CropImageActivity
		// under request 31, whose result carries the cropped file.
		switch (requestCode) {
		case 4765:// 相机返回
			if (resultCode == RESULT_OK) {
				Intent cameraCropIntent = new Intent(MyDetailInfoAct.this, CropImageActivity.class);
				cameraCropIntent.putExtra("key_source_image_path", curCameraImage.getAbsolutePath());
				ActivityUtil.startActivityForResult(this, cameraCropIntent, 31);
			}
			break;

		case 4766:
			if (resultCode == RESULT_OK) {
				Intent fileCropIntent = new Intent(this, CropImageActivity.class);
				fileCropIntent.putExtra("key_source_image_path",
						SelectPictureUtil.getPicRealPathFromURI(this, data));
				ActivityUtil.startActivityForResult(this, fileCropIntent, 31);
			}
			break;

		case 31:
			// Only result code 46 means the crop produced a file.
			if (resultCode == 46) {
				File imgFile = (File) data.getSerializableExtra("key_croped_image_path");
				upload(imgFile);
			}
			break;

		case 1005:
			// -1 if the picker returned no value, which shows a blank sex.
			int sex = data.getIntExtra(MySexSettingAct.KEY_USER_SEX, -1);
			// Compared with the loaded copy in modifiedUser; picking the original sex again gives
			// false.
			isSexChanged = (sex != modifiedUser.getSex());
			switch (sex) {
			case 0:
				tvSex.setText(R.string.women);
				break;
			case 1:
				tvSex.setText(R.string.man);
				break;
			default:
				tvSex.setText("");
				break;
			}

			// Written to rawUser because that is the object saveMyInfo sends to the server.
			rawUser.setSex(sex);
			break;
		}
	}

	/**
	 * Runs on a plain thread: fetches an upload token, makes a unique key and hands the file to
	 * UploadManager. Token errors are only printed, so nothing changes on screen.
	 */
	private void upload(final File file) {
		new Thread(new Runnable() {
			public void run() {
				try {
					token = QINiuBiz.getUploadTokens();
					String key = StringUtility.getUniqueId();
					UploadManager uploadManager = new UploadManager(AppConfig.getUploadConfiguration());
					uploadManager.put(file, key, token, new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							// A failed upload leaves isFaceChanged false and skips the server face
							// update.
							if (info.isOK()) {
								uploadAvatar(file, key);
								isFaceChanged = true;
							}
						}
					}, null);
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (ZYException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 个人信息是否改变
	private boolean isInfoChanged() {
		return isSexChanged || isFaceChanged;
	}

	private void back() {
		// Nothing changed, so the screen closes without a prompt.
		if (!isInfoChanged()) {
			finishWithAnim();
			return;
		}

		// An empty username on the loaded copy blocks leaving with a toast and no prompt.
		if (StringUtil.isEmpty(modifiedUser.getUserName())) {
			App.Logger.t(this, R.string.msg_user_name_empty);
			return;
		}

		// OK saves and then reloads, while cancel drops the edits and closes.
		new PromptOkCancel(this) {
			@Override
			protected void onOk() {
				saveMyInfo();
			}

			@Override
			protected void onCancel() {
				finishWithAnim();

			}
		}.show(R.string.prompt, R.string.user_info_has_changed, R.string.save, R.string.cancel);
	}

	private void saveMyInfo() {
		// Sends rawUser with the new sex and face. On success isupload is set before
		// retrieveUserDetail, so that load finishes the screen.
		saveTask = new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				UserBiz.update(rawUser);
				return null;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				isupload = true;
				retrieveUserDetail();
			}
		};
		saveTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the save task is cancelled here.
		if (saveTask != null) {
			saveTask.cancel(true);
		}
	}

}
