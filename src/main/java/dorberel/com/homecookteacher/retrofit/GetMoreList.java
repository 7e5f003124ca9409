/*
 * Serializable record of one board post: sequence numbers, title, dates, four Info texts,
 * thumbnail data, counts and depth. No field carries SerializedName, so Gson would match JSON keys
 * to these names exactly as written, capitals included.
 */
package dorberel.com.homecookteacher.retrofit;

import java.io.Serializable;

public class GetMoreList implements Serializable {
	public int ProgramSeq;
	public int BoardSeq;
	public String NoticeYn;
	public int MenuSeq;
	public String Title;
	public String TitleOrg;
	public String CreateDate;
	public String Info1;
	public String Info2;
	public String Info3;
	public String Info4;
	public String Name;
	public String Thumbnail;
	public int RowNum;
	public String Contents;
	public String ThumbnailWidth;
	public String ThumbnailHeight;
	public String ViewCnt;
	public int Depth;
	public String CommentCnt;
}
