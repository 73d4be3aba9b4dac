/*
 * Base type for connections; close is the only shared operation.
 */
package ua.elvavik.smile0;

public abstract class Connection {
	abstract void close();
}
