package cn.landevel.util.audio;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;
import cn.landevel.util.FileUtil;

import com.google.gson.GsonBuilder;

import java.io.File;

public class ZYAudio extends BaseModel implements Parcelable {

	public enum AudioStatus {
		PLAYING, // 播放中
		IDLE, // 空闲
		LOADING // 正在加载
	}

	private String audioUrl;

	private int duration;

	private String fileName;

	// 非网络属性
	private AudioStatus status = AudioStatus.IDLE;

	public ZYAudio() {
		super();
	}

	/**
	 * Returns audioUrl as stored; audioUrl must be set first, because startsWith is called on it.
	 */
	public String getAudioUrl() {
		// 兼容http 和 file:/// 开头
		String realUrl = null;
		if (audioUrl.startsWith("http://") || audioUrl.startsWith("https://")
				|| this.audioUrl.startsWith("file://")) {
			realUrl = audioUrl;
		} else {
			realUrl = audioUrl;
		}
		return realUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public AudioStatus getStatus() {
		return status;
	}

	public void setStatus(AudioStatus status) {
		this.status = status;
	}

	/**
	 * 获取录音本地路径
	 * 
	 * @return
	 */
	public String getAudioLocalPath() {
		if (audioUrl.startsWith("file://")) {
			return audioUrl.replace("file://", "");
		} else {
			return FileUtil.getAudioCacheDir().getAbsolutePath()
					+ File.separator + this.fileName + ".amr";
		}
	}

	/**
	 * 录音本地是否存在
	 * 
	 * @return
	 */
	public boolean hasSavedToLocalAudioCache() {
		File file = new File(getAudioLocalPath());
		// isFile keeps a directory of the same name from counting as cached audio.
		return file.exists() && file.isFile();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String toJsonString() {
		// Only fields marked with Gson's @Expose annotation are written.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create().toJson(this);
	}


	@Override
	public boolean equals(Object o) {
		// Two instances count as the same clip when their URLs match, whatever their status or
		// fileName; both URLs must be non-null.
		return o instanceof ZYAudio
				&& ((ZYAudio) o).getAudioUrl().equals(this.getAudioUrl());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout is produced and read by QuickSetParcelableUtil, so writing here and
		// reading in CREATOR must both go through it.
		QuickSetParcelableUtil.write(dest, this);
	}

	public static final Parcelable.Creator<ZYAudio> CREATOR = new Parcelable.Creator<ZYAudio>() {
		public ZYAudio createFromParcel(Parcel source) {
			return (ZYAudio) QuickSetParcelableUtil.read(source, ZYAudio.class);
		}

		public ZYAudio[] newArray(int size) {
			return new ZYAudio[size];
		}
	};

	
}
