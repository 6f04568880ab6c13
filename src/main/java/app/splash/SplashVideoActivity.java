/*
 * Plays a bundled splash video full screen without playback controls, then switches the page
 * system to page 10002 and closes itself. Pause and resume carry the playback position in
 * position, so returning continues where it left off. finishState is static so other code can poll
 * getFinishState: it reads 2 between the video's completion and the activity's destruction, and 0
 * otherwise.
 */
package app.splash;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.evvolia.zombieking.R;

import app.base.DebugLog;
import app.page.PageHandler;

public class SplashVideoActivity extends Activity {
	private VideoView videoView;
	private PageHandler game = null;
	private static int finishState = 0; // 2 once the video has finished, reset to 0 on destroy
	private int position = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.google_splash);
		DebugLog.debug("GoogleSplash", "onCreate called");
		position = 0;
		game = PageHandler.getInstance();
		videoView = (VideoView) findViewById(R.id.videoView1);
		// The android.resource URI addresses the raw video inside this app's own package.
		Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_logo_ko);
		videoView.setMediaController(null);
		videoView.setVideoURI(video);
		videoView.requestFocus();
		videoView.seekTo(position);
		videoView.start();
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishState = 2;
				// The handler is fetched again in case it was null at creation.
				if (game == null) {
					game = PageHandler.getInstance();
				}
				if (game != null) {
					game.changePageSub(10002, 2);
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		DebugLog.debug("GoogleSplash", "onDestroy called");
		game = null;
		videoView = null;
		// Resetting the static flag keeps a later reader from seeing a stale 2.
		finishState = 0;
		position = 0;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.debug("GoogleSplash", "onPause called");
		if (videoView != null) {
			// Saving the position before pausing lets onResume seek back to it.
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug("GoogleSplash", "onResume called");
		if (videoView != null) {
			videoView.seekTo(position);
			videoView.start();
		}
	}

	public static int getFinishState()
	{
		return finishState;
	}
}
