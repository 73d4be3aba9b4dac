package ua.elvavik.smile0;

import android.util.Log;

/**
 * Debug log of the Bluetooth link.
 */
public class console {
	static void add(String s) {
		Log.d("console", s);
	}
}
