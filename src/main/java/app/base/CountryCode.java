/*
 * Caches the country code of the device's current mobile network for later lookups.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class CountryCode {
    private static String countryIso;

    public static void loadCountryIso(Activity context){
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Until this runs, getCountryIso returns null; on devices without a network the value can
        // be empty.
        countryIso = telephonyManager.getNetworkCountryIso();
    }

    public static String getCountryIso(){
        return countryIso;
    }
}
