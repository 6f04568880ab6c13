/*
 * Builds the cross-promotion data: fetchMoreList downloads a JSON list on a new thread and hands
 * the body to parseCrossPromotion2, which reads six screen image URLs and a package array into
 * MoreGameData. loadImage fetches each image, reusing a local file when one with the derived name
 * exists and saving fresh downloads. isIconDenied filters package entries by the running app's
 * package, one fixed package and the device country, matching pipe-separated lists through
 * containsCountry. MoreGameData is filled in a set order: init, up to six addFirstIcon slots,
 * allocateSecond for the whole array, then addPackage for each kept entry, all on the fetch
 * thread.
 */
package app.promo;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evvolia.zombieking.main.MainActivity;

import app.base.CountryCode;
import app.base.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreGameProc
{
	/**
	 * Returns true to hide an entry, checked in order: own package, the fixed package, then
	 * country. Null and "" lists count as absent. With a known country, a non-empty allow list
	 * must contain it and a non-empty deny list must not. Example: country "KR", allow "US|JP",
	 * deny "" gives no allow match, so true.
	 */
	public static boolean isIconDenied(String str_package, String allow_country, String deny_country)
	{
		DebugLog.debug("MoreGameProc", "checkIconDeny() str_package = " + str_package);
		if (str_package.compareTo( MainActivity.getAppPackage() ) == 0)
			return true;
		if (str_package.compareTo( "com.example.zombiefire" ) == 0)
			return true;

		String country_code = CountryCode.getCountryIso();
		DebugLog.debug("MoreGameProc", "checkIconDeny() country_code = " + country_code);
		// Country unknown: any non-empty allow or deny list hides the entry, since membership
		// cannot be checked.
		if (country_code == null)
		{
			if ( (allow_country != null && allow_country.compareTo("") != 0)
				|| (deny_country != null && deny_country.compareTo("") != 0) )
			{
				return true;
			}
		}
		else
		{
			if (allow_country != null && allow_country.compareTo("") != 0)
			{
				if (containsCountry(country_code, allow_country) == false)
					return true;
			}

			if (deny_country != null && deny_country.compareTo("") != 0)
			{
				if (containsCountry(country_code, deny_country) == true)
					return true;
			}
		}
		return false;
	}

	/**
	 * Whole-token, case-insensitive match with no trimming, so "us|kr" matches "KR" on its second
	 * token but "US| KR" does not, because that token is " KR". Returns false on a null or empty
	 * list, on no match and on any exception, which is only logged.
	 */
	public static boolean containsCountry(String country, String str_list)
	{
		try
		{
			if (str_list == null || str_list.compareTo("") == 0)
				return false;

			DebugLog.debug("MoreGameProc", "str_list = " + str_list);
			// split takes a regex, so the pipe is escaped to split on a literal '|'.
			String tokens[] = str_list.split("\\|");
			if (tokens != null)
			{
				int count = tokens.length;
				DebugLog.debug("MoreGameProc", "count = " + count);
				for(int i = 0; i < count; i ++)
				{
					if (tokens[i] == null)
						continue;
					DebugLog.debug("MoreGameProc", "i = " + i + " : " + tokens[i]);
					if (tokens[i].compareToIgnoreCase(country) == 0)
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			DebugLog.debug("MoreGameProc", "Exption = " + e.getMessage());
		}
		return false;
	}

	/**
	 * Returns a cached or freshly downloaded bitmap, or null when the download fails. The
	 * extension test is a substring check anywhere in the URL, so a path ending in "icon" becomes
	 * "icon.png" before both the download and the file name are derived.
	 */
	public static Bitmap loadImage(Activity activity, String str_url)
	{
		String imgPath = String.format("%s", str_url);
		if (str_url.contains(".png") || str_url.contains(".webp"))
		{
			DebugLog.debug("MoreGameProc", "png 확장자가 포함됨");
		}
		else
		{
			DebugLog.debug("MoreGameProc", "png 확장자가 포함되지 않음");
			imgPath += ".png";
		}
		String filename = AppUtils.getFileName(imgPath);
		DebugLog.debug("MoreGameProc", "img_url2 = " + imgPath + ", file_name = " + filename);

		Bitmap bitmap;
		// A file already present skips the network; only non-null downloads are saved, so a failed
		// one is retried on the next call.
		if (AppUtils.fileExists(activity, filename) == true)
		{
			DebugLog.debug("MoreGameProc", "파일 존재O");
			bitmap = AppUtils.loadBitmapFromFile(activity, filename);
		}
		else
		{
			DebugLog.debug("MoreGameProc", "파일 존재X");
			bitmap = AppUtils.downloadBitmap(imgPath);
			if (bitmap != null)
			{
				AppUtils.saveBitmapToFile(bitmap, activity, filename);
				DebugLog.debug("MoreGameProc", "bitmap != null 파일로 저장");
			}
			else
			{
				DebugLog.debug("MoreGameProc", "bitmap == null");
			}
		}
		return bitmap;
	}
	
	/**
	 * Top-level keys are optional: RATE defaults to 0 and each missing URL leaves its slot empty.
	 * Slots 0 to 5 take bg, gotit, iconback, more, start and x images. Package entries must carry
	 * all four keys, as getString throws JSONException on a missing one. That aborts the remaining
	 * entries, but earlier slots stay stored. The exception is logged and swallowed.
	 */
	public static void parseCrossPromotion2(Activity activity, String json)
	{
		try
		{			
			// DENY_APPID / PACKAGE
			JSONObject obj = new JSONObject(json);
			String deny_package, bg_url, gotit_url, iconback_url, more_url, start_url, x_url;
			String str_package, img_url;
			String aos_allow_country, aos_deny_country;
			int rate;

			deny_package = null;
			rate = 0;			
			bg_url = gotit_url = iconback_url = more_url = start_url = x_url = null;
			
			if (obj.has("DENY_APPID") == true)
				deny_package = obj.getString("DENY_APPID");
			
			if (obj.has("RATE") == true)
				rate = obj.getInt("RATE");
			
			if (obj.has("BG_IMG_URL_ROW") == true)
				bg_url = obj.getString("BG_IMG_URL_ROW");
			if (obj.has("GOTIT_IMG_URL") == true)
				gotit_url = obj.getString("GOTIT_IMG_URL");
			if (obj.has("ICONBACK_IMG_URL") == true)
				iconback_url = obj.getString("ICONBACK_IMG_URL");
			if (obj.has("MORE_IMG_URL") == true)
				more_url = obj.getString("MORE_IMG_URL");
			if (obj.has("START_IMG_URL") == true)
				start_url = obj.getString("START_IMG_URL");
			if (obj.has("X_IMG_URL") == true)
				x_url = obj.getString("X_IMG_URL");
			
			// Nothing is stored unless DENY_APPID is present and the running package is not in
			// that pipe-separated list (case-insensitive via containsCountry).
			if (deny_package != null && containsCountry(MainActivity.getAppPackage(), deny_package) == false)
			{
				Bitmap bitmap;
				MoreGameData.init(6, rate);
			
				bitmap = bg_url != null ? loadImage(activity, bg_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(0, bitmap);
			
				bitmap = gotit_url != null ? loadImage(activity, gotit_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(1, bitmap);

				bitmap = iconback_url != null ? loadImage(activity, iconback_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(2, bitmap);

				bitmap = more_url != null ? loadImage(activity, more_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(3, bitmap);

				bitmap = start_url != null ? loadImage(activity, start_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(4, bitmap);
				
				bitmap = x_url != null ? loadImage(activity, x_url) : null;
				if (bitmap != null)
					MoreGameData.addFirstIcon(5, bitmap);

				// getJSONArray throws when PACKAGE is missing, ending parsing after the six screen
				// images.
				JSONArray array = obj.getJSONArray("PACKAGE");
				if (array != null)
				{
					int count = array.length();
					DebugLog.debug("MoreGameProc", "count = " + count);
					// Sized to the full array before filtering, so every original index i passed
					// to addPackage fits.
					MoreGameData.allocateSecond(count);
				
					for(int i = 0; i < count; i ++)
					{
						obj = array.getJSONObject(i);						
						aos_allow_country = obj.getString("AOS_ALLOW_CONTRY_CODE");
						aos_deny_country = obj.getString("AOS_DENY_CONTRY_CODE");
						str_package = obj.getString("AOS_PACKAGE");
						img_url = obj.getString("IMG_URL");
						// Skipped entries leave a gap at their index; kept entries keep their
						// position from the JSON.
						if (isIconDenied(str_package, aos_allow_country, aos_deny_country) == true)
							continue;
					
						bitmap = loadImage(activity, img_url);
						if (bitmap != null)
							MoreGameData.addPackage(activity, i, str_package, bitmap);
					}
				}
			}
		}
		catch(JSONException e)
		{
			DebugLog.debug("MoreGameProc", "parseCrossPromotion() e = " + e.getLocalizedMessage() );
		}
	}
	
	/**
	 * Returns at once; each call starts its own thread, which does the request, parsing and image
	 * loading. The GET uses 3-second connect and read timeouts and no cache; only status 200
	 * bodies are parsed, other codes and exceptions are just logged.
	 */
	public static void fetchMoreList(final Activity activity)
	{
		new Thread(new Runnable() {
			
			@Override
			public void run()
			{
				HttpURLConnection urlConnection = null;
				BufferedReader reader = null;
				
				try
				{
					int successCode = 200;
					int responseCode = -1;
					
					URL url = new URL(AppUtils.serverUrl("https://cdn.example/new_morelist/hard/morelist.json"));

					StringBuffer jsonBuffer = new StringBuffer();

					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(3000);
					urlConnection.setReadTimeout(3000);
					urlConnection.setDoOutput(false);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setRequestMethod("GET");
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					responseCode = urlConnection.getResponseCode();
					if(responseCode == successCode)
					{
						reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String line;
						
						// readLine drops line terminators and lines are joined with nothing
						// between them, which JSON tolerates between tokens.
						while( (line = reader.readLine()) != null )
						{
							jsonBuffer.append(line);
						}
						reader.close();
						
						parseCrossPromotion2(activity, jsonBuffer.toString());
					}
					else
					{
						DebugLog.debug("MoreGameProc", "Post failed with error code "+responseCode);
					}
				}
				catch(Exception e)
				{
					DebugLog.debug("MoreGameProc", "e = " + e.getLocalizedMessage() );
				}
				finally
				{
					// Always disconnects; the reader is closed again here because an exception may
					// skip the close above, and errors from a second close are ignored.
					if(urlConnection != null)
						urlConnection.disconnect();
					if( reader != null )
					{
						try
						{
							reader.close();
						}
						catch( Exception e )
						{
						}
					}
				}
			}
		}).start();
	}
}
