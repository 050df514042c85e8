/*
 * Listener pair; AppEvents calls it from showSubs and billingloadApp on each registered instance.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

public interface BillingEvents {
	void showSubs(int data);
	void loadApp();
}
