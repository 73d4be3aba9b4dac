/*
 * The constructor discards its arguments, and STRING keeps the int default 0.
 */
package ua.elvavik.smile0;

public class DataElement {
	
	static int STRING;
	
	DataElement (int valueType, Object value) { }
}
