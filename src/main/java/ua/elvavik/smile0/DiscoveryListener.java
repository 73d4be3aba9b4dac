/*
 * Callbacks that a Bluetooth search reports to: devices found, service records found, and the
 * codes an inquiry or service search ends with.
 */
package ua.elvavik.smile0;

public interface DiscoveryListener {
	int INQUIRY_COMPLETED = 0;
	int INQUIRY_TERMINATED = 5;
	int INQUIRY_ERROR = 7;
	int SERVICE_SEARCH_COMPLETED = 1;
	int SERVICE_SEARCH_NO_RECORDS = 4;

	void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod);
	void servicesDiscovered(int transID, ServiceRecord[] servRecord);
	void serviceSearchCompleted(int transID, int respCode);
	void inquiryCompleted(int discType);
}
