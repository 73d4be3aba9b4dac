/*
 * Maps the name VolumeControl to the sound system's volume control; any other yields null.
 */
package ua.elvavik.smile0;

public class Control {
	static public Control getControl (String controlType) {
		
		if (controlType.equals("VolumeControl") == true) {
			return SoundSystem.instance.vcontrol;
		}
		return null;
	}
}
