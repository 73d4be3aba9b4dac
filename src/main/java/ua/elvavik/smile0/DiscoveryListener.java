package ua.elvavik.smile0;

public interface DiscoveryListener {
	void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod);
	void servicesDiscovered(int transID, ServiceRecord[] servRecord);
	void serviceSearchCompleted(int transID, int respCode);
	void inquiryCompleted(int discType);
}
