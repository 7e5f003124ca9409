/*
 * Serializable list of main-page entries, each with a title, image, url and time; mainList starts
 * empty rather than null.
 */
package dorberel.com.homecookteacher.retrofit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetMainDataList implements Serializable {

	public List<itemData> mainList = new ArrayList<>();

	public static class itemData implements Serializable {
		public String title;
		public String img;
		public String url;
		public String time;
	}
}
