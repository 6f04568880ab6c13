// Stand-in for Google Play services auth (GoogleSignInOptions): the requested scopes, which the local
// sign-in grants as asked.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
  /**
   * In this stub the default options hold no scopes, unlike Play services, whose default games
   * sign-in options request the Games scope.
   */
  public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>());

  private final List<Scope> scopes;

  private GoogleSignInOptions(List<Scope> scopes) { this.scopes = scopes; }

  public static final class Builder {
    private final List<Scope> scopes;

    public Builder(GoogleSignInOptions options) { scopes = new ArrayList<>(options.scopes); }

    public Builder requestScopes(Scope scope, Scope... more) {
      scopes.add(scope);
      scopes.addAll(Arrays.asList(more));
      return this;
    }

    public GoogleSignInOptions build() { return new GoogleSignInOptions(scopes); }
  }
}
