package ua.elvavik.smile0;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * The launcher: sets up the port layer in the order it needs, then starts the MIDlet.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		GameView.screenWidth = dm.widthPixels;
		GameView.screenHeight = dm.heightPixels;
		GameView view = new GameView(this);
		setContentView(view);
		view.requestFocus();
		new AndroidUtils(this, dm.widthPixels, dm.heightPixels);
		new Display(this);
		new SoundSystem();
		new NET_Lizard().startApp();
		// a phone finds no host for JOIN without it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NET_Lizard.instance.pauseApp();
		NET_Lizard.game.hideNotify();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NET_Lizard.game.showNotify();
	}
}
