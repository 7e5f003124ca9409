/*
 * Keeps one process-wide list of channel data. getInstance lazily creates the single holder,
 * setBaseData replaces the list reference, and getBaseData returns whatever was last set, starting
 * with an empty list.
 */
package dorberel.com.homecookteacher.parser;

import java.util.ArrayList;
import java.util.List;

import dorberel.com.homecookteacher.retrofit.GetBaseList;

public class BaseListParser {
	private static BaseListParser _instance;
	public List<GetBaseList.ChannelData> _channel = new ArrayList<>();

	public static BaseListParser getInstance() {
		if (_instance == null)
			_instance = new BaseListParser();

		return _instance;
	}

	public void setBaseData(List<GetBaseList.ChannelData> data) {
		_channel = data;
	}

	public List<GetBaseList.ChannelData> getBaseData() {
		return _channel;
	}
}
