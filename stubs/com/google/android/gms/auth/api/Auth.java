// Stand-in for Google Play services auth (com.google.android.gms.auth.api.Auth): no sign-in service
// on this device; the result of the sign-in screen is always the one local player (see GoogleSignIn).
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public final class Auth {
  private Auth() {}

  public static final SignInApi GoogleSignInApi = new SignInApi();

  public static final class SignInApi {
    /** The sign-in screen returns the local player: the account is signed in from here on. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
      return new GoogleSignInResult(GoogleSignIn.signInLocalPlayer());
    }
  }
}
