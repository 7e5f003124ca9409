/*
 * Search response model: a result code, count, fromNo, the previous and next offsets as text, and
 * an html fragment.
 */
package dorberel.com.homecookteacher.retrofit;

import java.io.Serializable;

public class SearchList implements Serializable {

	public String resultCode;
	public int listCount;
	public int fromNo;
	public String prevFromNo;
	public String nextFromNo;
	public String html;
}
