package ua.elvavik.smile0;

import java.util.UUID;

/**
 * Holds at most one inquiry listener. No search is run, so only startInquiry and cancelInquiry
 * change state.
 */
public class DiscoveryAgent {
	
	static int CACHED = 0; 
	static int GIAC = 1;
	static int LIAC = 2;
	static int NOT_DISCOVERABLE = 3;
	static int PREKNOWN = 4;
	
	int m_accessCode;
	DiscoveryListener m_Dlistener = null;
	
	DiscoveryAgent () { }
	
	boolean cancelInquiry (DiscoveryListener listener) 
	{
		// Compared by identity; only the listener given to startInquiry cancels.
		if (listener == m_Dlistener) {
			m_Dlistener = null;
			return true;
		} else {
			return false;
		}
	}


	boolean cancelServiceSearch (int transID) 
	{
		return false;
	}


	void deviceDiscovered (RemoteDevice btDev)
	{
		
	}


	boolean isInquiring () 
	{
		if (m_Dlistener==null) return false; else return true;
	}


	RemoteDevice[] retrieveDevices (int option) 
	{
		return null;
	}


	int searchServices (int[] attrSet, UUID[] uuidSet, RemoteDevice btDev, DiscoveryListener myListener)
	{
		return 0;
	}


	String selectService (UUID uuid, int security, boolean master) 
	{
		return "null";
	}


	/**
	 * Replaces any earlier listener and always reports success.
	 */
	boolean startInquiry (int accessCode, DiscoveryListener listener)  
	{
		m_accessCode = accessCode;
		m_Dlistener = listener;
		return true;
	}
	
}
