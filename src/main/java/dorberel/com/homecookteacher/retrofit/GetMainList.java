/*
 * Response model for GetMainData: a result code, counts, the fromNo paging offsets and an html
 * fragment of entries.
 */
package dorberel.com.homecookteacher.retrofit;

import java.io.Serializable;

public class GetMainList implements Serializable {

	public String resultCode;
	public int formatedTotalCount;
	public int totalCount;
	public int fromNo;
	public String nextFromNo;
	public int listCount;
	public String html;
	public String emptyList;
}
