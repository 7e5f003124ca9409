/*
 * Model of the base data response: a channels array maps onto channelList, and each channel
 * carries display and notice texts, a type, URLs and its own itemList. Declared defaults such as
 * fbNativeInterval 5 and the empty strings remain when a key is absent; notiOn and every itemData
 * field have none, so they stay null. An itemData is what ReceipePostFragment receives for its
 * title.
 */
package dorberel.com.homecookteacher.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetBaseList implements Serializable {

	@SerializedName("channels")
	public List<ChannelData> channelList = new ArrayList<>();

	public static class ChannelData {
		public String title = "";
		public int fbNativeInterval = 5;
		public Boolean fbNativeReload = false;
		public String notiTitle = "";
		public String notiMsg = "";
		public String notiPositiveText = "";
		public String notiNegativeText = "";
		public Boolean notiOn;
		public String type = "";
		public String typecnt = "";
		public String url = "";
		public String searchUrl = "";
		public String postId = "";
		public List<itemData> itemList = new ArrayList<>();
	}

	public static class itemData {
		public String img;
		public String title;
		public String id;
		public String sort;
	}
}
