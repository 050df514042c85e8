/*
 * Single-method listener; AppEvents.showFull calls it on each registered instance.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

public interface AdsEvents {
	void showFull();
}
