package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 服务图片，只有图片地址
 */
public class ServicePic extends BaseModel implements Parcelable {

	@SerializedName("picurl")
	private String m_strPicUrl;

	public ServicePic() {
		super();
	}

	public static final Creator<ServicePic> CREATOR = new Creator<ServicePic>() {
		public ServicePic createFromParcel(Parcel source) {
			return (ServicePic) QuickSetParcelableUtil.read(source, ServicePic.class);
		}

		public ServicePic[] newArray(int size) {
			return new ServicePic[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public String getPicUrl() {
		return m_strPicUrl;
	}
}
