/*
 * Flat Gson model of one search result row, with keys named through SerializedName. Unlike
 * GetDiffPostObj.bloglist, which holds every field as text, it reads blogNo, logNo and addDate as
 * float and thumbnailCount as int. A float keeps only about seven significant digits, so longer
 * numbers come back rounded. It is not Serializable.
 */
package dorberel.com.homecookteacher.retrofit;

import com.google.gson.annotations.SerializedName;

public class GetDiffPostList {

	@SerializedName("blogNo")
	public float blogNo;
	@SerializedName("blogName")
	public String blogName;
	@SerializedName("blogId")
	public String blogId;
	@SerializedName("nickname")
	public String nickname;
	@SerializedName("profileImageURL")
	public String profileImageURL;
	@SerializedName("logNo")
	public float logNo;
	@SerializedName("title")
	public String title;
	@SerializedName("content")
	public String content;
	@SerializedName("addDate")
	public float addDate;
	@SerializedName("commentCount")
	public String commentCount;
	@SerializedName("thumbnailCount")
	public int thumbnailCount;
	@SerializedName("isVideoThumbnail")
	public Boolean isVideoThumbnail;
	@SerializedName("isVRThumbnail")
	public Boolean isVRThumbnail;
	@SerializedName("categoryName")
	public String categoryName;
	@SerializedName("url")
	public String url;
	@SerializedName("thumbnailUrl")
	public String thumbnailUrl;
}
