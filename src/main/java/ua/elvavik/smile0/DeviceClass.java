/*
 * Empty class; DiscoveryAgent passes a new one with each found device.
 */
package ua.elvavik.smile0;

public class DeviceClass {
	
}
