// Stand-in for Google Play services auth (GoogleSignInResult): a finished sign-in, successful when it
// holds an account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
  private final GoogleSignInAccount account;

  public GoogleSignInResult(GoogleSignInAccount account) {
    this.account = account;
  }

  public boolean isSuccess() { return account != null; }

  public GoogleSignInAccount getSignInAccount() { return account; }

  public Status getStatus() { return new Status(account != null ? 0 : 12501, account != null ? null : "Sign-in canceled"); }
}
