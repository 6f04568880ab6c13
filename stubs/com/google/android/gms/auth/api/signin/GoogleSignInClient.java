// Stand-in for Google Play services auth (GoogleSignInClient): the sign-in screen's intent, silent
// sign-in (succeeds while the local player has not signed out) and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  private final Context context;

  GoogleSignInClient(Context context) { this.context = context; }

  /** On this device the screen has one account to offer: its result (see Auth) signs it in. */
  public Intent getSignInIntent() {
    return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
  }

  public Task<GoogleSignInAccount> silentSignIn() {
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
    if (account == null) {
      return Tasks.forException(new Exception("Sign-in required"));
    }
    return Tasks.forResult(account);
  }

  public Task<Void> signOut() {
    GoogleSignIn.setSignedIn(context, false);
    return Tasks.forResult(null);
  }
}
