package dorberel.com.homecookteacher.parser;

/**
 * Holds the latest main-list paging state; a null or empty _nextFromNo stops paging in
 * ReceipeFragment.
 */
public class MainListParser {
	public static MainListParser _instance;
	public int _totalCount;
	public int _fromNo;
	public String _nextFromNo;
	public String _html;


	public static MainListParser getInstance() {
		if (_instance == null)
			_instance = new MainListParser();

		return _instance;
	}


	public void setMain(String html, int totalCount, int fromNo, String nextFromNo) {
		this._html = html;
		this._totalCount = totalCount;
		this._fromNo = fromNo;
		this._nextFromNo = nextFromNo;
	}
}
