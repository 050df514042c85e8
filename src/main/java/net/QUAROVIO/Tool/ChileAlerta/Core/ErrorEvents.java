/*
 * Listener that AppEvents.logError passes error text to, once for each registered instance.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

public interface ErrorEvents {
	 void logError(String data);
}
