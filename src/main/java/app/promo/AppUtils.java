/*
 * Static helpers for the promotion layer: blocking HTTP POSTs for reward and coupon checks, a
 * persisted device identifier, bitmap storage in app-private files and over HTTP, and ready-made
 * VIEW intents. Every network call first passes its URL through serverUrl, so one system property
 * can redirect all of them to another host. The two POST helpers share one pattern: they
 * form-encode the parameters, read a single response line, swallow any exception and then report a
 * default result to the listener. Each POST blocks its thread until the exchange ends or a
 * five-second timeout expires.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.base.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

public class AppUtils {
	// Where the system property "app.server" is set (e.g. http://127.0.0.1:8080), the app's own
	// endpoints and the more-games images are fetched from that host instead (see stubs/server).
	public static String serverUrl( final String url ) {
		String base = System.getProperty("app.server");
		return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public static String getFileName( final String url ) {
		// Returns the text after the last '/': a/b/c.png gives c.png, a string with no slash comes
		// back whole (index -1 + 1 = 0), and a trailing slash gives an empty name.
		return url.substring(url.lastIndexOf('/') + 1, url.length() );
	}

	//idx > 보상정보 , gameid > 자신의 게임 아이디
	public static void requestGameReward( final String idx , final String gameid , PageListener listener ) {
		// Stays 0 unless the server replies with a parseable integer; any failure (connection,
		// timeout, empty or non-numeric reply) lands in the empty catch, so the listener receives
		// 0.
		int ret_idx = 0;
		HttpURLConnection connection = null;

		try {
			// Both values are URL-encoded so that an '&' or '=' inside them cannot split the form
			// fields.
			String params = "idx=" + URLEncoder.encode( idx, "UTF-8") + "&gameid=" + URLEncoder.encode( gameid, "UTF-8");
			DebugLog.debug("@@@", "body = " + params);
			URL urlObj = new URL(serverUrl("http://rewards.example:33364/GameData/GameReward.aspx"));

			connection = (HttpURLConnection) urlObj.openConnection();

			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			// Writing the body sends the request; getInputStream below then waits for the reply,
			// bounded by the 5000 ms read timeout.
			DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
			stream.write(params.getBytes("UTF-8"));
			stream.flush();

			BufferedReader readBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

			// Only the first line of the reply is used.
			String msg = readBuffer.readLine();

			stream.close();
			readBuffer.close();

			if( msg != null ) {
				ret_idx = Integer.parseInt( msg );
			}
		}
		catch (Exception e) {
		}
		finally {
			// Runs on success and failure alike, so the connection is released on every path.
			if (connection != null)
				connection.disconnect();
		}

		// The listener is told after the request ends whatever happened, so it cannot tell a
		// failure from a real index of 0.
		if( listener != null )
			listener.onIndexChanged( ret_idx );
	}

	/**
	 * Posts the coupon text and treats the first reply line as the verdict: a line starting with
	 * OK gives true, and the whole line is passed on as the message.
	 */
	public static void checkCoupon( String couponText, ResultListener listener ) {
		HttpURLConnection connection = null;
		boolean result = false;
		String returnMsg = null;

		try {
			String params = "coupon=" + URLEncoder.encode(couponText, "UTF-8");
			URL url = new URL(serverUrl("http://203.0.113.10:33364/GameData/CouponCheck.aspx"));

			connection = (HttpURLConnection) url.openConnection();

			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			DataOutputStream stream = new DataOutputStream(connection.getOutputStream());
			stream.write(params.getBytes("UTF-8"));
			stream.flush();

			BufferedReader readBuffer = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

			returnMsg = readBuffer.readLine();

			// An empty body makes returnMsg null, so this throws and is caught, leaving result
			// false and the message null; a non-OK line keeps result false but still reaches the
			// listener.
			result = returnMsg.startsWith("OK");

			stream.close();
			readBuffer.close();
		}
		catch (Exception e) {

		}
		finally {
			if (connection != null)
				connection.disconnect();
		}

		if( listener != null )
			listener.onResult(result, returnMsg);
	}

	/**
	 * Returns a stable UUID string for this install, created once and then cached in the private
	 * preferences file device_id.xml.
	 */
	public static String getDeviceId2( Activity activity ) {
		final String deviceid_filename = "device_id.xml";
		String string_deviceId;
		final String DeviceId_Tag = "device_id";
		final String android_id_error = "9774d56d682e549c";
		UUID uuid;

		SharedPreferences prefs = activity.getSharedPreferences(deviceid_filename, 0 /*  Context.MODE_PRIVATE */);

		string_deviceId = prefs.getString(DeviceId_Tag, null);

		// A stored value must be a valid UUID string, otherwise fromString throws
		// IllegalArgumentException to the caller.
		if (string_deviceId != null)
			uuid = UUID.fromString(string_deviceId);
		else
		{
			String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
			try
			{
				// Name-based UUIDs come from ANDROID_ID or, when it equals this one fixed value,
				// from the telephony device ID; only if that is also null is a random UUID used. A
				// random UUID cannot be rebuilt later, which is why the result is persisted.
				if (!android_id_error.equals(androidId))
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				else
				{
					final String deviceId = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e)
			{
				// UTF-8 is always supported, so this wrap only satisfies the checked exception.
				throw new RuntimeException(e);
			}
			// commit writes synchronously, so the ID is stored before this method returns.
			prefs.edit().putString(DeviceId_Tag, uuid.toString()).commit();
		}

		return uuid.toString();
	}

	public static boolean fileExists( Activity activity, String name ) {
		// Looks in the app-private files directory, where saveBitmapToFile writes and
		// loadBitmapFromFile reads.
		File f = activity.getFileStreamPath(name);
		return (f != null && f.isFile());
	}

	/**
	 * Writes bm as PNG into the app-private file, replacing earlier content; failures are only
	 * printed, so callers cannot detect a failed save. The quality value 100 has no effect on
	 * lossless PNG.
	 */
	public static void saveBitmapToFile( Bitmap bm, Activity activity, String filename ) {
		File image = activity.getFileStreamPath(filename);
		OutputStream outStream = null;
		try {
			// Returns false if the file already exists, which does no harm because
			// FileOutputStream truncates it.
			image.createNewFile();
			outStream = new FileOutputStream(image);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the file is missing or cannot be decoded.
	 */
	public static Bitmap loadBitmapFromFile( Activity activity, String filename ) {
		try {
			File image = activity.getFileStreamPath(filename);
			if (image != null && image.isFile()) {
				return BitmapFactory.decodeFile(image.getPath());
			}
		} catch (Exception e) { }
		return null;
	}

	public static boolean isPackageInstalled( Context context, String pkgName ) {
		PackageManager pm = context.getPackageManager();

		try {
			// Throws NameNotFoundException for a package not on the device, which becomes false.
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

		return true;
	}

	/**
	 * Fetches and decodes an image on the calling thread, routed through serverUrl like the POST
	 * helpers; returns null on any failure. No timeouts are set here, so a stalled server blocks
	 * the caller.
	 */
	public static Bitmap downloadBitmap( String url ) {
		DebugLog.debug("CrossPromotionProc", "downloadBitmapFromURL connect = " + url );
		Bitmap bitmap = null;
		BufferedInputStream input = null;
		try {
			URL url2 = new URL( serverUrl( url ) );
			URLConnection conection = url2.openConnection();
			conection.connect();

			// When the size is known the buffer is sized to the whole body, e.g. a 40000-byte
			// image gets a 40000-byte buffer.
			int lengthOfFile = conection.getContentLength();

			// the length is -1 when the server sends no Content-Length
			if (lengthOfFile > 0)
				input = new BufferedInputStream( conection.getInputStream(), lengthOfFile );
			else
				input = new BufferedInputStream( conection.getInputStream() );
			bitmap = BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			DebugLog.debug( "CrossPromotionProc", "downloadBitmapFromURL e = " + e.getLocalizedMessage() );
		} finally {
			try {
				// If opening the connection failed, input is still null and this throws; the empty
				// catch absorbs it.
				input.close();
			} catch (Exception e1) { }
		}

		if (bitmap != null)
			DebugLog.debug("CrossPromotionProc", "downloadBitmapFromURL 파일저장");
		return bitmap;
	}

	/**
	 * These methods only build intents; starting them is left to the caller.
	 */
	public static final Intent getHelpIntent() {
		Uri uri = Uri.parse("https://help.example/lang/game/?game_idx=164");
		return new Intent(Intent.ACTION_VIEW, uri);
	}


	public static final Intent getFacebookIntent() {
		Uri uri = Uri.parse("https://www.facebook.com/examplegames");
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	/**
	 * Returns a VIEW intent for the store developer page; the store-package lookup picks the
	 * branch, and a missing package is caught rather than passed to the caller.
	 */
	public static final Intent getStoreIntent( Activity activity ) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
			if (info.packageName.equals("com.android.vending")) {
				Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
				return new Intent(Intent.ACTION_VIEW, uri);
			}
			else {
				Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
				return new Intent(Intent.ACTION_VIEW, uri);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
			return new Intent(Intent.ACTION_VIEW, uri);
		}
	}


}
