/*
 * Stores the paging state of the latest search response in one lazily created shared instance.
 * Each setMain call overwrites all five fields together, so values from an earlier response are
 * not mixed with the new ones.
 */
package dorberel.com.homecookteacher.parser;

public class SearchListParser {
	public static SearchListParser _instance;
	public int _listCount;
	public int _fromNo;
	public String _html;
	public String _nextFromNo;
	public String _prevFromNo;


	public static SearchListParser getInstance() {
		if (_instance == null)
			_instance = new SearchListParser();

		return _instance;
	}


	public void setMain(String html, int listCount, int fromNo, String nextFromNo, String prevFromNo) {
		this._html = html;
		this._listCount = listCount;
		this._fromNo = fromNo;
		this._nextFromNo = nextFromNo;
		this._prevFromNo = prevFromNo;
	}
}
