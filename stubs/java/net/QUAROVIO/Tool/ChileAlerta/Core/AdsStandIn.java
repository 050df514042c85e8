// Stand-in for the ad service, which can't be had here: it shows no ad, only says where one would be.
package net.QUAROVIO.Tool.ChileAlerta.Core;

import android.content.Context;
import android.widget.Toast;

public class AdsStandIn implements AdsEvents {
	private final Context context;

	public AdsStandIn(Context context) {
		this.context = context;
	}

	@Override
	public void showFull() {
		Toast.makeText(context, "Anuncio de pantalla completa (no disponible)", Toast.LENGTH_SHORT).show();
	}
}
