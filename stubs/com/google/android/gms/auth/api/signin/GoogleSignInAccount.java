// Stand-in for Google Play services auth (GoogleSignInAccount): the one local player's account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
  GoogleSignInAccount() {}
}
