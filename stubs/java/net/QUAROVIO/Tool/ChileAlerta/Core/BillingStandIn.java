// Stand-in for the billing service, which can't be had here: nothing can be bought, so it always answers unpaid.
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.widget.Toast;

public class BillingStandIn implements BillingEvents {
	/** Purchases found; nothing here sets it (only a test may). */
	public static boolean paid = false;
	private final Context context;

	public BillingStandIn(Context context) {
		this.context = context;
	}

	@Override
	public void showSubs(int data) {
		Toast.makeText(context, "Compra del plan " + data + " no disponible: sin pago", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loadApp() {
		if(paid) MainApp.setPro();
	}
}
