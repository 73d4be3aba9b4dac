/*
 * Base application class with empty lifecycle hooks; getAppProperty returns null, platformRequest
 * false, and notifyDestroyed ends the process via System.exit.
 */
package ua.elvavik.smile0;

public class J2MEMIDlet {	

	protected void destroyApp(boolean unconditional) { }

	
	String getAppProperty(String key) { return null; }
	
	
	protected void notifyDestroyed() {
		System.exit(0);
	}
	
	      
	void notifyPaused() { }
	
	
	void pauseApp() { }
	
	
	boolean platformRequest(String URL) { return false; }
	
	
	void resumeRequest() { }

	
	void startApp() { }
					
}
