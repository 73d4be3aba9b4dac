/*
 * Keeps the most recently built Display as a static instance, which getDisplay returns whatever
 * MIDlet is passed, and wraps the system vibrator and the current canvas. vibrate reports true
 * even without a vibrator.
 */
package ua.elvavik.smile0;

import android.content.Context;
import android.os.Vibrator;

public class Display {

	Vibrator v;
	J2MECanvas current;
	
	static Display instance = null;		
	Display (Context context) {
		this.instance = this;
		this.v =(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	
	final int numAlphaLevels() {
		return 256;
	}
	
	
	final void setCurrent (J2MECanvas canvas) {
		current = canvas;
	}
	
	
	final boolean vibrate (int duration) {
		if (v != null) this.v.vibrate(duration);
		return true;
	}
		
	
	static Display getDisplay (J2MEMIDlet m) {
		return Display.instance;
	}
	
}
