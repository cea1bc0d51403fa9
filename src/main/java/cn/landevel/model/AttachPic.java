/*
 * Describes one attached picture: its full-size, middle and small thumbnail addresses, an
 * attachment id, and a file name taken from the picture address. It can be built from a server
 * JSON object or from three path strings. Gson serializes it back to JSON under the
 * @SerializedName keys, and it crosses components as a Parcelable through QuickSetParcelableUtil.
 */
package cn.landevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.jalvodor.android.utils.QuickSetParcelableUtil;
import cn.jalvodor.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachPic extends BaseModel implements Parcelable {

	@SerializedName("url")
	@Expose
	protected String url;
	@SerializedName("type_data")
	@Expose
	protected String typeData;
	@SerializedName("file_name")
	@Expose
	protected String fileName;
	@SerializedName("thumburl")
	@Expose
	protected String thumbUrl;
	@SerializedName("type")
	private String type= "image";
	@SerializedName("thumbmiddleurl")
	@Expose
	private String thumbMiddleUrl;
	@SerializedName("picurl")
	@Expose
	private String picUrl;
	@SerializedName("attach_id")
	private String attachId;

	public AttachPic() {
		super();
	}
	
	/**
	 * Fills only the three picture fields, so fileName, typeData, attachId and url stay null.
	 */
	public AttachPic(String filePath, String pic, String picNet) {
		super();
		this.thumbUrl = filePath;
		this.thumbMiddleUrl = pic;
		this.picUrl = picNet;
	}
	

	public static final Creator<AttachPic> CREATOR = new Creator<AttachPic>() {

		public AttachPic createFromParcel(Parcel source) {
			AttachPic weiboPic = (AttachPic) QuickSetParcelableUtil.read(source,
					AttachPic.class);
			return weiboPic;
		}

		public AttachPic[] newArray(int size) {
			return new AttachPic[size];
		}
	};

	/**
	 * All four keys are required, since getString throws JSONException when one is missing.
	 * genPicName must run after picUrl is set.
	 */
	public AttachPic(JSONObject attachPicData) throws JSONException {
		super();
		this.picUrl = attachPicData.getString("picurl");
		this.thumbUrl = attachPicData.getString("thumburl");
		this.thumbMiddleUrl = attachPicData.getString("thumbmiddleurl");
		this.attachId = attachPicData.getString("attach_id");
		genPicName();
	}
	
	/**
	 * Takes the last slash-separated segment of picUrl: "a/b/c.jpg" gives "c.jpg". Because split
	 * drops trailing empty segments, "a/b/" gives "b".
	 */
	private void genPicName() {
		String[] strs = picUrl.split("/");
		typeData = strs[strs.length - 1];
		fileName = typeData;
	}

	/**
	 * Returns the middle thumbnail, not the thumbUrl field that setThumbUrl and the constructors
	 * write.
	 */
	public String getThumbUrl() {
		return getThumbMiddleUrl();
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Yields the stored value, which must be non-null because startsWith is called on it.
	 */
	public String getThumbMiddleUrl() {
		return (thumbMiddleUrl.startsWith("http://") || thumbMiddleUrl.startsWith("file://")) ? thumbMiddleUrl : thumbMiddleUrl;
	}

	public void setThumbMiddleUrl(String thumbMiddleUrl) {
		this.thumbMiddleUrl = thumbMiddleUrl;
	}

	/**
	 * Yields the stored picUrl, which must be non-null because startsWith is called on it.
	 */
	public String getPicUrl() {
		return (picUrl.startsWith("http://") || picUrl.startsWith("file://")) ?  picUrl : picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}
	
	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/**
	 * Returns the raw picUrl field without calling getPicUrl, so a null value is returned instead
	 * of throwing.
	 */
	public String getCoverUrl() {
		return picUrl;
	}
	
	
}
