/*
 * Signs the player into Google Play Games for one activity, either silently or through the
 * interactive sign-in screen, and records the resulting player in the GameHelperHandler singleton.
 * startSignIn launches the sign-in intent with request code 999999. The host activity's results
 * have to be passed to onActivityResult, which checks that code, sets up popups and fetches the
 * current player. Only that interactive path reports to GameHelperHandler through onSignedIn or
 * onSignInFailed2; signInSilently just stores the player or logs. isSignedIn depends only on
 * whether Google Sign-In holds a last signed-in account.
 */
package app.playgames;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import androidx.annotation.NonNull;

import app.base.DebugLog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {
	/**
	 * The one activity used for every client, popup view, listener lifecycle and sign-in result.
	 */
	private Activity activity = null;
	/**
	 * Replaced by each call to signInSilently or startSignIn.
	 */
	private GoogleSignInClient signInClient = null;

	public interface SignInCallback {
		public void onSignedIn();
		public void onSignInFailed2();
	}
	public GoogleSignInHelper( Activity a ) {
		activity = a;
	}
	/**
	 * Any other request code is ignored, so the activity can forward all of its results here.
	 */
	public void onActivityResult( int aRequestCode, int aResponseCode, Intent aIntent ) {
		DebugLog.debug("@LOG@", "onActivityResult : request = " + aRequestCode + ", responseCode = " + aResponseCode);
		if( aRequestCode == 999999 )	{
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent( aIntent );

			if( result != null ) {
				if( result.isSuccess() ) {
					// The signed in account is stored in the result.
					GoogleSignInAccount signedInAccount = result.getSignInAccount();

					GamesClient gc = Games.getGamesClient( activity, signedInAccount );
					// ゲームプラス用(実績達成時に表示する文字）
					gc.setViewForPopups(activity.findViewById(android.R.id.content));
					gc.setGravityForPopups( Gravity.CENTER_HORIZONTAL | Gravity.TOP );

					PlayersClient playerClient = Games.getPlayersClient( activity, signedInAccount );
					playerClient.getCurrentPlayer()
							.addOnSuccessListener( new OnSuccessListener<Player>() {
								@Override
								public void onSuccess( Player aPlayer ) {
									DebugLog.debug("@LOG@", "SignInIntent : " + aPlayer.getDisplayName() + ", " + aPlayer.getName() + ", " + aPlayer.getPlayerId() );
									// setPlayer runs before onSignedIn so code reacting to the
									// sign-in finds the player already stored.
									GameHelperHandler.getInstance().setPlayer( aPlayer );
									GameHelperHandler.getInstance().onSignedIn();
								}
							} )
							.addOnFailureListener( new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									// Even with a valid account, a failed player lookup is
									// reported as a sign-in failure.
									DebugLog.debug("@LOG@", "SignInIntent FAILED 1 : " + e );
									GameHelperHandler.getInstance().onSignInFailed2();
								}
							} );
				} else {
					String message = result.getStatus().getStatusMessage();
					// A null or empty status message is replaced with "Unknown" only for the log
					// line.
					if( message == null || message.isEmpty()) {
						message = "Unknown";
					}
					DebugLog.debug("@LOG@", "SignInIntent FAILED 2 : " + message );
					// googleログインするが、キャンセルを押したとき
					// またはネットワークエラーとき結果が返ってくる
					GameHelperHandler.getInstance().onSignInFailed2();
				}
			} else {
				DebugLog.debug("@LOG@", "SignInIntent FAILED 3" );
				// googleログインするが、キャンセルを押したとき
				// またはネットワークエラーとき結果が返ってくる
				GameHelperHandler.getInstance().onSignInFailed2();
			}
		}
	}
	public void signInSilently() {
		// Adds the Drive app-folder scope to the default games options, the same options
		// startSignIn builds.
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN )
				.requestScopes( Drive.SCOPE_APPFOLDER )
				.build();

		signInClient = GoogleSignIn.getClient( activity, signInOption );
		// Passing the activity ties the listener to its lifecycle, so the listener is removed if
		// the activity stops before the task completes.
		signInClient.silentSignIn().addOnCompleteListener( activity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
				if (task.isSuccessful()) {
					// The signed in account is stored in the task's result.
					GoogleSignInAccount signedInAccount = task.getResult();

					GamesClient gc = Games.getGamesClient(activity, signedInAccount);
					// ゲームプラス用(実績達成時に表示する文字）
					gc.setViewForPopups(activity.findViewById(android.R.id.content));
					gc.setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

					PlayersClient playerClient = Games.getPlayersClient(activity, signedInAccount);
					playerClient.getCurrentPlayer()
							.addOnSuccessListener( new OnSuccessListener<Player>() {
								@Override
								public void onSuccess(Player aPlayer) {
									DebugLog.debug("@LOG@", "signInSilently : " + aPlayer.getDisplayName() + ", " + aPlayer.getName() + ", " + aPlayer.getPlayerId());
									// Unlike the interactive path, success here only stores the
									// player: onSignedIn is not called, and the failures below are
									// only logged.
									GameHelperHandler.getInstance().setPlayer(aPlayer);
								}
							} )
							.addOnFailureListener( new OnFailureListener() {
								@Override
								public void onFailure(@NonNull Exception e) {
									DebugLog.debug("@LOG@", "signInSilently FAILED 1 : " + e);
								}
							} );
				} else {
					// 既にサインインしてれば、successになるはずだが、未サインインしているので、失敗。
					DebugLog.debug("@LOG@", "signInSilently FAILED 2" );
				}
			}
		} );
	}
	public void signOut() {
		// Builds its client from the default games options without the app-folder scope;
		// completion is ignored, so callers get no signal when sign-out finishes.
		GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

		GoogleSignInClient client = GoogleSignIn.getClient( activity, signInOption );
		client.signOut().addOnCompleteListener( activity, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				// at this point, the user is signed out.
			}
		} );
	}
	public void startSignIn() {
		GoogleSignInOptions signInOption = new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN )
				.requestScopes( Drive.SCOPE_APPFOLDER )
				.build();

		signInClient = GoogleSignIn.getClient( activity, signInOption );
		// The result is delivered to the activity, not to this class; the activity passes it on to
		// onActivityResult, which matches the same code 999999.
		Intent intent = signInClient.getSignInIntent();
		activity.startActivityForResult( intent, 999999 );
	}
	public boolean isSignedIn() {
		// Any cached account counts, whatever scopes it was granted, so this can be true before a
		// player has been fetched.
		return GoogleSignIn.getLastSignedInAccount( activity ) != null;
	}
}
