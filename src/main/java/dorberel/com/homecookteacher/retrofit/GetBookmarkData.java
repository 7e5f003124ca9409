/*
 * Plain Serializable record of a bookmarked post: its id, url, image, title and time.
 */
package dorberel.com.homecookteacher.retrofit;

import java.io.Serializable;

public class GetBookmarkData implements Serializable {

	public int id;
	public String url;
	public String img;
	public String title;
	public String time;

}
