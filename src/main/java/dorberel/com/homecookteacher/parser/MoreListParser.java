/*
 * Holds one shared list of GetMoreList rows behind a lazily created singleton. setMoreData swaps
 * in a new list reference; ReceipePostFragment reads the reference once when it builds its
 * instance, so later swaps never reach that fragment.
 */
package dorberel.com.homecookteacher.parser;

import java.util.ArrayList;
import java.util.List;

import dorberel.com.homecookteacher.retrofit.GetMoreList;

public class MoreListParser {
	private static MoreListParser _instance;
	public List<GetMoreList> _channel = new ArrayList<>();

	public static MoreListParser getInstance() {
		if (_instance == null)
			_instance = new MoreListParser();

		return _instance;
	}

	public void setMoreData(List<GetMoreList> data) {
		_channel = data;
	}

	public List<GetMoreList> getMoreData() {
		return _channel;
	}
}
