/*
 * Fans app events out to registered listeners, keeping one list per listener kind; each call walks
 * its list in the order the listeners were added.
 */
package net.QUAROVIO.Tool.ChileAlerta.Core;

import java.util.ArrayList;
import java.util.List;

class AppEvents {
	public void addListener(AdsEvents toAdd) {alist.add(toAdd);}
	public void addListener(ErrorEvents toAdd) {elist.add(toAdd);}
	public void addListener(BillingEvents toAdd) {blist.add(toAdd);}

	private final List<AdsEvents> alist = new ArrayList<>();
	private final List<ErrorEvents> elist = new ArrayList<>();
	private final List<BillingEvents> blist = new ArrayList<>();
	/**
	 * Ad, billing and error events reach only listeners of the matching kind, and nothing removes
	 * a listener once it is added.
	 */
	public void showFull() {
		for (AdsEvents listener : alist) {
			listener.showFull();
		}
	}

	public void showSubs(int data) {
		for (BillingEvents listener : blist) {
			listener.showSubs(data);
		}
	}

	public void billingloadApp() {
		for (BillingEvents listener : blist) {
			listener.loadApp();
		}
	}

	public void logError(String data) {
		for (ErrorEvents listener : elist) {
			listener.logError(data);
		}
	}
}
