/*
 * Holds four thread counts, the current and maximum for the SDK and for the app, and converts them
 * into a JSONObject with snake_case keys.
 */
package stats;

import org.json.JSONObject;

public class ThreadStats {
	public int sdkThreadNum;
	public int sdkMaxThreadNum;
	public int appThreadNum;
	public int appMaxThreadNum;
	
	public ThreadStats(int sdkThreadNum, int sdkMaxThreadNum, int appThreadNum, int appMaxThreadNum) {
		this.sdkThreadNum = sdkThreadNum;
		this.sdkMaxThreadNum = sdkMaxThreadNum;
		this.appThreadNum = appThreadNum;
		this.appMaxThreadNum = appMaxThreadNum;
	}
	
	public JSONObject toJson() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("sdk_thread_num", sdkThreadNum);
			ret.put("sdk_max_thread_num", sdkMaxThreadNum);
			ret.put("app_thread_num", appThreadNum);
			ret.put("app_max_thread_num", appMaxThreadNum);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return ret;
	}
}
