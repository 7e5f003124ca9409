/*
 * Gson model of the result object in a blog search response, as ReceipePostFragment parses it
 * after removing the guard prefix. Paging fields come first, then the rows in list, then echoes of
 * the request such as sortType, searchType and query. Rows use the inner bloglist type and are
 * Serializable, so a single row can be put into an Intent extra.
 */
package dorberel.com.homecookteacher.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetDiffPostObj implements Serializable {

	@SerializedName("currentPage")
	public int currentPage;
	@SerializedName("totalCount")
	public int totalCount;
	/**
	 * ReceipePostFragment copies this into mTotalPage and asks for more pages only while the
	 * current page is below it; a missing key leaves 0, so paging stops after page one.
	 */
	@SerializedName("totalPage")
	public int totalPage;
	@SerializedName("suicideWord")
	public Boolean suicideWord;
	/**
	 * A response without this key leaves the empty list, so the fragment appends nothing.
	 */
	@SerializedName("list")
	public List<bloglist> list = new ArrayList<>();
	@SerializedName("isValidList")
	public Boolean isValidList;
	@SerializedName("authUrlType")
	public String authUrlType;
	@SerializedName("sortType")
	public String sortType;
	@SerializedName("searchType")
	public String searchType;
	@SerializedName("query")
	public String query;


	public class queryControlInfo {
		public Boolean isAdult;
		public Boolean isForbidden;
	}

	/**
	 * Every field, numeric ones such as blogNo, logNo and addDate included, is read as text, so
	 * the values are kept exactly as the response wrote them.
	 */
	public class bloglist implements Serializable {
		@SerializedName("blogNo")
		public String blogNo;
		@SerializedName("blogName")
		public String blogName;
		@SerializedName("blogId")
		public String blogId;
		@SerializedName("nickname")
		public String nickname;
		@SerializedName("profileImageURL")
		public String profileImageURL;
		@SerializedName("logNo")
		public String logNo;
		@SerializedName("title")
		public String title;
		@SerializedName("content")
		public String content;
		@SerializedName("addDate")
		public String addDate;
		@SerializedName("commentCount")
		public String commentCount;
		@SerializedName("thumbnailCount")
		public String thumbnailCount;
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
}
