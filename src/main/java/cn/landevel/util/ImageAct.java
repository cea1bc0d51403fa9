/*
 * Full-screen pager that shows one image from the "url" extra, the "pics" AttachPic list, or the
 * "servicePics" list, in that order of precedence. Each page first looks in the local
 * original-picture cache, keyed by a name derived from the url. On a miss it downloads on a new
 * thread, caches the bitmap and returns it to the main-thread handler through a Message. A tap on
 * an image closes the activity. The save button writes the current page's cached bitmap to the
 * system gallery in an async task.
 */
package cn.landevel.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalvodor.android.widget.HackyViewPager;
import cn.jalvodor.exception.BizFailure;
import cn.jalvodor.exception.ZYException;
import cn.landevel.R;
import cn.landevel.config.App;
import cn.landevel.model.AttachPic;
import cn.landevel.model.ServicePic;
import cn.landevel.task.BizDataAsyncTask;
import cn.landevel.ui.base.BaseReceiverAct;
import cn.landevel.util.image.ImageHolder;
import cn.landevel.util.image.LocalImageCacheUtil;
import cn.landevel.util.image.NetworkImageUtil;

import java.io.File;
import java.net.MalformedURLException;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAct extends BaseReceiverAct {
	private List<AttachPic> picList;//附件图片
	private List<ServicePic> servicePics;//服务图片
	private TextView tvPrompt;
	/**
	 * Current page: set from the intent, then updated by onPageSelected and read by the save
	 * button.
	 */
	private int index;
	private String imageUrl;
	private ImageButton btnSave;

	/**
	 * Created on the main thread, so the background loader can post results here. what 101 only
	 * hides the spinner; any other code shows the bitmap that loadImage stored as the view's tag.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				hideLoading((View) msg.obj);
			} else {
				setImageView(((View) msg.obj), (Bitmap) ((View) msg.obj)
						.getTag());
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);

		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.viewpager);
		tvPrompt = (TextView) findViewById(R.id.tv_pic_num_indicator);
		picList = getIntent().getParcelableArrayListExtra("pics");
		servicePics = getIntent().getParcelableArrayListExtra("servicePics");
		// Defaults to the first page.
		index = getIntent().getIntExtra("index", 0);
		imageUrl = getIntent().getStringExtra("url");
		// The counter only appears for more than one picture; if both lists are given, the
		// servicePics text is written last and wins.
		if (picList != null && picList.size() > 1)
			tvPrompt.setText((index + 1) + "/" + picList.size());
		if (servicePics != null && servicePics.size() > 1)
			tvPrompt.setText((index + 1) + "/" + servicePics.size());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				index = position;
				// picList takes precedence over servicePics whenever it is non-empty.
				if (picList != null && picList.size() > 0)
					tvPrompt.setText((index + 1) + "/" + picList.size());
				else if(servicePics != null && servicePics.size() > 0)
					tvPrompt.setText((index + 1) + "/" + servicePics.size());
			}
		});

		btnSave = (ImageButton) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String picUrl;
				// Same source precedence as setImageView; saving only works once the page's
				// original is in the local cache, otherwise a failure toast is shown.
				if(imageUrl != null && !imageUrl.equals(""))
					picUrl = imageUrl;
				else if(picList != null && picList.size() > 0)
					picUrl = picList.get(index).getPicUrl();
				else
					picUrl = servicePics.get(index).getPicUrl();
				final String picName = ImageHolder.getAttachImageName(picUrl);
				Bitmap bitmap = LocalImageCacheUtil.getOriginalPic(picName);
				if (bitmap == null) {
					App.Logger.t(ImageAct.this, R.string.pic_save_failure);
				} else {
					saveImage(bitmap, picName);
				}
			}
		});

		viewPager.setAdapter(adapter);
		// Opens on the page named by the intent's index.
		viewPager.setCurrentItem(index);
	}

	/**
	 * A field initializer, so it is assigned before onCreate sets it on the pager.
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			// With no url and an empty or missing picList, servicePics is read and must not be
			// null.
			return (imageUrl != null) ? 1 : ((picList != null && picList.size() > 0) ? picList.size() : servicePics.size());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a freshly inflated view; destroyItem removes it again.
			View view = View.inflate(container.getContext(),
					R.layout.image_show_item, null);
			setImageView(view, position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	@SuppressWarnings("deprecation")
	private void setImageView(View v, int position) {
		String picUrl;
		if(imageUrl != null && !imageUrl.equals(""))
			picUrl = imageUrl;
		else if(picList != null && picList.size() > 0)
			picUrl = picList.get(position).getPicUrl();
		else
			picUrl = servicePics.get(position).getPicUrl();
		String key = ImageHolder.getAttachImageName(picUrl);
		Bitmap b = LocalImageCacheUtil.getOriginalPic(key);
		if (b != null) {
			setImageView(v, b);
		} else {
			loadImage(v, picUrl);
		}
	}

	@SuppressWarnings("deprecation")
	private void setImageView(View v, Bitmap b) {
		// Hides the spinner before showing the bitmap.
		hideLoading(v);
		PhotoView imageView = (PhotoView) v.findViewById(R.id.image_data);
		imageView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View v, float x, float y) {
						finishWithAnim();
					}

				});
		if (imageView != null)
			imageView.setImageBitmap(b);
	}

	private void hideLoading(View v) {
		LinearLayout l = (LinearLayout) v.findViewById(R.id.ll_loading_image);
		l.setVisibility(View.GONE);
	}

	/**
	 * Starts a new thread for each cache miss and reports back through handler, since the view may
	 * only be touched on the main thread.
	 */
	private void loadImage(final View v, final String picUrl) {
		new Thread() {
			@Override
			public void run() {
				try {
					// On MalformedURLException only a stack trace is printed and no message is
					// sent, so the spinner stays.
					Bitmap b = NetworkImageUtil.getBitmap(picUrl, true);
					Message msg = new Message();
					if (b != null) {
						// Cached before posting, so later saves and re-created pages hit the
						// cache.
						LocalImageCacheUtil.putOriginalPic(b,
								ImageHolder.getAttachImageName(picUrl));
						v.setTag(b);
						msg.obj = v;
						msg.what = 100;
						handler.sendMessage(msg);
					} else {
						msg.obj = v;
						msg.what = 101;
						handler.sendMessage(msg);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 保存图片
	 */
	private boolean doSaveImage(Bitmap bitmap, String picName) {
		boolean result = false;
		try {
			// insertImage returns the content URI of the new row as a string; querying its DATA
			// column gives the file path used for the media-scan broadcast.
			String url = MediaStore.Images.Media.insertImage(
					getContentResolver(), bitmap, picName, "");
			Cursor cursor = getContentResolver().query(Uri.parse(url), null,
					null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				String fileName = cursor.getString(cursor
						.getColumnIndex(MediaStore.MediaColumns.DATA));
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(fileName))));
				cursor.close();
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			// Any exception, including a failed insert, yields false.
			result = false;
		}
		return result;
	}

	private void saveImage(final Bitmap bitmap, final String picName) {
		// The boolean from doSaveImage reaches onExecuteSucceeded, which picks the success or
		// failure toast.
		new BizDataAsyncTask<Boolean>() {
			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				return doSaveImage(bitmap, picName);
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				if (result)
					App.Logger.t(ImageAct.this, R.string.pic_save_success);
				else
					App.Logger.t(ImageAct.this, R.string.pic_save_failure);
			}
		}.execute();
	}
}
