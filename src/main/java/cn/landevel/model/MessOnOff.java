/*
 * Carries four int flags that Gson fills from the JSON keys hmessonoff, gumessonoff, semessonoff
 * and slmessonoff. Each getter and setter pair is named after one of those keys with an M prefix.
 */
package cn.landevel.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * The class declares no CREATOR, so the lint check for one is suppressed. Instances can be written
 * to a parcel, but this class offers no creator to read them back.
 */
@SuppressLint("ParcelCreator")
public class MessOnOff extends BaseModel implements Parcelable
{
	/**
	 * 消息助手
	 */
	@SerializedName("hmessonoff")
	private int m_strMHmessonoff;
	/**
	 * 成长档案
	 */
	@SerializedName("gumessonoff")
	private int m_GUgumessonoff;
	/**
	 * 校信通
	 */
	@SerializedName("semessonoff")
	private int m_SEmessonoff;

	/**
	 * Mapped from slmessonoff and read and written through getMslmessonoff and setMslmessonoff.
	 */
	@SerializedName("slmessonoff")
	private int m_nSLmessonoff;

	public int getMslmessonoff()
	{
		return m_nSLmessonoff;
	}

	public void setMslmessonoff(int mslmessonoff)
	{
		this.m_nSLmessonoff = mslmessonoff;
	}

	public int getMhmessonoff()
	{
		return m_strMHmessonoff;
	}

	public void setMhmessonoff(int mhmessonoff)
	{
		this.m_strMHmessonoff = mhmessonoff;
	}


	public int getMgumessonoff()
	{
		return m_GUgumessonoff;
	}

	public void setMgumessonoff(int mgumessonoff)
	{
		this.m_GUgumessonoff = mgumessonoff;
	}


	public int getMsemessonoff()
	{
		return m_SEmessonoff;
	}

	public void setMsemessonoff(int msemessonoff)
	{
		this.m_SEmessonoff = msemessonoff;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Hands writing to QuickSetParcelableUtil with this object, and flags are ignored.
		QuickSetParcelableUtil.write(dest, this);
	}

}
