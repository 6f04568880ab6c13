// Stand-in for Google Play services auth (GoogleSignIn): this device has one local player, signed in
// until signOut; the state is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public final class GoogleSignIn {
  private static final String PREFS = "gms_standin_signin";
  private static final GoogleSignInAccount LOCAL_PLAYER = new GoogleSignInAccount();
  private static Context appContext;

  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    appContext = activity.getApplicationContext();
    return new GoogleSignInClient(activity);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    if (context == null) {
      return null;
    }
    appContext = context.getApplicationContext();
    boolean signedIn = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("signed_in", true);
    return signedIn ? LOCAL_PLAYER : null;
  }

  static void setSignedIn(Context context, boolean signedIn) {
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("signed_in", signedIn).apply();
  }

  /** The account chosen on the sign-in screen: the local player, signed in from now on. */
  public static GoogleSignInAccount signInLocalPlayer() {
    if (appContext != null) {
      setSignedIn(appContext, true);
    }
    return LOCAL_PLAYER;
  }
}
